package com.renvaren.tgv.lib;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Wrapper class for TGVGLSurfaceView. <br>
 * <em>Warning:</em> Internal use only.
 */
public class TGVGlRenderer implements TGVGLSurfaceView.Renderer {
    private TGVGlDisplay myGlSurfaceView;

    /**
     * Render the frame.
     *
     * @param gl
     *            Currently unused.
     */
    @Override
    public void onDrawFrame(final GL10 gl) {
        this.nativeRender();
    }

    /**
     * Invalidate render.
     */
    @Override
    public void onInvalidate() {
        this.nativeInvalidate();
    }

    /**
     * Called when the surface has been resized.
     *
     * @param width
     *            Width to resize to.
     * @param height
     *            Height to resize to.
     */
    @Override
    public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        this.nativeResize(width, height);
    }

    /**
     * Called when the surface is created. The native side is only notified the first time.
     *
     * @param gl
     *            Not currently used.
     * @param config
     *            Not currently used.
     */
    @Override
    public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
        // The flag keeps nativeCreated to one call per renderer instance, even if the surface is
        // created again. Surface size changes still reach the native side through
        // onSurfaceChanged.
        if (!this.nativeCreatedCalled) {
            this.nativeCreated();
            this.nativeCreatedCalled = true;
        }
    }

    /**
     * Constructor.
     *
     * @param glSurfaceView
     *            GL Surface view that this is associated with.
     */
    public TGVGlRenderer(final TGVGLSurfaceView glSurfaceView) {
        // The view passed in must be a TGVGlDisplay, or this cast throws ClassCastException before
        // nativeInit runs.
        this.myGlSurfaceView = (TGVGlDisplay) glSurfaceView;
        this.nativeInit();
    }

    /**
     * Request a rendering of a new frame.
     */
    public void requestRender() {
        this.myGlSurfaceView.requestRender();
    }

    /**
     * Swap the rendered buffers.
     */
    public void swapBuffers() {
        this.myGlSurfaceView.swapBuffers();
    }

    /**
     * @return the open GL configuration specification for this rendering engine.
     */
    public int[] getConfigSpec() {
        // The list holds EGL key/value pairs and must end with EGL_NONE. It asks for a 16-bit
        // 5/6/5 red/green/blue colour buffer and a 24-bit depth buffer. A new array is built on
        // every call, so a caller may change it freely.
        final int[] attrib = new int[] {
            EGL10.EGL_RED_SIZE,
            5,
            EGL10.EGL_GREEN_SIZE,
            6,
            EGL10.EGL_BLUE_SIZE,
            5,
            EGL10.EGL_DEPTH_SIZE,
            24,
            EGL10.EGL_NONE,
        };
        return attrib;
    }

    private native void nativeInit();

    private native void nativeCreated();

    private static native void nativeRender();

    private static native void nativeResize(final int width, final int height);

    private static native void nativeInvalidate();

    private static native void nativeDone();

    /**
     * This is set only in onSurfaceCreated and never cleared.
     */
    private boolean nativeCreatedCalled = false;

}
