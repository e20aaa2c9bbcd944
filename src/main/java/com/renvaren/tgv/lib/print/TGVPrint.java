/*
 * Connects a printing engine, reached through native methods, to Java callers and listeners. Each
 * public command calls one native method; a return of 1 becomes COMMAND_QUEUED and any other value
 * becomes COMMAND_FAILED. The package-private fire...Callback methods wrap incoming values in
 * events and post them to every registered listener on the main looper. A static page handle ties
 * the two sides together. The initialise callback stores it, the band, cancel and finalise
 * commands pass it to native code, and the finalise callback resets it to 0. One instance is kept
 * by the instance manager.
 */
package com.renvaren.tgv.lib.print;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * This class allows control of the printing.
 * 
 * Print event listeners are notified on the UI thread.
 * 
 */
public final class TGVPrint {

    /**
     * Holds the single instance that getInstance hands out; every access to it goes through a lock
     * on TGVPrint.class.
     */
    private static TGVInstanceManager<TGVPrint> instanceManager = new TGVInstanceManager<TGVPrint>();

    /**
     * Copy-on-write set, so each notification loop iterates over a snapshot. Listeners can be
     * added or removed from any thread, even during a loop, and adding an equal listener twice
     * keeps one entry.
     */
    private Set<TGVPrintEventListener> printEventListeners = null;

    /**
     * Handler bound to the main looper. Every listener call is wrapped in a Runnable posted here,
     * so it runs later on the UI thread rather than on the thread that fired the callback.
     */
    private Handler msgQueue;

    /**
     * This is the page handle that the print handlers will use.
     */
    private static int pageDataHandle = 0;

    /**
     * Get print instance.
     * 
     * <p>
     * This is internally synchronised and can be safely called from multiple
     * threads.
     */
    public static TGVPrint getInstance() throws TGVRuntimeException
    {
        TGVPrint result = null;

        // Lookup and creation share one lock, so concurrent first calls construct only one
        // instance; the native initPrint in the constructor also runs inside this lock.
        synchronized (TGVPrint.class)
        {
            result = instanceManager.getInstance();

            if (result == null)
            {
                result = new TGVPrint();
                instanceManager.putInstance(result);
            }
        }

        return result;
    }

    /**
     * Native initPrint runs first. If it throws, the handler and listener set are never built and
     * getInstance puts nothing into the instance manager.
     */
    private TGVPrint()
    {
        initPrint();
        this.msgQueue = new Handler(Looper.getMainLooper());
        this.printEventListeners = new CopyOnWriteArraySet<TGVPrintEventListener>();
    }

    /**
     * Posts one Runnable per listener. A RuntimeException while posting for one listener is
     * swallowed, so the remaining listeners are still reached.
     */
    private void notifyPrintEvent(final EventObject event)
    {
        for (final TGVPrintEventListener listener : printEventListeners)
        {
            try
            {
                notifyPrintEvent(event, listener);
            }
            catch (final RuntimeException e)
            {
                // Ignore failures to post to the message queue.
            }
        }
    }

    /**
     * The posted Runnable chooses the listener method by the event's runtime type: page-size
     * events go to onPageSize and band events to onBandAvailable. Any other event type is dropped
     * without a call. Event and listener are captured as finals, so the deferred run uses the
     * values given at posting time.
     */
    private void notifyPrintEvent(final EventObject event, final TGVPrintEventListener listener)
    {
        msgQueue.post(new Runnable() {
            @Override
            public void run()
            {
                if (event instanceof TGVPrintPageSizeEvent)
                {
                    listener.onPageSize((TGVPrintPageSizeEvent) event);
                }
                else if (event instanceof TGVPrintBandEvent)
                {
                    listener.onBandAvailable((TGVPrintBandEvent) event);
                }
            }
        });
    }

    /**
     * Takes the same class lock as getInstance, so a removal cannot interleave with a
     * lookup-and-create.
     */
    private static void removeInstance()
    {
        synchronized (TGVPrint.class)
        {
            instanceManager.removeInstance();
        }
    }

    /**
     * Returns false when an equal listener is already registered, following Set.add.
     */
    public boolean addPrintEventListener(final TGVPrintEventListener listener)
    {
        return printEventListeners.add(listener);
    }

    void firePrintBandCallback(int pageNumber,
                               int bandNumber,
                               int numberOfBands,
                               int bandSize,
                               boolean finishedBands)
    {
        // An event is built only when someone is listening; with no listeners the band values are
        // dropped and nothing is posted.
        if (!printEventListeners.isEmpty())
        {
            notifyPrintEvent(new TGVPrintBandEvent(this,
                                                   pageNumber,
                                                   bandNumber,
                                                   numberOfBands,
                                                   bandSize,
                                                   finishedBands));
        }
    }

