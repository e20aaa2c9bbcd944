/*
 * Maps each focus navigation action to an int defined by native code, which toInt returns. Each
 * constant's value comes from a static native method called once while the enum class initialises.
 * The native library must therefore be loaded before this class is first used, or initialisation
 * fails with an UnsatisfiedLinkError.
 */
package com.renvaren.tgv.lib.focus;

import com.renvaren.tgv.lib.TGVEnum;

public enum TGVFocusNavigation implements TGVEnum {
    /**
     * Constants are created in declaration order, and each calls its native getter once. The Java
     * ordinal and the native value need not match, so code that passes values across should use
     * toInt rather than ordinal().
     */
    FIRST(nativeEnumFirst()),
    LAST(nativeEnumLast()),
    MOVE_NEXT(nativeEnumMoveNext()),
    MOVE_PREV(nativeEnumMovePrev()),
    PAGE_TOP(nativeEnumPageTop()),
    PAGE_LEFT(nativeEnumPageLeft()),
    PAGE_RIGHT(nativeEnumPageRight()),
    PAGE_BOTTOM(nativeEnumPageBottom()),
    SCREEN_TOP(nativeEnumScreenTop()),
    SCREEN_LEFT(nativeEnumScreenLeft()),
    SCREEN_RIGHT(nativeEnumScreenRight()),
    SCREEN_BOTTOM(nativeEnumScreenBottom()),
    MOVE_UP(nativeEnumMoveUp()),
    MOVE_DOWN(nativeEnumMoveDown()),
    MOVE_LEFT(nativeEnumMoveLeft()),
    MOVE_RIGHT(nativeEnumMoveRight()),
    FOCUS_AT_POINT(nativeEnumFocusAtPoint()),
    HIGHLIGHT_AT_POINT(nativeEnumHighlightAtPoint()),
    ITEM_AT_POINT(nativeEnumItemAtPoint());

    /**
     * Value of this enum as a native int
     */
    private final int value;


    // native enum value methods
    
    private static native int nativeEnumFirst();

    private static native int nativeEnumLast();

    private static native int nativeEnumMoveNext();

    private static native int nativeEnumMovePrev();

    private static native int nativeEnumPageTop();

    private static native int nativeEnumPageLeft();

    private static native int nativeEnumPageRight();

    private static native int nativeEnumPageBottom();

    private static native int nativeEnumScreenTop();

    private static native int nativeEnumScreenLeft();

    private static native int nativeEnumScreenRight();

    private static native int nativeEnumScreenBottom();

    private static native int nativeEnumMoveUp();

    private static native int nativeEnumMoveDown();

    private static native int nativeEnumMoveLeft();

    private static native int nativeEnumMoveRight();

    private static native int nativeEnumFocusAtPoint();

    private static native int nativeEnumHighlightAtPoint();

    private static native int nativeEnumItemAtPoint();

    /**
     * Private constructor that initialises enum value
     * @param newValue value of this enum as a native int
     */
    private TGVFocusNavigation(final int newValue) {
        value = newValue;
    }

    @Override
    public final int toInt() {
        // Returns the value captured at construction, which never changes because the field is
        // final.
        return value;
    }
}
