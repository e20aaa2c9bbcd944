package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * These flags indicate the properties of the item contained, The focus
 * properties of the focused item defined as follows:
 * 
 * FOCUSED_ITEM Set if a an item is focused or selected.
 * 
 * STRONG_FOCUS Set if the focus is 'strong'.
 * 
 * SELECT_WIDGET Set if the focused item is a SELECT widget.
 * 
 * MULTI_SELECT_WIDGET Set if the focused item is a multi-select widget.
 * 
 *
 */
public enum TGVFocusInformationFlags implements TGVEnum {

	/** Set if a an item is focused or selected. */
	FOCUSED_ITEM(TGVFocusInformationFlags.nativeEnumFocusedItem()), 

	/** Set if the focus is 'strong'. */
	STRONG_FOCUS(TGVFocusInformationFlags.nativeEnumStrongFocus()), 

	/** Set if the focused item is a SELECT widget. */
	SELECT_WIDGET(TGVFocusInformationFlags.nativeEnumSelectWidget()), 

	/** Set if the focused item is a multi-select widget */
	MULTI_SELECT_WIDGET(TGVFocusInformationFlags.nativeEnumMultiSelectWidget());

	// Value as an native-defined constant.
	private final int value;
	
	// Private constructor - initialise all enum values.
	private TGVFocusInformationFlags(final int value) {
		// Each value is fetched from native code at class initialisation and used as a bit mask.
		// TGVFocusInformationEvent keeps a flag when its value shares any bit with the received
		// flags, so a value of 0 is never kept and overlapping values are kept together.
		this.value = value;
	}
	
	@Override
	public final int toInt() {
		return this.value;
	}
	
	/** 
	 * Return the value for the Focused item from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumFocusedItem();
	/** 
	 * Return the value for the Strong focus from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumStrongFocus();
	/** 
	 * Return the value for the Select widget from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumSelectWidget();
	/** 
	 * Return the value for the Multiselect widget from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumMultiSelectWidget();
}
