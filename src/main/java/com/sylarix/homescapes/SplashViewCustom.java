/*
 * Shows a splash image as a full-size overlay in the engine activity's parent frame layout, then
 * fades it out and removes it. One static instance is tracked, and view changes are posted to the
 * UI thread through the engine activity, so the static methods can be called from other threads.
 * hide sets the hiding flag and starts a fade; when the fade ends, the view detaches or its window
 * is hidden, postCleanup removes it at most once.
 */
package com.sylarix.homescapes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import com.sylarix.engine.Engine;
import com.sylarix.engine.EngineActivity;

public class SplashViewCustom extends AppCompatImageView {
    /**
     * The overlay currently tracked; only the instance it points to clears it, so a replacement
     * shown while the old one fades is kept.
     */
    private static SplashViewCustom view = null;
    /**
     * Set once hide starts; a hiding view takes no new bitmaps and no longer blocks show.
     */
    private boolean hiding = false;
    /**
     * Guards against the several cleanup triggers posting more than one removal.
     */
    private boolean cleanupPosted = false;

    private SplashViewCustom(@NonNull final Context context, @Nullable Bitmap bitmap) {
        super(context, null);
        setBackgroundColor(Color.WHITE);
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        setSplashBitmap(bitmap);
    }

    @UiThread
    public static void hide() {
        // Without an activity there is no UI thread to post to, and the call does nothing.
        final Activity activity = Engine.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @UiThread
                @Override public void run() {
                    if (view != null && !view.hiding) {
                        view.hiding = true;
                        // The fade only plays on a view that is attached and on screen; otherwise
                        // removal is posted directly instead of waiting for the fade to end.
                        if (view.isAttachedToWindow() && view.getWindowVisibility() == VISIBLE) {
                            Animation animation = new AlphaAnimation(1, 0);
                            animation.setDuration(200);
                            animation.setFillEnabled(true);
                            // Fill-after keeps the view at zero alpha between the end of the fade
                            // and its removal.
                            animation.setFillAfter(true);
                            view.startAnimation(animation);
                        } else {
                            view.postCleanup();
                        }
                    }
                }
            });
        }
    }

    private void postCleanup() {
        if (cleanupPosted) {
            return;
        }
        cleanupPosted = true;
        // Posting defers the removal to a later main-thread message instead of changing the view
        // tree inside the callback that triggered it.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @UiThread
            @Override
            public void run() {
                clearAnimation();
                setVisibility(GONE);
                ViewParent parent = getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView(SplashViewCustom.this);
                }
                // Clears the static reference only if no newer splash replaced this one.
                if (view == SplashViewCustom.this) {
                    view = null;
                }
            }
        });
    }

    @AnyThread
    public static void setBitmapIfShown(@Nullable final Bitmap bmp) {
        if (bmp != null)
        {
            Activity activity = Engine.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @UiThread @Override public void run() {
                        // A fading splash keeps its current image.
                        if (view != null && !view.hiding)
                            view.setSplashBitmap(bmp);
                    }
                });
            }
        }
    }

    @UiThread
    private void setSplashBitmap(@Nullable Bitmap bitmap) {
        setImageDrawable(bitmap != null ? new BitmapDrawable(getResources(), bitmap) : null);
    }

    @UiThread
    public static void show(@Nullable Bitmap bmp) {
        final EngineActivity activity = Engine.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @UiThread
                @Override
                public void run() {
                    // A visible splash is kept; a fading one is replaced by a new instance, while
                    // the old one still removes itself.
                    if (view != null && !view.hiding)
                        return;
                    view = new SplashViewCustom(activity, bmp);
                    activity.GetParentFramelayout().addView(view);
                }
            });
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false below API 28 lets the alpha fade draw without an offscreen layer.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && super.hasOverlappingRendering();
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        // Each trigger only cleans up a view being hidden, and postCleanup ignores repeats.
        if (hiding) {
            postCleanup();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hiding) {
            postCleanup();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // A view whose window stops being visible is removed without waiting for the fade.
        if (hiding && visibility != VISIBLE) {
            postCleanup();
        }
    }
}
