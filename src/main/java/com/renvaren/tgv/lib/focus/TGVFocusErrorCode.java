package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnum;

/**
 * Delivers information about the success or failure of TGVFocus operations.
 * 
 *
 */
public enum TGVFocusErrorCode implements TGVEnum {

	/** Success of operation. */
	ERROR_NONE(TGVFocusErrorCode.nativeEnumErrorNone()), 

	/** Error unknown. */
	ERROR_UNKNOWN(TGVFocusErrorCode.nativeEnumErrorUnknown()), 

	/** Attempt to move focus off edge of document. */
	OFF_DOCUMENT_EDGE(TGVFocusErrorCode.nativeEnumOffDocumentEdge());

	// Value as an native-defined constant.
	private final int value;

	// Private constructor - initialise all enum values.
	private TGVFocusErrorCode(final int value) {
		// Values come from native code during class initialisation. TGVFocus dispatches ERROR_NONE
		// to onSuccess, ERROR_UNKNOWN to onError and OFF_DOCUMENT_EDGE to onOffDocumentEdge.
		this.value = value;
	}

	@Override
	public final int toInt() {
		return this.value;
	}

	/** 
	 * Return the value for the Constant error none from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumErrorNone();
	/** 
	 * Return the value for the Constant error unknown from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumErrorUnknown();
	/** 
	 * Return the value for the Constant off document edge from the native code. 
	 *
	 * @return integer value
	 */
	private static native int nativeEnumOffDocumentEdge();
}
