package com.renvaren.tgv.lib.focus;

import android.os.Handler;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import java.util.EventObject;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_FAILED;
import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_QUEUED;

/**
 * Takes care of grabbing and asking questions and setting the focus.
 *
 */
public final class TGVFocus {
	
	/* Singleton TGVFocus instance */
	private static TGVInstanceManager<TGVFocus> instanceManager = 
		new TGVInstanceManager<TGVFocus>();
	
	/* A set of all TGVFocusEvent listeners */
	private Set<TGVFocusEventListener> focusEventListeners = null;
		
	/* Used to send messages to the UI thread */
	private Handler msgQueue;
		
	/**
	 * Native initialisation runs before the handler and listener set are created; the fire methods
	 * use the set, so they must not reach this object until construction has returned.
	 */
	private TGVFocus() {
		initFocus();			
		// Bound to the main looper, so every listener callback runs on the UI thread whichever
		// thread fires the event.
		msgQueue = new Handler(Looper.getMainLooper());		
		focusEventListeners = new CopyOnWriteArraySet<TGVFocusEventListener>();
	}

	/**
	 * Get a TGVFocus instance. You should always call this method rather than
	 * instantiating another instance of TGVFocus.
	 *
	 * @return A Focus instance
	 */
	public static TGVFocus getInstance() throws TGVRuntimeException {
		TGVFocus instance = null;		
		// Lookup and store share the class lock, so only one TGVFocus is created and registered.
		synchronized(TGVFocus.class) {
			instance = instanceManager.getInstance();
			if(instance == null) {
				instance = new TGVFocus();
				instanceManager.putInstance(instance);
			}
		}
		return instance;
	}
	
	/**
	 * Activates the focused item.
	 *
	 * @return SUCCESS
	 * 		The focus has been activated
	 * @return FAILURE
	 * 		An error occurred
	 */
	public TGVCommandResult activate() {
		// As with every command here, only a native result of exactly 1 means queued; any other
		// value maps to COMMAND_FAILED.
		return (nativeActivate() == 1) ? COMMAND_QUEUED : COMMAND_FAILED;
	}

	/**
	 * Adds a TGVFocusEvent listener to the TGVFocusEvent queue. It is 
	 * important to note that the UI thread will not be locked up by sending
	 * a message to the queue.
	 *
	 * @param listener The TGVFocusEventListener to add.
	 */
	public boolean addFocusEventListener(
			final TGVFocusEventListener listener) {
		// Backed by a set: adding a listener already present returns false, and it is still
		// notified only once per event.
		return focusEventListeners.add(listener);
	}
	
	/**
	 * Request that the panning and zooming of document is subsequently 
	 * disallowed from a focus callback during a focus panTo operation.
	 * 
	 * @param imageNavigationAllowed
	 *            Whether document panning and zooming is to be allowed
	 */
	void fireFocusImageNavigationAllowedEvent(
			final boolean imageNavigationAllowed) throws IllegalArgumentException {
		
		// No event object is built when nobody is listening.
		if(!focusEventListeners.isEmpty()) {
			notifyFocusEvent(new TGVFocusImageNavigationAllowedEvent(TGVFocus.this, 
					imageNavigationAllowed));
		}		
	}
	
	/**
	 * This is sent to the UI thread as a response to the 
	 * TGVFocusEventListener adapters.
	 *
	 * @param flags
	 * 		Bitmap containing flags from TGVFocusInformationFlags indicating 
	 * 		features of the focused/selected item.
	 * @param targetUrl
	 * 		URL of link destination or widget submit destination.
	 * @param type
	 * 		Focused item type as indicated by TGVFocusItemType
	 * @param identifier
	 * 		A unique identifier of the focused/selected item. Use 
	 * 		TGVFocus.navigateToItem() to re-focus/re-select the item with 
	 * 		this unique identifier - same as the tabindex mechanism in html 
	 * 		forms
	 */
	void fireFocusInformationEvent(
			final int flags, 
			final String targetUrl, 
			final int type, 
			final byte[] identifier) throws IllegalArgumentException {
		
		// With no listeners the type code is never looked up, so an unknown code is dropped
		// silently instead of throwing.
		if(!focusEventListeners.isEmpty()) {
			/* Get the matching enumeration object from the code */
			TGVFocusItemType focusItemType = 
				TGVFocusItemTypeMap.getInstance().get(type);
			
			// Thrown on the calling thread, before anything is posted to the UI thread.
			if(focusItemType == null) {
				throw new IllegalArgumentException(
						"Unknown TGVFocusItemType code: " + type);
			}			
			notifyFocusEvent(new TGVFocusInformationEvent(
					TGVFocus.this, 
					flags, 
					targetUrl, 
					focusItemType, 
					identifier));
		}
	}
	
