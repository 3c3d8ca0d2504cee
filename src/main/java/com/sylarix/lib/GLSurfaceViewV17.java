package com.sylarix.lib;

import android.content.Context;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;

/**
 * GLSurfaceView whose surface may have another pixel size than the view. The scales turn view
 * coordinates into surface coordinates.
 */
public class GLSurfaceViewV17 extends GLSurfaceView {

    public GLSurfaceViewV17(Context context) {
        super(context);
    }

    public float getResolutionScaleW() {
        final Rect frame = getHolder().getSurfaceFrame();
        return scale(frame == null ? 0 : frame.width(), getWidth());
    }

    public float getResolutionScaleH() {
        final Rect frame = getHolder().getSurfaceFrame();
        return scale(frame == null ? 0 : frame.height(), getHeight());
    }

    /** 1 while either size is not known yet, as before the surface exists. */
    private static float scale(int surfaceSize, int viewSize) {
        return surfaceSize > 0 && viewSize > 0 ? (float) surfaceSize / viewSize : 1.0f;
    }
}