    void firePrintFinaliseCallback()
    {
        // The handle is cleared before listeners are told, whether or not any exist. Band, cancel
        // and finalise commands issued after this point pass 0 to native code.
        pageDataHandle = 0;

        if (!printEventListeners.isEmpty())
        {
            for (final TGVPrintEventListener listener : printEventListeners)
            {
                try
                {
                    // Posted directly instead of through notifyPrintEvent, because this
                    // notification carries no event object and goes to onFinalised.
                    msgQueue.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            listener.onFinalised();
                        }
                    });
                }
                catch (final RuntimeException e)
                {
                    // Ignore failures to post to the message queue.
                }
            }
        }
    }

    void firePrintInitialiseCallback(int pageDataHandle)
    {
        // The handle is stored before the check below, so it is kept even when that check throws.
        // The 0 check runs only when listeners exist. With none, a 0 handle is stored silently;
        // with some, IllegalArgumentException goes back to the caller of this method and no
        // onInitialised is posted.
        TGVPrint.pageDataHandle = pageDataHandle;

        if (!printEventListeners.isEmpty())
        {
            if (pageDataHandle == 0)
            {
                throw new IllegalArgumentException("Initialisation failed");
            }

            for (final TGVPrintEventListener listener : printEventListeners)
            {
                try
                {
                    msgQueue.post(new Runnable() {
                        @Override
                        public void run()
                        {
                            listener.onInitialised();
                        }
                    });
                }
                catch (final RuntimeException e)
                {
                    // Ignore failures to post to the message queue.
                }
            }
        }
    }

    void firePrintPageSizeCallback(int[][] pages, int numPages)
    {
        // Read before the listener check, so a null pages array throws NullPointerException even
        // when nobody is listening.
        final int length = pages.length;

        if (!printEventListeners.isEmpty())
        {
            // Create copy of received values to pass to event listeners.
            int[][] results = new int[length][];
            // Copies only the outer array. results is a new array, but its rows are the same int[]
            // objects as in pages, so a change to a row made on either side is seen by the other.
            // With pages of length 3, results[0..2] point at pages[0..2].
            System.arraycopy(pages, 0, results, 0, length);

            // Notify listeners.
            notifyPrintEvent(new TGVPrintPageSizeEvent(this, results, numPages));
        }
    }

    public TGVCommandResult getPageSizes()
    {
        final TGVCommandResult result;

        // The return value only reports whether native code accepted the request; the sizes
        // themselves are not returned here.
        if (nativeGetPageSizes() == 1)
        {
            result = TGVCommandResult.COMMAND_QUEUED;
        }
        else
        {
            result = TGVCommandResult.COMMAND_FAILED;
        }

        return result;
    }

    public TGVCommandResult printBand(final int bandNumber)
    {
        final TGVCommandResult result;

        // Passes the static handle from the most recent initialise callback. That handle is 0 if
        // no callback has arrived yet or if finalise has run since.
        if (nativePrintBand(pageDataHandle, bandNumber) == 1)
        {
            result = TGVCommandResult.COMMAND_QUEUED;
        }
        else
        {
            result = TGVCommandResult.COMMAND_FAILED;
        }

        return result;
    }

    /**
     * Stop printing this particular page.
     */
    public TGVCommandResult printBandCancel()
    {
        final TGVCommandResult result;

        // Returns 1 if successful.
        int ret = nativePrintBandCancel(pageDataHandle);

        if (ret == 1)
        {
            result = TGVCommandResult.COMMAND_QUEUED;
        }
        else
        {
            result = TGVCommandResult.COMMAND_FAILED;
        }

        return result;
    }

    /**
     * Uses the same static handle as printBand. The handle is reset only by
     * firePrintFinaliseCallback, not by this command.
     */
    public TGVCommandResult printPageFinalise()
    {
        final TGVCommandResult result;

        // Returns 1 if the command was successful in the job queue.
        if (nativePrintPageFinalise(pageDataHandle) == 1)
        {
            result = TGVCommandResult.COMMAND_QUEUED;
        }
        else
        {
            result = TGVCommandResult.COMMAND_FAILED;
        }

        return result;
    }

    /**
     * The buffer and its length go to native code as separate arguments. The length is always
     * bandBuffer.length, so the whole array is offered.
     */
    public TGVCommandResult printPageInitialise(final String jpegPath,
                                                final int jpegQuality,
                                                final int pageIndex,
                                                final int dpi,
                                                final byte[] bandBuffer,
                                                final int pageWidth,
                                                final int pageHeight,
                                                final boolean colour,
                                                final boolean duplex)
    {
        final TGVCommandResult result;

        // bandBuffer.length is read here, so a null bandBuffer throws NullPointerException before
        // the native call.
        if (nativePrintPageInitialise(jpegPath,
                                      jpegQuality,
                                      pageIndex,
                                      dpi,
                                      bandBuffer,
                                      bandBuffer.length,
                                      pageWidth,
                                      pageHeight,
                                      colour,
                                      duplex) == 1)
        {
            result = TGVCommandResult.COMMAND_QUEUED;
        }
        else
        {
            result = TGVCommandResult.COMMAND_FAILED;
        }

        return result;
    }

    /**
     * Forwards both values straight to native code with no check and no result.
     */
    public void printProgress(final int page, final int documentPercentage) {
        nativePrintProgress(page, documentPercentage);
    }

    /**
     * Returns false when no equal listener was registered. A Runnable already posted for this
     * listener still runs, because it holds its own reference.
     */
    public boolean removePrintEventListener(final TGVPrintEventListener listener)
    {
        return printEventListeners.remove(listener);
    }

    // JNI Methods
    private native void initPrint();

    private native int nativeGetPageSizes();

    private native int nativePrintBand(int pageDataHandle, int bandNumber);

    private native int nativePrintBandCancel(int pageDataHandle);

    private native int nativePrintPageFinalise(int pageDataHandle);

    private native int nativePrintPageInitialise(String jpegPath,
                                                 int jpegQuality,
                                                 int pageIndex,
                                                 int dpi,
                                                 byte[] bandBuffer,
                                                 int length,
                                                 int pageWidth,
                                                 int pageHeight,
                                                 boolean colour,
                                                 boolean duplex);

    private native void nativePrintProgress(final int page, final int documentPercentage);

}
