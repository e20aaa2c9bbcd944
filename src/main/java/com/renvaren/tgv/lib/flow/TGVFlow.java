package com.renvaren.tgv.lib.flow;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_FAILED;
import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_QUEUED;

/**
 * Flow API for accessing and configuring flow.
 *
 */
public final class TGVFlow {
	
	/* Singleton TGVFlow instance */
	private static TGVInstanceManager<TGVFlow> instanceManager = 
		new TGVInstanceManager<TGVFlow>();
	
	/* A set of all TGVFlowModeInfoListener listeners */
	private Set<TGVFlowModeInfoListener> flowModeInfoListeners = null;
	
	/* Used to send messages to the UI thread */
	private Handler msgQueue;
	
	/* TGVFlow constructor is private */
	private TGVFlow() {
		// Native initialisation runs before the handler and listener set exist; the fire methods
		// use the set, so they must not reach this object until construction has returned.
		initFlow();
		// Bound to the main looper, so listener callbacks run on the UI thread whichever thread
		// fires the event.
		msgQueue = new Handler(Looper.getMainLooper());
		flowModeInfoListeners = new CopyOnWriteArraySet<TGVFlowModeInfoListener>();
	}
	
	/**
	 * Get a TGVFlow instance. You should always call this method rather than
	 * instantiating another instance of TGVFlow.
	 *
	 * @return A Flow instance
	 */
	public static TGVFlow getInstance() throws TGVRuntimeException {
		TGVFlow instance = null;		
		// Lookup and store share the class lock, so only one TGVFlow is created and registered.
		synchronized(TGVFlow.class) {
			instance = instanceManager.getInstance();
			if(instance == null) {
				instance = new TGVFlow();
				instanceManager.putInstance(instance);
			}
		}
		return instance;
	}
	
	/**
	 * Get the current flow mode. 
	 * @return A flow mode result. The result of this operation will be returned by the TGVFlowModeInfoEvent. 
	 * The operation will return immediately after queueing the event. Once the flow mode info event has been generated it will
	 * be passed to any TGVFlowModeInfoListener listeners that have been added. 
	 * The following result codes are possible:
	 * 		SUCCESS             if a valid Event Gateway status was returned.
	 * 		FAILURE             if the event queue was full.
	 * The following status codes are possible:
	 * 		INVALID
	 *           File type not supported
	 *      FREEFLOW
	 *           Freeflow mode currently active
	 *      FLOW
	 *           Flow mode currently active
	 *      OVERVIEW
	 *           Flow mode currently active
	 *       
	 * This method will always queue a TGVFlowModeInfoEvent event, even if the 'SUCCESS'
	 * status is returned. 
	 * 
	 * The SUCCESS error code indicates that the request has been received successfully but
	 * the results are only available via the TGVFlowModeInfoEvent listener interface.
	 * 
	 */
	public TGVCommandResult getFlowMode() {
		return (nativeGetFlowMode() == 1 ? COMMAND_QUEUED : COMMAND_FAILED);	
	}
	
	/**
	 * Set the mode to activate for the real time flow feature.
	 * This triggers the initial changes to the presentation of the document
	 * after which, normal panning/zooming interaction is used to navigate the
	 * document.
	 * Note: When creating a document only the document canvas is displayed. i.e.
	 * there is no flow zoom or freeflow zoom available. When you set the flow mode
	 * one of freeflow zoom or flow zoom is enabled.
	 * 
	 * @param flowMode
	 *            the mode of flow operation.
	 * @return SUCCESS
	 * 			the Flow view changed to the specified mode ready for panning and
	 * 			zooming interaction.
	 * @return FAILURE
	 * 			An error occurred.
	 */
	public TGVCommandResult setFlowMode(final TGVFlowMode flowMode) {
		return (nativeSetFlowMode(flowMode.toInt()) == 1 ? COMMAND_QUEUED : COMMAND_FAILED);
	}
	
	/**
	 * Sets the text size.
	 *
	 * @param textSize The text size.
	 * @return SUCCESS if the text size was successfully. FAILURE if error
	 *         occurred
	 */
	public TGVCommandResult setTextSize(final int textSize) {
		// textSize is passed to native code as given; no range check is made on the Java side.
		return nativeSetTextSize(textSize) == 1 ? COMMAND_QUEUED :
			COMMAND_FAILED;
	}
	