	/**
	 * This is sent to the UI thread as a response to the 
	 * TGVFocusEventListener adapters.
	 *
	 * @param errorCode
	 *            the focus error code as defined in TGVFocusErrorCode.
	 */
	void fireFocusResultEvent(final int errorCode) throws IllegalArgumentException {
		// Same rule as above: an unknown error code only throws while at least one listener is
		// registered.
		if(!focusEventListeners.isEmpty()) {
			/* Get the matching enumeration object from the code */
			TGVFocusErrorCode focusErrorCode = TGVFocusErrorCodeMap.getInstance().get(
					errorCode);
			
			if(focusErrorCode == null) {
				throw new IllegalArgumentException(
						"Unknown TGVFocusResult code: " + errorCode);
			}
			notifyFocusEvent(new TGVFocusResultEvent(TGVFocus.this, focusErrorCode));
		}
	}
	

	/**
	 * Get the information about the focused/selected item
	 *
	 * @return SUCCESS
	 *     the information has been retrieved
	 * @return FAILURE
	 *     an error has occurred (Consult the message for more details)
	 */
	public TGVCommandResult getInformation() {
		return (nativeGetInformation() == 1) ? COMMAND_QUEUED : COMMAND_FAILED;	
	}
	
	/**
	 * Navigate the focus in different directions of a focus event. 
	 * The document will be panned if necessary.
	 *
	 * @param direction
	 *     the direction in which the focus should move
	 * @return SUCCESS
	 *          the focus navigation has been performed
	 * @return FAILURE
	 *          an error has occurred (Consult the message for more details)
	 */
	public TGVCommandResult navigate(final TGVFocusNavigation direction) {
		return (nativeNavigate(direction.toInt()) == 1) ? 
				COMMAND_QUEUED : COMMAND_FAILED;	
	}

	/**
	 * Navigate the focus in different directions of a focus event. 
	 * The document will be panned accordingly to keep the focused item in
	 * view.
	 *
	 * @param direction
	 *            the direction in which the focus should move.
	 * @param screenX
	 *            A x-coordinate for this given screen size (in pixels).
	 * @param screenY
	 *            A y-coordinate for this given screen size (in pixels).
	 * @return SUCCESS
	 *          the focus event has been performed
	 * @return FAILURE
	 *          an error has occurred (Consult the message for more details)
	 */
	public TGVCommandResult navigateScreen(
			final TGVFocusNavigation direction,
			final int screenX,
			final int screenY) {
		
		// Coordinates are passed through unchanged, in screen pixels; no bounds check is made
		// here. A null direction throws NullPointerException first.
		return (nativeNavigateScreen(direction.toInt(), screenX, screenY) == 1) ? 
				COMMAND_QUEUED : COMMAND_FAILED;		
	}

	/**
	 * Navigate the focus to an item at the specified position
	 *
	 * @param identifier
	 *            The bytes specifying the identifier obtained from a 
	 *            focus event. 
	 * @return SUCCESS
	 *               the focus has been moved
	 * @return FAILURE
	 *               an error has occurred (Consult the message for more 
	 *               details)
	 */
	public TGVCommandResult navigateToItem(final byte[] identifier) {
		// The length is taken from the array itself; a null identifier throws NullPointerException
		// before the native call, and an empty one passes length 0.
		return (nativeNavigateToItem(identifier.length, identifier) == 1 ) ? 
				COMMAND_QUEUED : COMMAND_FAILED;		
	}

