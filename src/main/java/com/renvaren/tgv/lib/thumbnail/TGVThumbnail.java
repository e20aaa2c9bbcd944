/*
 * Gives Java code access to a native thumbnail component. The command methods pass sizes, flags
 * and enum codes to native calls and turn each native int result into a command result. The
 * package-private fire methods turn native codes into event objects and hand them to the
 * registered listeners. Each event is posted as one task per listener onto the main looper, so
 * listener callbacks run on the main thread. getInstance reuses the instance held by the instance
 * manager and creates one only when the manager holds none.
 */
package com.renvaren.tgv.lib.thumbnail;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;
import com.renvaren.tgv.lib.control.TGVControlState;

import java.util.EventObject;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class TGVThumbnail
{
	/**
	 * Static and shared by all callers; it is read and changed only inside blocks synchronized on
	 * TGVThumbnail.class.
	 */
	static private TGVInstanceManager<TGVThumbnail> instanceManager = new TGVInstanceManager<TGVThumbnail>();

	/**
	 * Bound to the main looper, so every posted listener callback runs on the main thread,
	 * whatever thread fired the event.
	 */
	private Handler msgQueue;

	/**
	 * A CopyOnWriteArraySet rejects duplicates, so add returns false for a listener that is
	 * already registered. Iteration works on a snapshot, so listeners may be added or removed
	 * while events are being posted.
	 */
	private Set<TGVThumbnailResultListener> thumbnailResultListeners = null;

	private TGVThumbnail()
	{
		// The native init runs first, before the handler and the listener set are assigned.
		initThumbnail();
		
		msgQueue = new Handler(Looper.getMainLooper());
		thumbnailResultListeners = new CopyOnWriteArraySet<TGVThumbnailResultListener>();
	}

	public static TGVThumbnail getInstance() throws TGVRuntimeException
	{
		synchronized (TGVThumbnail.class)
		{
			// The lookup and the creation share one lock, so two threads calling at once cannot
			// both create an instance.
			TGVThumbnail thumbnail = instanceManager.getInstance();
			if (thumbnail == null)
			{
				thumbnail = new TGVThumbnail();
				instanceManager.putInstance(thumbnail);
			}
			return thumbnail;
		}
	}

	private native void initThumbnail();

	private native int nativeGenerate(int page, int maxWidth, int maxHeight, int flags);

	private native int nativeHide();

	private native int nativeMode(int typecode, int flags);

	private native int nativePanPageOrThumbnail(int xDelta, int yDelta, int width, int height,
			int controlStateCode);

	private native int nativeSetPosition(int xPosCode, int yPosCode);

	private native int nativeSetScalingRule(int typecode, int flags);

	private native int nativeShow();

	/*
	 * Notify All Listeners of Event
	 */
	private void notifyThumbnailEvent(final EventObject thumbnailEvent)
	{
		// One task is posted per listener, in registration order.
		for (TGVThumbnailResultListener l : thumbnailResultListeners)
		{
			try
			{
				notifyThumbnailEvent(thumbnailEvent, l);
			}
			// prevent RuntimeExceptions (except Errors) being passed back to core code
			catch (RuntimeException e)
			{
			}
		}
	}

	/*
	 * Notify a single Listener of Event on the main thread
	 */
	private void notifyThumbnailEvent(final EventObject documentEvent,
			final TGVThumbnailResultListener l)
	{
		// The task runs later on the main thread, so the event and the listener are captured as
		// final values.
		msgQueue.post(new Runnable()
		{
			public void run()
			{
				if(documentEvent instanceof TGVThumbnailResultEvent)
				{
					// The callback is chosen by the decoded result, and each of the three result
					// constants has its own case.
					switch (((TGVThumbnailResultEvent) documentEvent).getResult())
					{
						case SUCCESS:
							l.onSuccess((TGVThumbnailResultEvent)documentEvent);
							break;
						case FAILURE:
							l.onFailure((TGVThumbnailResultEvent)documentEvent);
							break;
						case NO_THUMBNAIL:
							l.onNoThumbnail((TGVThumbnailResultEvent)documentEvent);
							break;
					}
				}
				else if(documentEvent instanceof TGVThumbnailGeneratedEvent)
				{
					// An event that is neither a result event nor a generated event reaches no
					// callback.
					l.onGenerated((TGVThumbnailGeneratedEvent)documentEvent);
				}
			}
		});
	}

	private static void removeInstance()
	{
		synchronized (TGVThumbnail.class)
		{
			instanceManager.removeInstance();
		}
	}

	public boolean addThumbnailResultListener(TGVThumbnailResultListener resultListener)
	{
		return thumbnailResultListeners.add(resultListener);
	}

	/*
	 * Fire Thumbnail Generated Event
	 */
	void fireThumbnailGeneratedEvent(byte[] bitmapData, int width, int height, int page, int numBytes, int widthBytes)
	{
		// No event is built when nobody is listening. The bitmap array is passed to the event as
		// given.
		if(!(thumbnailResultListeners.isEmpty()))
		{
			TGVThumbnailGeneratedEvent event = new TGVThumbnailGeneratedEvent(this, bitmapData, width, height, page, numBytes, widthBytes);

			notifyThumbnailEvent(event);
		}
	}

	/*
	 * Fire Thumbnail Result Event
	 */
	void fireThumbnailResultEvent(int resultCode, int modeTypeCode, int size, boolean visible,
			int XPosCode, int YPosCode, int scalingRuleCode) throws IllegalArgumentException
	{
		if (!(thumbnailResultListeners.isEmpty()))
		{
			// All five codes are looked up before any of them is checked.
			TGVThumbnailResult result = TGVThumbnailResultMap.getInstance().get(resultCode);
			TGVThumbnailModeType modeType = TGVThumbnailModeTypeMap.getInstance().get(modeTypeCode);
			TGVThumbnailXPosType xPosType = TGVThumbnailXPosTypeMap.getInstance().get(XPosCode);
			TGVThumbnailYPosType yPosType = TGVThumbnailYPosTypeMap.getInstance().get(YPosCode);
			TGVThumbnailScalingRuleType scalingRule = TGVThumbnailScalingRuleTypeMap.getInstance().get(scalingRuleCode);

			// The checks run in a fixed order and the first null one throws. For example, if both
			// the result code and the mode code are unknown, only the result code is named in the
			// message. When this throws, no listener is notified.
			if(result == null)
			{
				throw new IllegalArgumentException("Unknown TGVThumbnailResult code: " + resultCode);
			}
			else if(modeType == null)
			{
				throw new IllegalArgumentException("Unknown TGVThumbnailModeType code: " + modeTypeCode);
			}
			else if(xPosType == null)
			{
				throw new IllegalArgumentException("Unknown TGVThumbnailXPosType code: " + XPosCode);
			}
			else if(yPosType == null)
			{
				throw new IllegalArgumentException("Unknown TGVThumbnailYPosType code: " + YPosCode);
			}
			else if(scalingRule == null)
			{
				throw new IllegalArgumentException("Unknown TGVThumbnailScalingRuleType code: " + scalingRuleCode);
			}

			TGVThumbnailResultEvent event = new TGVThumbnailResultEvent(this, result, modeType, size, visible, xPosType, yPosType, scalingRule);

			notifyThumbnailEvent(event);
		}
	}

	public TGVCommandResult generate(int page, int width, int height, int flags)
	{
		// Only a native return of exactly 1 maps to COMMAND_QUEUED, and any other value, such as 0
		// or -1, gives COMMAND_FAILED. Every command method below uses the same mapping.
		if (nativeGenerate(page, width, height, flags) == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult hide()
	{
		int res = nativeHide();
		if (res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult mode(TGVThumbnailModeType modeType, int flags)
	{
		// A null modeType throws NullPointerException here, before the native call is made.
		int res = nativeMode(modeType.toInt(), flags);
		if (res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult panPageOrThumbnail(int xDelta, int yDelta, int width, int height, TGVControlState state )
	{
		// A null state throws NullPointerException before the native pan call.
		int res = nativePanPageOrThumbnail(xDelta, yDelta, width, height, state.toInt());
		if (res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public boolean removeThumbnailResultListener(TGVThumbnailResultListener resultListener)
	{
		return thumbnailResultListeners.remove(resultListener);
	}

	public TGVCommandResult setPosition(TGVThumbnailXPosType xPositionCode,
					TGVThumbnailYPosType yPositionCode)
	{
		// Both position enums are converted to their native ints. A null for either one throws
		// before the native call.
		int res = nativeSetPosition(xPositionCode.toInt(), yPositionCode.toInt());
		if(res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult setScalingRule(TGVThumbnailScalingRuleType scalingRuleType, int flags)
	{
		// A null scalingRuleType throws NullPointerException before the native call.
		int res = nativeSetScalingRule(scalingRuleType.toInt(), flags);
		if (res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}

	public TGVCommandResult show()
	{
		int res = nativeShow();
		if (res == 1)
		{
			return TGVCommandResult.COMMAND_QUEUED;
		}
		return TGVCommandResult.COMMAND_FAILED;
	}
}
