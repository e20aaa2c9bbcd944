package com.renvaren.tgv.lib.cursor;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVInstanceManager;
import com.renvaren.tgv.lib.TGVRuntimeException;

import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_FAILED;
import static com.renvaren.tgv.lib.TGVCommandResult.COMMAND_QUEUED;

/**
 * Cursor API. Use it to control the cursor.
 *
 */
public final class TGVCursor {
	
	// Singleton TGVCursor instance
	private static TGVInstanceManager<TGVCursor> instanceManager = 
		new TGVInstanceManager<TGVCursor>();
	
	/**
	 * Private so that getInstance is the only way to build one, keeping a single TGVCursor
	 * registered in the instance manager.
	 */
	private TGVCursor() {}
	
	/**
	 * Get the Singleton instance that controls the cursor. You should always
	 * call this method rather than instantiating another instance of
	 * TGVCursor.
	 *
	 * @return Cursor instance
	 */
	public static TGVCursor getInstance() throws TGVRuntimeException {
		TGVCursor instance = null;
		
		// Lookup and store share one class lock, so two threads calling together cannot both
		// create and register an instance.
		synchronized(TGVCursor.class) {
			instance = instanceManager.getInstance();
			if(instance == null) {
				instance = new TGVCursor();
				instanceManager.putInstance(instance);
			}
		}
		return instance;
	}
			
	/**
	 * Hide the cursor.
	 *
	 * @return SUCCESS 
	 * 		the cursor was hidden
	 * 
	 * @return FAILURE
	 * 		an API error occurred.
	 */
	public TGVCommandResult hide() {
		// Only a native result of exactly 1 counts as queued; 0, a negative value or any other
		// number maps to COMMAND_FAILED.
		return ( nativeHide() == 1 ) ? COMMAND_QUEUED : COMMAND_FAILED;
	}

	/**
	 * Set the cursor graphic displayed on the view. 
	 * 
	 * @param cursorType this defines the cursor.
	 *
	 * @return SUCCESS 
	 * 		the cursor type was set
	 * 
	 * @return FAILURE
	 * 		the cursor type was not set because an API error occurred.
	 */
	public TGVCommandResult setCursor( TGVCursorType cursorType ) {
		// A null cursorType throws NullPointerException here, before any native call is made.
		return ( nativeSetCursor(cursorType.toInt() ) == 1 ) ? COMMAND_QUEUED : COMMAND_FAILED;
	}

	/**
	 * Show the cursor.
	 * 
	 * @param cursorPosition the position on the view to place the cursor 
	 * 
	 * @return SUCCESS 
	 * 		the cursor was shown
	 * 
	 * @return FAILURE 
	 * 		an API error occurred.
	 */
	public TGVCommandResult show( TGVCursorPosition cursorPosition ) {
		return (nativeShow( cursorPosition.toInt() ) == 1) ? COMMAND_QUEUED : COMMAND_FAILED;
	}

	/*
	 * Native methods
	 */
	private native int nativeHide();
	private native int nativeSetCursor(final int cursorType );
	private native int nativeShow(final int cursorPosition );
}
