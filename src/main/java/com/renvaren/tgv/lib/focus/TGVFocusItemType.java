package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Indentifies the type of the focused item: None, Link, Widget.
 */
public enum TGVFocusItemType implements TGVEnum {

	/**
	 * There is no focused item i.e. focus has been removed.
	 */
	NONE(TGVFocusItemType.nativeEnumNone()),

	/** Link focused */
	LINK(TGVFocusItemType.nativeEnumLink()), 

	/** Widget focused */	
	WIDGET(TGVFocusItemType.nativeEnumWidget());

	// Value as an native-defined constant.
	private final int value;

	// Private constructor - initialise all enum values.
	private TGVFocusItemType(final int value) {
		// Values come from native code during class initialisation. TGVFocus rejects a type code
		// that maps to none of them with IllegalArgumentException, but only while listeners are
		// registered.
		this.value = value;
	}

	@Override
	public final int toInt() {
		return this.value;
	}

	/** 
	 * Return the value for the None focus from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumNone();
	
	/** 
	 * Return the value for the Link focus from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumLink();
	
	/** 
	 * Return the value for the Widget focus from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumWidget();
	
}