	/**
	 * Sets the text size.
	 *
	 * @param textSize The text size.
	 * @return SUCCESS if the text size was successfully. FAILURE if error
	 *         occurred
	 */
	public TGVCommandResult setTextSize(final TGVFlowModeTextSize textSize) {
		return nativeSetTextSize(textSize.toInt()) == 1 ? COMMAND_QUEUED :
			COMMAND_FAILED;
	}
	
	/* Removes the singleton instance */
	private static void removeInstance() {
		synchronized(TGVFlow.class) {
			instanceManager.removeInstance();
		}
	}
	
	/**
	 * Adds a TGVFlowModeInfoListener listener to the FlowModeInfo event queue.
	 * It is important to note that the UI thread will not be locked up by sending a message to the queue.
	 *
	 * @param listener The TGVFlowModeInfoListener to add.
	 */
	public boolean addFlowModeInfoListener(final TGVFlowModeInfoListener listener) {
		// Backed by a set: adding a listener already present returns false, and it is still
		// notified only once per event.
		return flowModeInfoListeners.add(listener);
	}
	
	/**
	 * Removes a TGVFlowModeInfoListener listener to the FlowModeInfo event queue.
	 *
	 * @param listener The TGVFlowModeInfoListener to remove.
	 */
	public boolean removeFlowModeInfoListener(final TGVFlowModeInfoListener listener) {
		return flowModeInfoListeners.remove(listener);
	}
	
	/* 
	 * Sends a TGVFlowModeInfoEvent message to the app UI thread. 
	 */
	void fireFlowModeInfoEvent(final int flowModeResult, final int flowMode) {
		
		// With no listeners the codes are never looked up, so an unknown code is dropped silently
		// instead of throwing.
		if(!flowModeInfoListeners.isEmpty()) {
			/* Get the matching enumeration object from the code */
			TGVFlowMode tgvFlowMode = TGVFlowModeMap.getInstance().get(flowMode);
			TGVFlowResult tgvFlowResult = TGVFlowResultMap.getInstance().get(flowModeResult);
			
			// Both lookups run before either check; if both codes are unknown, the flow mode error
			// is the one thrown, on the calling thread.
			if(tgvFlowMode == null) {
				throw new IllegalArgumentException("Unknown TGVFlowMode code: " + flowMode);
			}
			if(tgvFlowResult == null) {
				throw new IllegalArgumentException("Unknown TGVFlowResult code: " + flowModeResult);
			}
			notifyFlowModeInfoEvent(
					new TGVFlowModeInfoEvent(
							TGVFlow.this, 
							tgvFlowResult,
							tgvFlowMode));
		}
	}
	
	/* Notify the message queue there is a new TGVFlowModeInfoEvent event */
	private void notifyFlowModeInfoEvent(final TGVFlowModeInfoEvent event) {		
		// One Runnable is posted per listener, and every listener receives the same event object.
		Iterator<TGVFlowModeInfoListener> iterator = flowModeInfoListeners.iterator();
		while (iterator.hasNext()) {
			// The try covers only the post call; the listener itself runs later on the main
			// thread, outside this catch.
			try {
				notifyFlowModeInfoEvent(event, iterator.next());
			} catch(RuntimeException e) {
				// Exceptions from a listener are ignored
			}
		}
	}
	
	/* Let TGVFlowModeInfoListener know about the message queue event */
	private void notifyFlowModeInfoEvent(
			final TGVFlowModeInfoEvent event,
			final TGVFlowModeInfoListener listener)  {

		msgQueue.post(new Runnable() {
			public void run() {
				// A result outside these three cases calls no listener method.
				switch (event.getResult()) {
				case FAILURE:
					listener.onFailure(event);
					break;

				case SUCCESS:
					listener.onSuccess(event);
					break;
					
				case UNSUPPORTED_FILE_TYPE:
					listener.onUnsupportedFileType(event);
					break;
				}
			}
		});
	}
	
	/*
	 * Native methods
	 */
	private native int nativeGetFlowMode();
	private native int nativeSetFlowMode(final int flowMode);
	private native void initFlow();
	private native int nativeSetTextSize(final int textSize);
}
