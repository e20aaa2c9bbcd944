package com.renvaren.tgv.lib.cursor;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * TGVCursorType represents the cursors types supported by the cursor API
 * - Pointer cursor - this is the default cursor
 * - Hourglass cursor - this represents a busy cursor graphic
 *
 */
public enum TGVCursorType implements TGVEnum {

	/** Value representing the pointer cursor.*/
	POINTER ( nativeEnumPointer() ), 

	/** Value representing the hourglass cursor.*/
	HOURGLASS ( nativeEnumHourglass() );

	// Value as an native-defined constant.
	private final int value;
	
	// Private constructor - initialise all enum values.
	private TGVCursorType(final int value) {
		// Values come from native code during class initialisation, so the native library must
		// already be loaded when either constant is first touched.
		this.value = value;
	}
	
	@Override
	public final int toInt() {
		return this.value;
	}	
	
	/** 
	 * Return the value for the Pointer cursor enumeration from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumPointer();
	
	/** 
	 * Return the value for the Hourglass cursor enumeration from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumHourglass();
}
