package com.renvaren.tgv.lib;

/**
 * Key identifiers, with values supplied by the native library.
 */
public enum TGVKey {
    /**
     * Key up.
     */
    UP(TGVKey.nativeEnumUp()),
    /**
     * Key Down.
     */
    DOWN(TGVKey.nativeEnumDown()),
    /**
     * Key Left.
     */
    LEFT(TGVKey.nativeEnumLeft()),
    /**
     * Key Right.
     */
    RIGHT(TGVKey.nativeEnumRight()),
    /**
     * Key Zoom In.
     */
    DED_ZOOM_IN(TGVKey.nativeEnumDedZoomIn()),
    /**
     * Key Zoom Out.
     */
    DED_ZOOM_OUT(TGVKey.nativeEnumDedZoomOut()),
    /**
     * Key Selection.
     */
    DED_SELECT(TGVKey.nativeEnumDedSelect()),
    /**
     * OK Key.
     */
    OK(TGVKey.nativeEnumOK()),
    /**
     * Abort Key.
     */
    CANCEL(TGVKey.nativeEnumCancel()),
    /**
     * Back.
     */
    BACK(TGVKey.nativeEnumBack()),
    /**
     * Application requested search.
     */
    SEARCH(TGVKey.nativeEnumSearch()),
    /**
     * Application specific soft key.
     */
    SOFT_KEY_1(TGVKey.nativeEnumSoftKey1()),
    /**
     * Application specific soft key.
     */
    SOFT_KEY_2(TGVKey.nativeEnumSoftKey2()),
    /**
     * Application specific soft key.
     */
    SOFT_KEY_3(TGVKey.nativeEnumSoftKey3()),
    /**
     * Application specific soft key.
     */
    SOFT_KEY_4(TGVKey.nativeEnumSoftKey4()),
    /**
     * Identifies the 'home' key.
     */
    HOME(TGVKey.nativeEnumHome()),
    /**
     * Identifies the 'end' key.
     */
    END(TGVKey.nativeEnumEnd()),
    /**
     * Identifies the 'pageUp' key.
     */
    PAGEUP(TGVKey.nativeEnumPageUp()),
    /**
     * Identifies the 'pageDown' key.
     */
    PAGEDOWN(TGVKey.nativeEnumPageDown()),

    /**
     * Identifies the 'backspace' key.
     */
    BACKSPACE(8),

    /**
     * Identifies no key.
     */
    NONE(0)

    ;

    /**
     * Most constants take their value from these calls while the enum class initialises. The
     * native library must therefore be loaded before TGVKey is first used, or class initialisation
     * fails with an UnsatisfiedLinkError.
     */
    private static native int nativeEnumUp();

    private static native int nativeEnumDown();

    private static native int nativeEnumLeft();

    private static native int nativeEnumRight();

    private static native int nativeEnumDedZoomIn();

    private static native int nativeEnumDedZoomOut();

    private static native int nativeEnumDedSelect();

    private static native int nativeEnumOK();

    private static native int nativeEnumBack();

    private static native int nativeEnumSearch();

    private static native int nativeEnumSoftKey1();

    private static native int nativeEnumSoftKey2();

    private static native int nativeEnumSoftKey3();

    private static native int nativeEnumSoftKey4();

    private static native int nativeEnumCancel();

    private static native int nativeEnumHome();

    private static native int nativeEnumEnd();

    private static native int nativeEnumPageUp();

    private static native int nativeEnumPageDown();

    /**
     * The value is fixed when the enum class initialises and never changes afterwards.
     */
    private TGVKey(final int value) {
        this.value = value;
    }

    /**
     * Returns an integer representation of this keyvalue.
     *
     * @return Integer value for the key.
     */
    public final int getValue() {
        // Nothing keeps values distinct. BACKSPACE and NONE are fixed at 8 and 0 while the rest
        // come from native code, so a lookup by value should not assume a single match.
        return this.value;
    }

    private final int value;
};
