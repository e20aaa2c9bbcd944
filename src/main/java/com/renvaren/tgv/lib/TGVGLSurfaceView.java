package com.renvaren.tgv.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The surface view the GL display draws on, with a renderer the engine can invalidate.
 */
public class TGVGLSurfaceView extends GLSurfaceView
{
    /**
     * A GL renderer that is also told when its content is no longer valid.
     */
    public interface Renderer extends GLSurfaceView.Renderer
    {
        void onInvalidate();
    }

    public TGVGLSurfaceView(final Context context)
    {
        super(context);
    }

    /**
     * Rendering is continuous or on request, and GLSurfaceView swaps the buffers after each
     * frame, so there is nothing more to do here.
     */
    public void swapBuffers()
    {
    }
}
