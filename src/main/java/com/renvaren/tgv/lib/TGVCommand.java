/*
 * Names the editing and navigation commands the engine accepts, each constant holding the integer
 * the engine uses for it, read back through getValue. The integers are fetched from the engine
 * library as the enum class initialises, which TGVCore's constructor makes possible by loading
 * that library. Unlike the TGVEnum types, this enum has no toInt, so TGVEnumMap cannot map its
 * values back to constants.
 */
package com.renvaren.tgv.lib;

/**
 * Editing and navigation commands, sent to the engine as key presses. Values are supplied by the
 * native library, which must be loaded before TGVCommand is first used; NONE is 0 and is never
 * sent.
 */
public enum TGVCommand {
    /**
     * Constants are built in declaration order, each calling its native getter once; if the
     * library is not yet loaded, the first call throws UnsatisfiedLinkError, class initialisation
     * wraps it in ExceptionInInitializerError, and every later use of the enum then fails with
     * NoClassDefFoundError.
     */
    COPY(TGVCommand.nativeEnumCopy()),
    CUT(TGVCommand.nativeEnumCut()),
    SEARCH(TGVCommand.nativeEnumSearch()),
    PASTE(TGVCommand.nativeEnumPaste()),
    UNDO(TGVCommand.nativeEnumUndo()),
    REDO(TGVCommand.nativeEnumRedo()),
    SAVE(TGVCommand.nativeEnumSave()),
    DocStart(TGVCommand.nativeEnumDocStart()),
    DocEnd(TGVCommand.nativeEnumDocEnd()),
    SelectionDocStart(TGVCommand.nativeEnumSelectionDocStart()),
    SelectionDocEnd(TGVCommand.nativeEnumSelectionDocEnd()),
    SelectionCharBack(TGVCommand.nativeEnumSelectionCharBack()),
    SelectionCharForward(TGVCommand.nativeEnumSelectionCharForward()),
    SelectionLineUp(TGVCommand.nativeEnumSelectionLineUp()),
    SelectionLineDown(TGVCommand.nativeEnumSelectionLineDown()),
    SelectionLineStart(TGVCommand.nativeEnumSelectionLineStart()),
    SelectionLineEnd(TGVCommand.nativeEnumSelectionLineEnd()),
    /**
     * NONE takes its value from a Java literal, so it is the one constant that needs no native
     * getter.
     */
    NONE(0);

    /**
     * Bound through JNI to the engine library and called only by the constant initialisers above.
     */
    private static native int nativeEnumCopy();
    private static native int nativeEnumCut();
    private static native int nativeEnumSearch();
    private static native int nativeEnumPaste();
    private static native int nativeEnumUndo();
    private static native int nativeEnumRedo();
    private static native int nativeEnumSave();
    private static native int nativeEnumDocStart();
    private static native int nativeEnumDocEnd();
    private static native int nativeEnumSelectionDocStart();
    private static native int nativeEnumSelectionDocEnd();
    private static native int nativeEnumSelectionCharBack();
    private static native int nativeEnumSelectionCharForward();
    private static native int nativeEnumSelectionLineUp();
    private static native int nativeEnumSelectionLineDown();
    private static native int nativeEnumSelectionLineStart();
    private static native int nativeEnumSelectionLineEnd();

    private TGVCommand(final int value) {
        this.value = value;
    }

    /**
     * @return Integer value for the command.
     */
    public final int getValue() {
        return this.value;
    }

    /**
     * Set once in the constructor and returned unchanged by getValue.
     */
    private final int value;
};
