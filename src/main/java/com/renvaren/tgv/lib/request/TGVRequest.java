/*
 * Carries requests from native code to Java listeners and their answers back. Each package-private
 * fireRequest... method wraps its arguments, plus a TGVUserRequest built from the native handle,
 * in an event. It posts that event through the main-looper Handler to every registered listener.
 * An answer goes back by passing the event, with its response set, to the matching public
 * notify... method. That method reads the handle back out of the event and hands it to native code
 * with the result as an int and the response value. The handle is what pairs each answer with the
 * request that raised it. One instance is kept by the instance manager.
 */
package com.renvaren.tgv.lib.request;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The TGV request class is used to get TGV requests to external clients
 * 
 */
public final class TGVRequest {

    /**
     * Holds the single instance that getInstance hands out; every access to it goes through a lock
     * on TGVRequest.class.
     */
    private static TGVInstanceManager<TGVRequest> instanceManager = new TGVInstanceManager<TGVRequest>();

    /**
     * Copy-on-write set, so each notification loop works on a snapshot and listeners can be added
     * or removed from any thread, even while events are being posted.
     */
    private Set<TGVRequestEventListener> requestEventListeners = null;
    /**
     * Handler bound to the main looper; every listener call runs as a posted Runnable on the UI
     * thread, after the fireRequest method has returned.
     */
    private Handler msgQueue;

    /**
     * Get the TGVRequest instance
     * 
     * <p>
     * This is internally synchronised and can be safely called from multiple
     * threads.
     * 
     * @return TGV request
     */
    public static TGVRequest getInstance() throws TGVRuntimeException
    {
        TGVRequest result = null;

        // Lookup and creation share one lock, so concurrent first calls construct only one
        // instance; the native initRequest in the constructor runs inside this lock.
        synchronized (TGVRequest.class)
        {
            result = instanceManager.getInstance();

            if (result == null)
            {
                result = new TGVRequest();
                instanceManager.putInstance(result);
            }
        }

        return result;
    }

    /**
     * Native initRequest runs first. If it throws, no handler or listener set is built and nothing
     * is put into the instance manager.
     */
    private TGVRequest()
    {
        initRequest();
        this.msgQueue = new Handler(Looper.getMainLooper());
        this.requestEventListeners = new CopyOnWriteArraySet<TGVRequestEventListener>();
    }

    private native void initRequest();

    /**
     * Each nativeNotify method takes the handle from the event's TGVUserRequest, the result
     * converted with toInt and, for most, one response value. The search-next-page and transition
     * methods take only the handle and one int.
     */
    private native void nativeNotifyBoxLogin(final int handle, final int result, final String accessToken, final String refreshToken);

    private native void nativeNotifyDocumentPassword(final int handle, final int result, final String response);

    private native void nativeNotifyExcelCellEdit(final int handle, final int result, final String response);

    private native void nativeNotifyGetClipboard(final int handle, final int result, final String response);

    private native void nativeNotifyGetImage(final int handle, final int result, final String response);

    private native void nativeNotifyGetSavePath(final int handle, final int result, final String response);

    private native void nativeNotifyGoogleDocsLogin(final int handle, final int result, final String authCode);

    private native void nativeNotifyMessageEdit(final int handle, final int result, final String resultMessage);

    private native void nativeNotifyPrintDocument(final int handle, final int result, final String resultMessage);

    private native void nativeNotifySearchForPrinters(final int handle, final int result, final Object printers);

    private native void nativeNotifySearchNextPage(final int handle, final int response);

    private native void nativeNotifyString(final int handle, final int result, final String response);

    private native void nativeNotifyTransition(final int handle, final int response);

    private native void nativeNotifyUploadDocument(final int handle, final int result, final String fileNameNew);

    /**
     * Posts one Runnable per listener. A RuntimeException while posting for one listener is
     * swallowed, so the remaining listeners are still reached.
     */
    private void notifyRequestEvent(final EventObject event)
    {
        for (final TGVRequestEventListener listener : requestEventListeners)
        {
            try
            {
                notifyRequestEvent(event, listener);
            }
            catch (final RuntimeException e)
            {
                // Ignore failures to post to the message queue.
            }
        }
    }

