package com.renvaren.tgv.lib.cursor;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * TGVCursorPosition represents the positions supported by the cursor API
 * - Normal position - leave the cursor at its current position
 * - Centre position - move the cursor to the centre of the view
 *
 */
public enum TGVCursorPosition implements TGVEnum {
	
	/** Leave the cursor at its current position. */
	NORMAL ( nativeEnumNormal() ), 
	
	/** Move the cursor to the centre of the view. */
	CENTRE ( nativeEnumCentre() );
	
	// Value as an native-defined constant.
	private final int value;

	// Private constructor - initialise all enum values.
	private TGVCursorPosition(final int value) {
		// Each value is fetched from native code while the enum class initialises, so the native
		// library must be loaded before any constant is first used.
		this.value = value;
	}
	
	@Override
	public final int toInt() {
		return this.value;
	}	
	
	/** 
	 * Return the value for the Normal enumeration from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumNormal();
	
	/** 
	 * Return the value for the Centre enumeration from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumCentre();
}
