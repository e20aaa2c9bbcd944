package com.renvaren.tgv.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renvaren.tgv.lib.screen.TGVScreen;

/**
 * The plain display: a surface whose pixel buffer the engine fills. It reports its size to
 * {@link TGVScreen#resize}, tells its listener once that the view is ready, and draws each region
 * the engine updates.
 */
public class TGVDisplay extends SurfaceView implements TGVDisplayInterface, SurfaceHolder.Callback
{
    private boolean screenInitialised;

    public boolean dialogVisible;

    private final TGVDisplayListener displayListener;

    private int tgvWidth;
    private int tgvHeight;

    /**
     * ARGB pixels, tgvWidth per row, filled by the engine.
     */
    private int[] buffer;

    private final TGVScreen tgvScreen;

    public TGVDisplay(final Context context, final TGVDisplayListener displayListener)
    {
        super(context);
        this.displayListener = displayListener;
        initDisplay();
        tgvScreen = TGVScreen.getInstance();
        getHolder().addCallback(this);
        setFocusable(true);
    }

    /**
     * Registers this display with the engine.
     */
    private native void initDisplay();

    public boolean isScreenInitialised()
    {
        return screenInitialised;
    }

    @Override
    public void notifyDialogVisible(final boolean visibility)
    {
        dialogVisible = visibility;
    }

    public void requestRedraw()
    {
        tgvScreen.redraw();
    }

    public int[] screenGetBuffer()
    {
        return buffer;
    }

    @Override
    public int screenGetHeight()
    {
        return tgvHeight;
    }

    @Override
    public int screenGetWidth()
    {
        return tgvWidth;
    }

    public int screenGetPhysicalHeight()
    {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public int screenGetPhysicalWidth()
    {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int screenGetXdpi()
    {
        return (int) getResources().getDisplayMetrics().xdpi;
    }

    @Override
    public int screenGetYdpi()
    {
        return (int) getResources().getDisplayMetrics().ydpi;
    }

    @Override
    public void screenSetActiveRectangle(final int w, final int h, final int x, final int y)
    {
        tgvScreen.setActiveRectangle(w, h, x, y);
    }

    public void screenSetStereo(final int stereoType)
    {
    }

    /**
     * Draws the given region of the buffer onto the surface.
     */
    public void screenUpdate(final int x, final int y, final int w, final int h)
    {
        if (buffer == null) {
            return;
        }
        final SurfaceHolder holder = getHolder();
        final Canvas canvas = holder.lockCanvas(new Rect(x, y, x + w, y + h));
        if (canvas != null) {
            canvas.drawBitmap(buffer, y * tgvWidth + x, tgvWidth, x, y, w, h, false, null);
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder)
    {
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h)
    {
        tgvWidth = w - getPaddingLeft() - getPaddingRight();
        tgvHeight = h - getPaddingTop() - getPaddingBottom();
        buffer = new int[tgvWidth * tgvHeight];
        // The size goes first, so the listener sees a sized screen.
        tgvScreen.resize(tgvWidth, tgvHeight, 0, 0);
        if (!screenInitialised) {
            screenInitialised = true;
            displayListener.onViewReady();
        }
        requestRedraw();
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder)
    {
    }
}