    /**
     * The posted Runnable tests the event against fourteen event classes, one for each method of
     * TGVRequestEventListener, and calls the matching method. An event of any other class is
     * dropped without a call.
     */
    private void notifyRequestEvent(final EventObject event, final TGVRequestEventListener listener)
    {
        msgQueue.post(new Runnable() {
            @Override
            public void run()
            {
                if (event instanceof TGVRequestSearchNextPageEvent)
                {
                    listener.onSearchNextPage((TGVRequestSearchNextPageEvent) event);
                }
                else if (event instanceof TGVRequestDocumentPasswordEvent)
                {
                    listener.onDocumentPassword((TGVRequestDocumentPasswordEvent) event);
                }
                else if (event instanceof TGVRequestTransitionEvent)
                {
                    listener.onTransition((TGVRequestTransitionEvent) event);
                }
                else if (event instanceof TGVRequestString)
                {
                    listener.onString((TGVRequestString) event);
                }
                else if (event instanceof TGVRequestGetClipboard)
                {
                    listener.onGetClipboard((TGVRequestGetClipboard) event);
                }
                else if (event instanceof TGVRequestGetSavePath)
                {
                    listener.onGetSavePath((TGVRequestGetSavePath) event);
                }
                else if (event instanceof TGVRequestGetImage)
                {
                    listener.onGetImage((TGVRequestGetImage) event);
                }
                else if (event instanceof TGVRequestBoxLogin)
                {
                    listener.onBoxLogin((TGVRequestBoxLogin) event);
                }
                else if (event instanceof TGVRequestGoogleDocsLogin)
                {
                    listener.onGoogleDocsLogin((TGVRequestGoogleDocsLogin) event);
                }
                else if (event instanceof TGVRequestExcelCellEdit)
                {
                    listener.onExcelCellEdit((TGVRequestExcelCellEdit) event);
                }
                else if (event instanceof TGVRequestMessageEdit)
                {
                    listener.onMessageEdit((TGVRequestMessageEdit) event);
                }
                else if (event instanceof TGVRequestPrintDocument)
                {
                    listener.onPrintDocument((TGVRequestPrintDocument) event);
                }
                else if (event instanceof TGVRequestSearchForPrinters)
                {
                    listener.onSearchForPrinters((TGVRequestSearchForPrinters) event);
                }
                else if (event instanceof TGVRequestUploadDocument)
                {
                    listener.onUploadDocument((TGVRequestUploadDocument) event);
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
        synchronized (TGVRequest.class)
        {
            instanceManager.removeInstance();
        }
    }

    /**
     * Returns false when an equal listener is already registered, following Set.add.
     */
    public boolean addRequestEventListener(final TGVRequestEventListener listener)
    {
        return requestEventListeners.add(listener);
    }

    /**
     * Create formula category
     */
    Object createFormulaCategory(String name, String[] functions, String[] descriptions)
    {
        // Hands the three arguments unchanged to a new ExcelFormulaCategory and returns it typed
        // as Object.
        return new ExcelFormulaCategory(name, functions, descriptions);
    }

    /**
     * Callback from native code to request user Box login
     */
    void fireRequestBoxLogin(final int handle)
    {
        // Every fireRequest method begins with this check. With no listeners, no TGVUserRequest or
        // event is built and nothing is posted for the handle.
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestBoxLogin(this, new TGVUserRequest(handle)));
        }
    }

    /**
     * Callback from native code to request user document password input
     */
    void fireRequestDocumentPassword(final int handle, final String doc)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestDocumentPasswordEvent(this,
                                                                   new TGVUserRequest(handle),
                                                                   doc));
        }
    }

    /**
     * Callback from native code to request user Excel cell value
     */
    void fireRequestExcelCellEdit(final int handle,
                                  final String value,
                                  final String context,
                                  final int maxChar,
                                  final boolean readOnly,
                                  final int code,
                                  final Object[] formulaCategories)
    {
        if (!requestEventListeners.isEmpty())
        {
            final TGVRequestExcelCellCategoryMap map = TGVRequestExcelCellCategoryMap.getInstance();
            // Turns the native int code into a category through the lazily created singleton map;
            // a null result is treated as an unknown code.
            final TGVRequestExcelCellCategory type = map.get(code);

            // An unknown code throws IllegalArgumentException back to the caller of this method,
            // and no listener is notified. This check is reached only when listeners exist.
            if (type == null)
            {
                throw new IllegalArgumentException("Unknown TGVRequestExcelCellCategory code: "
                        + code);
            }

            notifyRequestEvent(new TGVRequestExcelCellEdit(this,
                                                           new TGVUserRequest(handle),
                                                           value,
                                                           context,
                                                           maxChar,
                                                           readOnly,
                                                           formulaCategories,
                                                           type));
        }
    }

    /**
     * Callback from native code to request user for TGV's clipboard
     */
    void fireRequestGetClipboard(final int handle)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestGetClipboard(this, new TGVUserRequest(handle)));
        }
    }

    /**
     * Callback from native code to request user for image
     */
    void fireRequestGetImage(final int handle, final int code)
    {
        if (!requestEventListeners.isEmpty())
        {
            // Here the TGVUserRequest is built before the code is checked, so an unknown code
            // discards it unused.
            final TGVUserRequest request = new TGVUserRequest(handle);
            final TGVRequestImageTypeMap map = TGVRequestImageTypeMap.getInstance();
            // Same mapping pattern as the cell-edit path, using the image-type map; null means the
            // code is unknown.
            final TGVRequestImageType type = map.get(code);

            if (type == null)
            {
                throw new IllegalArgumentException("Unknown TGVRequestImageType code: " + code);
            }

            notifyRequestEvent(new TGVRequestGetImage(this, request, type));
        }
    }

    /**
     * Callback from native code to request user to save a file
     */
    void fireRequestGetSavePath(final int handle, final String fileName)
    {
        if (!requestEventListeners.isEmpty())
        {
            // The file name given by native code becomes the event's suggested file name; the
            // chosen path comes back later through notifyGetSavePath.
            notifyRequestEvent(new TGVRequestGetSavePath(this,
                                                         new TGVUserRequest(handle),
                                                         fileName));
        }
    }

    /**
     * Callback from native code to request user Google Docs login
     */
    void fireRequestGoogleDocsLogin(final int handle)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestGoogleDocsLogin(this, new TGVUserRequest(handle)));
        }
    }

    /**
     * Callback from native code to request user message box
     */
    void fireRequestMessageEdit(final int handle,
                                final int response,
                                final String component,
                                final String context,
                                final String okLabel,
                                final String cancelLabel,
                                final String noLabel,
                                final String edittext,
                                final String[] options,
                                final String[] optionValues)
    {
        if (!requestEventListeners.isEmpty())
        {
            // The nine values from native code are handed to the event in the same order as the
            // parameters.
            notifyRequestEvent(new TGVRequestMessageEdit(this,
                                                         new TGVUserRequest(handle),
                                                         response,
                                                         component,
                                                         context,
                                                         okLabel,
                                                         cancelLabel,
                                                         noLabel,
                                                         edittext,
                                                         options,
                                                         optionValues));
        }
    }

    /**
     * Callback from native code to request document printing
     */
    void fireRequestPrintDocument(final int handle,
                                  final int[] pages,
                                  final int copies,
                                  final String identifier,
                                  final boolean colour,
                                  final int emulation,
                                  final int quality)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestPrintDocument(this,
                                                           new TGVUserRequest(handle),
                                                           pages,
                                                           copies,
                                                           identifier,
                                                           colour,
                                                           emulation,
                                                           quality));
        }
    }

    /**
     * Callback from native code to search for printers.
     */
    void fireRequestSearchForPrinters(final int handle, final String data)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestSearchForPrinters(this,
                                                               new TGVUserRequest(handle),
                                                               data));
        }
    }

    /**
     * Callback from native code to searching the next page
     */
    void fireRequestSearchNextPageEvent(final int handle, final int pageNumber)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestSearchNextPageEvent(this,
                                                                 new TGVUserRequest(handle),
                                                                 pageNumber));
        }
    }

    /**
     * Callback from native code to request user text input
     */
    void fireRequestString(final int handle,
                           final String value,
                           final String context,
                           final int maxlength,
                           final boolean singleLine,
                           final boolean hide)
    {
        if (!requestEventListeners.isEmpty())
        {
            notifyRequestEvent(new TGVRequestString(this,
                                                    new TGVUserRequest(handle),
                                                    value,
                                                    context,
                                                    maxlength,
                                                    singleLine,
                                                    hide));
        }
    }

    /**
     * Callback from native code to request TGV transition
     */
    void fireRequestTransitionEvent(final int handle,
                                    final String fromViewType,
                                    final String toViewType,
                                    final boolean finished,
                                    final int code)
    {
        if (!requestEventListeners.isEmpty())
        {
            final TGVUserRequest request = new TGVUserRequest(handle);
            final TGVRequestTransitionTypeMap map = TGVRequestTransitionTypeMap.getInstance();
            // Same mapping pattern as the cell-edit and image paths, using the transition-type
            // map; null means the code is unknown and throws below.
            final TGVRequestTransitionType type = map.get(code);

            if (type == null)
            {
                throw new IllegalArgumentException("Unknown TGVRequestTransitionType code: " + code);
            }

            notifyRequestEvent(new TGVRequestTransitionEvent(this,
                                                             request,
                                                             fromViewType,
                                                             toViewType,
                                                             finished,
                                                             type));
        }
    }

    /**
     * Callback from native code to request user to upload a document.
     */
    void fireRequestUploadDocument(final int handle,
                                   final String fileName,
                                   final String filePath,
                                   final String url,
                                   final int code)
    {
        if (!requestEventListeners.isEmpty())
        {
            final TGVRequestUploadDocumentTypeMap map = TGVRequestUploadDocumentTypeMap.getInstance();
            // No null check is made on this lookup, so the event carries whatever map.get returns
            // for the code.
            final TGVRequestUploadDocumentType type = map.get(code);

            notifyRequestEvent(new TGVRequestUploadDocument(this,
                                                            new TGVUserRequest(handle),
                                                            fileName,
                                                            filePath,
                                                            url,
                                                            type));
        }
    }

    /**
     * Reads the handle back from the event, so the answer reaches the request that raised it. A
     * null event throws NullPointerException before any native call.
     */
    public void notifyBoxLogin(final TGVRequestBoxLogin boxLoginResponse)
    {
        final TGVUserRequest request = boxLoginResponse.getUserRequest();

        nativeNotifyBoxLogin(request.getHandle(),
                             boxLoginResponse.getResult().toInt(),
                             boxLoginResponse.getAccessToken(),
                             boxLoginResponse.getRefreshToken());
    }

    /**
     * The password stored on the event is sent back as the response string.
     */
    public void notifyDocumentPassword(final TGVRequestDocumentPasswordEvent requestDocumentPasswordResponse)
    {
        final TGVUserRequest request = requestDocumentPasswordResponse.getUserRequest();

        nativeNotifyDocumentPassword(request.getHandle(),
                                     requestDocumentPasswordResponse.getResult().toInt(),
                                     requestDocumentPasswordResponse.getPassword());
    }

    public void notifyExcelCellEdit(final TGVRequestExcelCellEdit excelCellEditResponse)
    {
        final TGVUserRequest request = excelCellEditResponse.getUserRequest();

        nativeNotifyExcelCellEdit(request.getHandle(),
                                  excelCellEditResponse.getResult().toInt(),
                                  excelCellEditResponse.getResponse());
    }

    public void notifyGetClipboard(final TGVRequestGetClipboard clipboardGetResponse)
    {
        final TGVUserRequest request = clipboardGetResponse.getUserRequest();

        nativeNotifyGetClipboard(request.getHandle(),
                                 clipboardGetResponse.getResult().toInt(),
                                 clipboardGetResponse.getResponse());
    }

    /**
     * The image URI set on the event through setResponse is what native code receives.
     */
    public void notifyGetImage(final TGVRequestGetImage imageGetResponse)
    {
        final TGVUserRequest request = imageGetResponse.getUserRequest();

        nativeNotifyGetImage(request.getHandle(),
                             imageGetResponse.getResult().toInt(),
                             imageGetResponse.getResponse());
    }

    /**
     * The path the listener set through setResponse is sent back, not the suggested file name.
     */
    public void notifyGetSavePath(final TGVRequestGetSavePath requestGetStorageLocationResponse)
    {
        final TGVUserRequest request = requestGetStorageLocationResponse.getUserRequest();

        nativeNotifyGetSavePath(request.getHandle(),
                                requestGetStorageLocationResponse.getResult().toInt(),
                                requestGetStorageLocationResponse.getResponse());
    }

    /**
     * The auth code set on the event is sent as the third argument.
     */
    public void notifyGoogleDocsLogin(final TGVRequestGoogleDocsLogin googleDocsLoginResponse)
    {
        final TGVUserRequest request = googleDocsLoginResponse.getUserRequest();

        nativeNotifyGoogleDocsLogin(request.getHandle(),
                                    googleDocsLoginResponse.getResult().toInt(),
                                    googleDocsLoginResponse.getAuthCode());
    }

    public void notifyMessageEdit(final TGVRequestMessageEdit messageResponse)
    {
        final TGVUserRequest request = messageResponse.getUserRequest();

        nativeNotifyMessageEdit(request.getHandle(),
                                messageResponse.getResult().toInt(),
                                messageResponse.getResultMessage());
    }

    public void notifyPrintDocument(final TGVRequestPrintDocument printDocumentResponse)
    {
        final TGVUserRequest request = printDocumentResponse.getUserRequest();

        nativeNotifyPrintDocument(request.getHandle(),
                                  printDocumentResponse.getResult().toInt(),
                                  printDocumentResponse.getResultMessage());
    }

    /**
     * The printers value is passed to native code as an untyped Object.
     */
    public void notifySearchForPrinters(final TGVRequestSearchForPrinters requestSearchForPrintersResponse)
    {
        final TGVUserRequest request = requestSearchForPrintersResponse.getUserRequest();

        nativeNotifySearchForPrinters(request.getHandle(),
                                      requestSearchForPrintersResponse.getResult().toInt(),
                                      requestSearchForPrintersResponse.getPrinters());
    }

    /**
     * Only the handle and the result int are sent; this answer carries no response string.
     */
    public void notifySearchNextPage(final TGVRequestSearchNextPageEvent requestSearchNextPageResponse)
    {
        final TGVUserRequest request = requestSearchNextPageResponse.getUserRequest();

        nativeNotifySearchNextPage(request.getHandle(),
                                   requestSearchNextPageResponse.getResult().toInt());
    }

    public void notifyString(final TGVRequestString stringResponse)
    {
        final TGVUserRequest request = stringResponse.getUserRequest();

        nativeNotifyString(request.getHandle(),
                           stringResponse.getResult().toInt(),
                           stringResponse.getResponse());
    }

    /**
     * The value sent back is getResponse().toInt(); getResult is not used for this request.
     */
    public void notifyTransition(final TGVRequestTransitionEvent requestTransitionResponse)
    {
        final TGVUserRequest request = requestTransitionResponse.getUserRequest();

        nativeNotifyTransition(request.getHandle(), requestTransitionResponse.getResponse().toInt());
    }

    /**
     * The new file name set on the event is sent back with the handle and result.
     */
    public void notifyUploadDocument(final TGVRequestUploadDocument uploadDocumentResponse)
    {
        final TGVUserRequest request = uploadDocumentResponse.getUserRequest();

        nativeNotifyUploadDocument(request.getHandle(),
                                   uploadDocumentResponse.getResult().toInt(),
                                   uploadDocumentResponse.getFileNameNew());
    }

    /**
     * Returns false when no equal listener was registered. Runnables already posted for that
     * listener still run.
     */
    public boolean removeRequestEventListener(final TGVRequestEventListener listener)
    {
        return requestEventListeners.remove(listener);
    }

}
