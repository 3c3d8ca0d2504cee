package com.sylarix.lib;

import android.content.Context;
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
        return scale(getHolder().getSurfaceFrame().width(), getWidth());
    }

    public float getResolutionScaleH() {
        return scale(getHolder().getSurfaceFrame().height(), getHeight());
    }

    /** 1 while either size is not known yet. */
    private static float scale(int surfaceSize, int viewSize) {
        return surfaceSize > 0 && viewSize > 0 ? (float) surfaceSize / viewSize : 1.0f;
    }
}
