/*
 * Turns Android touch, pinch and mouse-wheel input on an OpenGL surface into native calls, each
 * posted to the GL thread through Sylarix.runOnGLThread. Coordinates are read on the UI thread,
 * multiplied by getResolutionScaleW/H inside the posted task, and passed as ints. One "main
 * finger" is tracked by pointer id: it sends action 0 on down, 2 on move and 1 on up. A second
 * finger going down sends a cancel, and lifting the main finger while others remain hands the role
 * to another pointer with action 5. Static flags, shared by every instance, switch touch delivery,
 * pinch detection and EGL context preservation on pause.
 */
package com.sylarix.lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class SylarixGLSurfaceView extends GLSurfaceViewV17 {
    /**
     * Created once in the constructor and handed out unchanged by getRenderer.
     */
    private SylarixRenderer mRenderer;

    private static final int FINGER_NOT_SET_ID = -1;

    /**
     * Holds a pointer id, not an index, because pointer indices shift as fingers are added or
     * removed; findPointerIndex maps it back for each event.
     */
    private int mainFingerId = FINGER_NOT_SET_ID;
    private ScaleGestureDetector mScaleDetector;
    // whether the main finger touch is in progress, checked in touch up
    private boolean isTouched = false;

    /**
     * These three flags are static, so every view shares them; the constructor forces the first
     * two back to true, overriding any setter call made before a view was built.
     */
    private static boolean mDeliverTouchEvents;
    private static boolean mEnableMultitouchGestures;
    private static boolean mPreserveGlContext=true;

    public SylarixGLSurfaceView(Context context) {
        super(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 means OpenGL ES
        // 2.0 or newer.
        if (info.reqGlEsVersion >= 0x20000) {
            setEGLContextClientVersion(2);
        }
        // Requests 8-bit red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        mRenderer = new SylarixRenderer();
        setRenderer(mRenderer);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Load native library
        Sylarix.loadNativeLibrary(this);
        mDeliverTouchEvents=true;
        mEnableMultitouchGestures=true;
    }

    @Override
    public void onResume() {
        // Clears a flag left from before the pause, so the next up event goes down the cancel path
        // instead of finishing a stale touch.
        isTouched = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        // The flag must be applied before super.onPause, which is where the context is kept or
        // released.
        setPreserveEGLContextOnPause(mPreserveGlContext);
        super.onPause();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Only pointer-class sources such as a mouse reach the wheel path; the float delta is cast
        // toward zero, so a delta of 0.5 becomes 0 and -1.7 becomes -1.
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0
                && event.getAction() == MotionEvent.ACTION_SCROLL) {
            final float delta = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            Sylarix.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Sylarix.nativeMouseWheel((int)delta);
                }
            });
        }
        // The superclass result is returned, so the wheel event is still offered to default
        // handling.
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDeliverTouchEvents) {
            final int pointerNumber = event.getPointerCount();
            // ACTION_MASK removes the pointer-index bits, so POINTER_DOWN and POINTER_UP compare
            // equal for any finger.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;
            // The scale detector is fed every multi-pointer event and every pointer-up, but
            // single-pointer events only for down, up and cancel, so plain one-finger moves skip
            // it.
            if (mEnableMultitouchGestures &&
                    (
                        (pointerNumber==1 && (action==MotionEvent.ACTION_DOWN || action==MotionEvent.ACTION_UP || action==MotionEvent.ACTION_CANCEL))
                        || action == MotionEvent.ACTION_POINTER_UP
                        || pointerNumber > 1
                    ))
            {
                // Exceptions from the detector are swallowed so that the finger tracking below
                // still runs for this event.
                try {
                    mScaleDetector.onTouchEvent(event);
                } catch (Exception e) {
                }
            }

            if (action == MotionEvent.ACTION_DOWN) {
                // On ACTION_DOWN only one pointer is present, so index 0 is the finger that went
                // down.
                onFingerDown(event, 0, true);
            } else if (action == MotionEvent.ACTION_POINTER_DOWN) {
                // a secondary finger down cancels the current touch
                onFingerResetTouch();
            } else if (action == MotionEvent.ACTION_UP) {
                onFingerUp(event);
            } else if (action == MotionEvent.ACTION_POINTER_UP) {
                // At POINTER_UP the lifting finger still counts in pointerNumber. With 3 pointers
                // and the main finger at index 2, (2 + 1) % 3 = 0 becomes the new main finger.
                int upIndex = event.getActionIndex();
                if (event.findPointerIndex(mainFingerId) == upIndex) {
                    // this is main user finger
                    upIndex++;
                    upIndex %= pointerNumber;
                    // set as main any of other fingers
                    onFingerDown(event, upIndex, false);
                }
            } else if (action == MotionEvent.ACTION_CANCEL){
                onMainFingerReset();
            } else if (action == MotionEvent.ACTION_MOVE) {
                onMainFingerMove(event);
            }

        }
        // Returns true even when delivery is off, so the view keeps receiving the rest of each
        // gesture.
        return true;
    }

    /**
     * isTouch is true only for a primary down; a handed-over finger leaves isTouched false, so its
     * later up sends a cancel instead of action 1.
     */
    private void onFingerDown(MotionEvent event, int index, boolean isTouch) {
        isTouched = isTouch;
        final int x = (int) event.getX(index);
        final int y = (int) event.getY(index);
        mainFingerId = event.getPointerId(index);
        // 0 - touch down, 5 - secondary touch down
        final int action = (isTouch) ? 0 : 5;

        // Coordinates are copied into final locals now, because the task runs later on the GL
        // thread after this event has been handled.
        Sylarix.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Sylarix.nativeTouch(action,
                    (int) (x * getResolutionScaleW()),
                    (int) (y * getResolutionScaleH()));
            }
        });
    }

    /**
     * Sends action 1 only if the touch is still live and the main finger appears in this event. If
     * the touch was reset or handed over, it sends a cancel instead. In every case it clears the
     * main finger and the touch flag afterwards.
     */
    private void onFingerUp(MotionEvent event) {
        if (isTouched) {
            if (mainFingerId != FINGER_NOT_SET_ID) {
                final int untouchFingerIndex = event.findPointerIndex(mainFingerId);
                if (untouchFingerIndex != -1) {
                    final int x = (int) event.getX(untouchFingerIndex);
                    final int y = (int) event.getY(untouchFingerIndex);
                    Sylarix.runOnGLThread(new Runnable() {

                        @Override
                        public void run() {
                            Sylarix.nativeTouch(
                                1,
                                (int) (x * getResolutionScaleW()),
                                (int) (y * getResolutionScaleH()));
                        }
                    });
                }
            }
        } else {
            onFingerResetTouch();
        }
        isTouched = false;
        mainFingerId = FINGER_NOT_SET_ID;
    }

    /**
     * Unlike onFingerResetTouch, this also forgets the main finger, so moves after a cancel are
     * ignored.
     */
    private void onMainFingerReset() {
        onFingerResetTouch();
        mainFingerId = FINGER_NOT_SET_ID;
    }

    /**
     * Posts a cancel only while a main finger is set, but keeps that id, so moves after a second
     * finger goes down still send action 2.
     */
    private void onFingerResetTouch() {
        if (mainFingerId != FINGER_NOT_SET_ID) {
            Sylarix.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Sylarix.nativeCancelMouse();
                }
            });
        }
        isTouched = false;
    }

    private void onMainFingerMove(MotionEvent event) {
        // Moves are dropped when no main finger is set or its id is missing from this event.
        if ((mainFingerId != FINGER_NOT_SET_ID)) {
            final int masterFingerIndex = event.findPointerIndex(mainFingerId);
            if (masterFingerIndex != -1) {
                final int x = (int) event.getX(masterFingerIndex);
                final int y = (int) event.getY(masterFingerIndex);
                Sylarix.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Sylarix.nativeTouch(
                            2,
                            (int) (x * getResolutionScaleW()),
                            (int) (y * getResolutionScaleH()));
                    }
                });
            }
        }
    }

    /**
     * Passes the focus point scaled to the render resolution and the detector's scale factor
     * unchanged, as begin, update and end calls.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            final float scaleFactor = detector.getScaleFactor();
            final float x = detector.getFocusX();
            final float y = detector.getFocusY();
            Sylarix.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Sylarix.nativeScaleBegin(
                        (int) (x * getResolutionScaleW()),
                        (int) (y * getResolutionScaleH()),
                        scaleFactor);
                }
            });
            return super.onScaleBegin(detector);
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Sylarix.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Sylarix.nativeScaleEnd();
                }
            });
            super.onScaleEnd(detector);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            final float newScaleFactor = detector.getScaleFactor();
            final float x = detector.getFocusX();
            final float y = detector.getFocusY();
            Sylarix.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Sylarix.nativeScale(
                        (int) (x * getResolutionScaleW()),
                        (int) (y * getResolutionScaleH()),
                        newScaleFactor);
                }
            });
            // The base onScale returns false, so the detector keeps accumulating and the factor
            // stays relative to the last consumed event rather than to the previous one.
            return super.onScale(detector);
        }
    }

    /**
     * These setters change the static flags for every view; the preserve flag takes effect at the
     * next onPause.
     */
    static public void setDeliverTouchEvents(boolean isNeedToDeliver) {
        mDeliverTouchEvents = isNeedToDeliver;
    }

    static public void setEnableMultitouchGestures(boolean isNeedToEnableMultitouchGestures) {
        mEnableMultitouchGestures = isNeedToEnableMultitouchGestures;
    }

    static public boolean getPreserveGlContextOnPause(){
        return mPreserveGlContext;
    }

    static public void setPreserveGlContextOnPause(boolean isNeedToPreserve){
        mPreserveGlContext = isNeedToPreserve;
    }

    public SylarixRenderer getRenderer(){
        return mRenderer;
    }

    /**
     * True only between a primary down and the next up, cancel, secondary down or resume.
     */
    public boolean isTouchInProgress(){
        return isTouched;
    }
}
