/*
 * Forwards screen commands (capture, format size, rotation, resize, active rectangle, redraw) to
 * native code and relays screen events to registered listeners through a single shared TGVScreen.
 * getInstance creates that object under the class lock and keeps it in a TGVInstanceManager. The
 * constructor runs native initialisation, then sets up a main-looper Handler and the listener set.
 * Each command method calls its native method and turns the int result into a TGVCommandResult.
 * The package-private fire methods build event objects, and every listener gets its own Runnable
 * posted to the main thread, so callbacks run later, not inside the fire call.
 */
package com.renvaren.tgv.lib.screen;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TGVScreen
{
	/**
	 * getInstance and removeInstance both lock TGVScreen.class around this manager.
	 */
	private static TGVInstanceManager<TGVScreen> instanceManager
        = new TGVInstanceManager<TGVScreen>();

	// FIELDS

	private Handler msgQueue;

	/**
	 * A CopyOnWriteArraySet lets the fire methods iterate over a snapshot, so adding or removing a
	 * listener during dispatch cannot throw ConcurrentModificationException.
	 */
	private Set<TGVScreenEventListener> screenEventListeners = null;


	// CONSTRUCTION

	private TGVScreen()
	{
		initScreen();

		// Bound to the main Looper, so every listener callback runs on the Android UI thread
		// whichever thread called a fire method.
		msgQueue = new Handler(Looper.getMainLooper());
		screenEventListeners = new CopyOnWriteArraySet<TGVScreenEventListener>();
	}

	public static TGVScreen getInstance() throws TGVRuntimeException
	{
		synchronized(TGVScreen.class)
		{
			// The lookup and the putInstance call sit in one synchronized block, so two threads
			// calling at once cannot both construct a TGVScreen.
			TGVScreen instance = instanceManager.getInstance();
			if (instance == null)
			{
				instance = new TGVScreen();
				instanceManager.putInstance(instance);
			}
			return instance;
		}
	}


	// GENERAL

	private native void initScreen();
	private native int  nativeCapture(byte[] data, int dataLength, int format);
	private native int  nativeGetScreenFormatSize(int format);
	private native int  nativePhysicalRotation(int rotationCode);
	/**
	 * JNI method to forward a request to redraw the screen
	 */
	private native void nativeRedraw();
	private native int  nativeResize(int width, int height, int x, int y);
	private native int  nativeResizeRotate(int x, int y, int width, int height, int rotationCode);
	private native int  nativeRotate(int rotationCode);
	private native int  nativeSetActiveRectangle(int width, int height, int x, int y);

	public TGVCommandResult capture(byte[] data, TGVScreenFormatType format)
	{
		// data.length is handed to native code as the buffer capacity; a null array throws
		// NullPointerException before the native call.
		int result = nativeCapture(data, data.length, format.toInt());
		// Only a native result of 1 gives COMMAND_QUEUED; 0, -1 or any other value gives
		// COMMAND_FAILED. The other command methods use the same mapping.
		return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}

	public int getScreenFormatSize(TGVScreenFormatType format)
	{
		return nativeGetScreenFormatSize(format.toInt());
	}

	public TGVCommandResult physicalRotation(TGVScreenRotationType rotation)
	{
		int result = nativePhysicalRotation(rotation.toInt());
		return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}

	/**
	 * This method allows an app to request the application redraws itself on the screen
	 */
	public void redraw() {
		nativeRedraw();
	}

	public TGVCommandResult resize(int width, int height, int x, int y)
	{
		int result = nativeResize(width, height, x, y);
		return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}

	/**
	 * Argument order differs here: x and y come first, whereas resize and setActiveRectangle take
	 * width and height first.
	 */
	public TGVCommandResult resizeRotate(int x, int y, int width, int height, TGVScreenRotationType rotation)
	{
        int result = nativeResizeRotate(x, y, width, height, rotation.toInt());
        return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult rotate(TGVScreenRotationType rotation)
	{
        int result = nativeRotate(rotation.toInt());
        return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult setActiveRectangle(int width, int height, int x, int y)
	{
        int result = nativeSetActiveRectangle(width, height, x, y);
        return (result == 1) ? TGVCommandResult.COMMAND_QUEUED : TGVCommandResult.COMMAND_FAILED;
	}


	// SCREEN EVENT NOTIFICATION

	public boolean addScreenEventListener(TGVScreenEventListener screenEventListener)
	{
		// Returns false, and leaves the set unchanged, when an equal listener is already
		// registered.
		return screenEventListeners.add(screenEventListener);
	}

	void fireLayoutCompleteEvent()
	{
		// With no listeners nothing is posted. In the page-change and resize methods this check
		// also skips code validation, so an unknown code throws only while at least one listener
		// is registered.
		if (!screenEventListeners.isEmpty())
		{
			for (final TGVScreenEventListener listener : screenEventListeners)
			{
				try
				{
					// The catch covers only the post call; an exception thrown by onLayoutComplete
					// occurs later on the main thread and is not caught here.
					msgQueue.post(new Runnable()
					{
						public void run()
						{
							listener.onLayoutComplete();
						}
					});
				}
				catch (RuntimeException e) {}
			}
		}
	}

	void firePageChangeEvent(int pageChangeTypeCode, final int page)
	{
		if (!screenEventListeners.isEmpty())
		{
			// A null result means the code matches no TGVScreenPageChangeType constant; the
			// exception then propagates to the caller.
			final TGVScreenPageChangeType pageChangeType = TGVScreenPageChangeTypeMap.getInstance().get(pageChangeTypeCode);
			if (pageChangeType == null) {
				throw new IllegalArgumentException("Unknown TGVScreenPageChangeType code: " + pageChangeTypeCode);
			} 
			notifyScreenEvent(
					new TGVScreenPageChangeEvent(this, pageChangeType, page));
		}
	}

	void fireScreenCaptureCompleteEvent(final int screenWidth, final int screenHeight,
		final int newScreenSize, final byte[] data)
	{
		if (!screenEventListeners.isEmpty()) {
			notifyScreenEvent(
				new TGVScreenCaptureEvent(this, screenWidth, screenHeight, newScreenSize, data));
		}
	}

	void fireScreenResizedEvent(int newScreenWidth, int newScreenHeight,
		int newScreenX, int newScreenY, int newPhysicalRotationCode, boolean resizeWasRequested)
	{
		if (!screenEventListeners.isEmpty())
		{
			final TGVScreenRotationType newPhysicalRotation = TGVScreenRotationTypeMap.getInstance().get(newPhysicalRotationCode);
			if (newPhysicalRotation == null) {
				throw new IllegalArgumentException("Unknown TGVScreenRotationType code: " + newPhysicalRotationCode);
			}
			notifyScreenEvent(
				new TGVScreenResizedEvent(this, newScreenWidth, newScreenHeight, newScreenX, newScreenY, newPhysicalRotation, resizeWasRequested));
		}
	}

	private void notifyScreenEvent(EventObject event)
	{
		for (TGVScreenEventListener screenEventListener : screenEventListeners)
		{
			try
			{
				// As in fireLayoutCompleteEvent, only exceptions from posting are swallowed, and
				// one failing post does not stop delivery to the remaining listeners.
				notifyScreenEvent(event, screenEventListener);
			}
			catch (RuntimeException e) {}
		}
	}

	private void notifyScreenEvent(final EventObject event, final TGVScreenEventListener screenEventListener)
	{
		msgQueue.post(new Runnable()
		{
			public void run()
			{
				// Dispatch depends on the runtime event type; an event of any other type reaches
				// no callback, and layout-complete notifications never pass through here.
				if (event instanceof TGVScreenResizedEvent)
				{
					screenEventListener.onResized((TGVScreenResizedEvent)event);
				}
				else if (event instanceof TGVScreenCaptureEvent)
				{
					screenEventListener.onCaptureComplete((TGVScreenCaptureEvent)event);
				}
				else if (event instanceof TGVScreenPageChangeEvent)
				{
					screenEventListener.onPageChange((TGVScreenPageChangeEvent)event);
				}
			}
		});
	}

	public boolean removeScreenEventListener(TGVScreenEventListener screenEventListener)
	{
		return screenEventListeners.remove(screenEventListener);
	}


	// FINALISATION

	private static void removeInstance()
	{
		synchronized(TGVScreen.class)
		{
			instanceManager.removeInstance();
		}
	}
}
