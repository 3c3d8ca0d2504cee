/*
 * Forwards GL surface events to native code and runs native creation once per new surface, on the
 * first frame drawn with a nonzero size. Frames are skipped until onSurfaceChanged reports a size.
 * A BlockingManager block is taken on that first frame and released on the next frame drawn.
 */
package com.sylarix.lib;

import android.content.res.Configuration;

import java.util.UUID;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SylarixRenderer implements GLSurfaceViewV17.Renderer {

	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private boolean init = false;
	private UUID blockerId = null;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Zeroing the size stops onDrawFrame from drawing until onSurfaceChanged reports the new
		// dimensions.
		surfaceWidth  = 0;
		surfaceHeight = 0;
		init = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		/**
		 * The resolution is checked again in onDrawFrame()
		 */
		surfaceWidth  = width;
		surfaceHeight = height;
		if ( surfaceWidth != 0 && surfaceHeight != 0 ) {
			int orientation = Sylarix.getContext().getResources().getConfiguration().orientation;
			// Only a landscape orientation passes the size to native code; otherwise the resize is
			// logged and skipped.
			if ( orientation != Configuration.ORIENTATION_LANDSCAPE ) {
				Logger.logWarning("[onSurfaceChanged] Orientation is not landscape (" + orientation + "). Ignoring");
			} else {
				Sylarix.nativeResize(width, height);
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if ( surfaceWidth != 0 && surfaceHeight != 0 ) {
			// The block is held across the frame that calls nativeOnCreate. Once init is cleared,
			// the next drawn frame takes the else branch and releases it.
			if ( init ) {
				if ( blockerId == null )
					blockerId = BlockingManager.block();
			} else {
				if ( blockerId != null ) {
					BlockingManager.unblock(blockerId);
					blockerId = null;
				}
			}

			if ( init ) {
				Sylarix.nativeOnCreate();
				init = false;
			}

			Sylarix.nativeRender();
		}
	}
}
