package com.renvaren.tgv.lib;

/**
 * A display the engine draws to. The engine asks for its size and dpi, fills its buffer and
 * tells it which region to show.
 */
public interface TGVDisplayInterface
{
    boolean isScreenInitialised();

    void notifyDialogVisible(boolean visibility);

    void requestRedraw();

    int[] screenGetBuffer();

    int screenGetHeight();

    int screenGetWidth();

    int screenGetPhysicalHeight();

    int screenGetPhysicalWidth();

    int screenGetXdpi();

    int screenGetYdpi();

    void screenSetActiveRectangle(int w, int h, int x, int y);

    void screenSetStereo(int stereoType);

    void screenUpdate(int x, int y, int w, int h);
}