	/**
	 * Moves the focus to the first or last Focusable item in the document
	 *
	 * @param first
	 *            TRUE  - move to the first item
	 *                    FALSE - move to the last item
	 * @return SUCCESS
	 *          the command was queued
	 * @return FAILURE
	 *          the command failed
	 */
	public TGVCommandResult panTo(final boolean first) {
		return (nativePanTo(first) == 1) ? 
				COMMAND_QUEUED : COMMAND_FAILED;
	}

	/**
	 * Remove the focus.
	 *
	 * @return SUCCESS
	 *          The focus has been removed
	 * @return FAILURE
	 *          An error has occurred (Consult the message for more details)
	 */
	public TGVCommandResult remove() {		
		return (nativeRemove() == 1) ? 
				COMMAND_QUEUED : COMMAND_FAILED;	
	}
	
	/**
	 * Removes a TGVFocusEvent listener from the TGVFocusEvent queue. 
	 * It is important to note that the UI thread will not be locked up by 
	 * sending a message to the queue.
	 *
	 * @param listener The TGVFocusEventListener to remove.
	 */
	public boolean removeFocusEventListener(
			final TGVFocusEventListener listener) {
		// Returns false if the listener was not registered.
		return focusEventListeners.remove(listener);
	}
	
	/**
	 * Set the current navigation mode. Use this method to set the current
	 * navigation mode.
	 *
	 * @param mode
	 *            The current navigation mode - choose one from Touch or 
	 *            Button
	 * @return SUCCESS 
	 *           the mode has been set
	 * @return FAILURE
	 *          an error has occurred (Consult the message for more details)
	 */
	public TGVCommandResult setNavigationMode(
			final TGVFocusNavigationMode mode) {		
		return (nativeSetNavigationMode(mode.toInt()) == 1) ? 
				COMMAND_QUEUED : COMMAND_FAILED;		
	}

	/* Let TGVFocusEventListener know about the message queue event */
	private void notifyFocusEvent(final EventObject event)  {
		
		// One Runnable is posted per listener, and every listener receives the same event object.
		Iterator<TGVFocusEventListener> iterator = 
			focusEventListeners.iterator();
		while (iterator.hasNext()) {
			try {
				// The try covers only the post call; the listener itself runs later on the main
				// thread, outside this catch.
				notifyFocusEvent(event, iterator.next());
			} catch(RuntimeException e) {
				// Exceptions from a listener are ignored
			}
		}
	}
	
	/* Let TGVFocusEventListener know about the message queue event */
	private void notifyFocusEvent(
			final EventObject event, 
			final TGVFocusEventListener listener)  {

		msgQueue.post(new Runnable() {
			public void run() {
				// Dispatch is by runtime type; any other EventObject subtype reaches no listener
				// method.
				if (event instanceof TGVFocusResultEvent) {
					// An error code outside these three cases calls no listener method.
					switch (((TGVFocusResultEvent)event).getResult()) {
					case ERROR_UNKNOWN:
						listener.onError();
						break;

					case ERROR_NONE:
						listener.onSuccess();
						break;
	
					case OFF_DOCUMENT_EDGE:
						listener.onOffDocumentEdge();
						break;
					}
				} else if (event instanceof TGVFocusInformationEvent) {
					listener.onFocusInformation(
							(TGVFocusInformationEvent)event);
				} else if (event instanceof 
						TGVFocusImageNavigationAllowedEvent) {
					TGVFocusImageNavigationAllowedEvent navEvent = 
						(TGVFocusImageNavigationAllowedEvent)event;
					// Exactly one of the two callbacks runs, chosen by the flag carried in the
					// event.
					if (navEvent.getResult()) {
						listener.onImageNavigationAllowed();
					} else {
						listener.onImageNavigationNotAllowed();
					}
				}
			}
		});
	}
	
	/* Removes the singleton instance */
	private static void removeInstance() {
		synchronized(TGVFocus.class) {
			instanceManager.removeInstance();
		}
	}
	
	/*
	 * Native methods
	 */	
	private native int nativeActivate();
	private native int nativeGetInformation();
	private native int nativeNavigate(final int direction);
	private native int nativeNavigateScreen(final int direction, final int screenX, final int screenY);
	private native int nativeNavigateToItem(final int identifierLength, final byte[] identifier);
	private native int nativePanTo(final boolean first);
	private native int nativeRemove();
	private native int nativeSetNavigationMode(final int mode);
	private native void initFocus();
}
