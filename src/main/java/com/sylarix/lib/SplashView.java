/*
 * Shows a full-screen splash image over the activity's frame layout, fades it out on request and
 * tells native code once it is gone. show() and hide() may be called from any thread: each looks
 * up the current activity and posts its work to the UI thread, where both act on one static
 * instance. show() creates and attaches that instance only if none exists, and hide() starts a
 * single 200 ms fade. When the fade ends, onAnimationEnd() detaches the view, clears the static
 * reference so a later show() can build a new one, and then calls nativeOnSplashWasHidden() on the
 * GL thread.
 */
package com.sylarix.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SplashView extends android.support.v7.widget.AppCompatImageView
{
	public static native void nativeOnSplashWasHidden();

	/**
	 * Set by show() after the view is attached and cleared on removal; onAnimationEnd() uses it to
	 * reach the parent layout.
	 */
	private SylarixActivity mActivity;
	static private SplashView view;
	/**
	 * Set once the fade starts, so a repeated hide() does not restart it; it is never reset
	 * because the instance is discarded after the fade.
	 */
	private boolean hiding;

	public static void show()
	{
		final SylarixActivity activity = Sylarix.getActivity();
		if(activity == null)
			return;

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(SplashView.view != null)
					return;

				SplashView.view = new SplashView(activity);
				FrameLayout parent = activity.GetParentFramelayout();
				if(SplashView.view != null)
					parent.addView(SplashView.view);
				SplashView.view.mActivity = activity;
			}
		});
	}

	public static void hide()
	{
		final SylarixActivity activity = Sylarix.getActivity();
		if(activity == null)
			return;

		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(SplashView.view == null)
					return;
				if (SplashView.view.hiding)
					return;

				AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(200);
				anim.setFillEnabled(true);
				// Fill-after keeps the view at alpha 0 after the fade until the posted removal
				// runs, so it does not flash back to opaque.
				anim.setFillAfter(true);
				SplashView.view.hiding = true;
				SplashView.view.startAnimation(anim);
			}
		});
	}

	private SplashView(Context context)
	{
		super(context);

		Point realScreenSize = Sylarix.getRealScreenSize();
		Bitmap screen = Bitmap.createBitmap(realScreenSize.x, realScreenSize.y, Bitmap.Config.ARGB_8888);
		Bitmap splash = BitmapFactory.decodeResource(getResources(), R.drawable.splash);
		// Matching densities makes drawBitmap copy the splash pixel for pixel instead of rescaling
		// it to the screen bitmap's density.
		splash.setDensity(screen.getDensity());

		// Centers the splash on the screen-sized bitmap, e.g. width 1080 and splash 600 give (1080
		// - 600) / 2 - 0.5 = 239.5.
		float offsetX = (realScreenSize.x - splash.getWidth()) / 2.0f - 0.5f;
		float offsetY = (realScreenSize.y - splash.getHeight()) / 2.0f - 0.5f;

		Canvas canvas = new Canvas(screen);
		canvas.drawBitmap(splash, offsetX, offsetY, null);

		setImageDrawable(new BitmapDrawable(getResources(), screen));
		setBackgroundColor(Color.WHITE);
		setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	protected void onAnimationEnd ()
	{
		super.onAnimationEnd();

	    // Remove the view from its parent on a later pass of the message loop.
        Handler handler = new Handler();
        handler.post( new Runnable()
        {
            @Override
            public void run()
            {
                setVisibility(GONE);
                if (mActivity != null && SplashView.view != null)
                    mActivity.GetParentFramelayout().removeView(SplashView.view);
                SplashView.view = null;
                mActivity = null;

                // The native callback runs on the GL thread only after the view has been detached
                // and the static reference cleared.
                Sylarix.runOnGLThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        nativeOnSplashWasHidden();
                    }
                });
            }
        });
	}
}
