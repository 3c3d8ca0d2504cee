/*
 * Feeds synthetic touch, scroll and keyboard-result events to the game's GL surface view and
 * checks the engine calls they produce. touch() builds one MotionEvent with a finger pointer per
 * point given, pointer ids equal to array positions, all sharing the test's down time.
 * Multi-finger tests use secondPointer to put pointer index 1 in the action, and the checks filter
 * the engine's lines by name prefix.
 */
package com.sylarix.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.sylarix.Game;

import enginestub.EngineLines;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameInputTest {
    private SylarixGLSurfaceView view;
    /**
     * Taken once, when the test instance is created, so all events of a test share it as the
     * gesture's down time.
     */
    private final long downTime = SystemClock.uptimeMillis();

    @Before
    public void startGame() {
        view = Game.start().get().getGLView();
        EngineLines.clear();
    }

    private void touch(int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids match array positions: the first point is pointer 0 and the second is
            // pointer 1.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        // Moves the uptime clock forward, so each event gets a later event time than the one
        // before.
        SystemClock.sleep(20);
        // Meta state, button state, device id, edge flags and flags are 0, precision is 1, and the
        // source is the touchscreen.
        view.onTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, points.length, properties,
                coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    private static int secondPointer(int action) {
        // Shifting 1 into the pointer index bits (shift 8) turns ACTION_POINTER_DOWN, 5, into 261,
        // which marks pointer 1 as the one going down.
        return action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    }

    @Test
    public void oneFingerDownMoveUpReachesTheEngineScaled() {
        touch(MotionEvent.ACTION_DOWN, new float[] {10, 20});
        touch(MotionEvent.ACTION_MOVE, new float[] {30, 40});
        touch(MotionEvent.ACTION_UP, new float[] {50, 60});
        // The expected position of the up event is computed through the view's resolution scale
        // factors.
        int x = (int) (50 * view.getResolutionScaleW());
        int y = (int) (60 * view.getResolutionScaleH());
        // The leading numbers are MotionEvent's action codes: 0 for down, 2 for move, 1 for up.
        assertEquals(Arrays.asList("nativeTouch(0,10,20)", "nativeTouch(2,30,40)", "nativeTouch(1," + x + "," + y + ")"),
                Game.lines("nativeTouch", "nativeCancel"));
    }

    @Test
    public void secondFingerCancelsAndLiftingTheMainFingerHandsTheTouchOn() {
        touch(MotionEvent.ACTION_DOWN, new float[] {10, 20});
        // A second finger going down makes the engine cancel the single touch already under way.
        touch(secondPointer(MotionEvent.ACTION_POINTER_DOWN), new float[] {10, 20}, new float[] {300, 200});
        // Without secondPointer the pointer index is 0, so the main finger lifts, and the touch
        // carries on at the other finger (300,200) with action 5.
        touch(MotionEvent.ACTION_POINTER_UP, new float[] {10, 20}, new float[] {300, 200});
        assertEquals(Arrays.asList("nativeTouch(0,10,20)", "nativeCancelMouse()", "nativeTouch(5,300,200)"),
                Game.lines("nativeTouch", "nativeCancel"));
    }

    @Test
    public void pinchReachesTheEngineAsScaleBeginScaleEnd() {
        touch(MotionEvent.ACTION_DOWN, new float[] {100, 200});
        touch(secondPointer(MotionEvent.ACTION_POINTER_DOWN), new float[] {100, 200}, new float[] {300, 200});
        // Each step moves the fingers 20 further apart on either side, so the span grows from 200
        // to 400 while the focus stays at (200,200).
        for (int step = 1; step <= 5; step++) {
            touch(MotionEvent.ACTION_MOVE, new float[] {100 - 20 * step, 200}, new float[] {300 + 20 * step, 200});
        }
        touch(secondPointer(MotionEvent.ACTION_POINTER_UP), new float[] {0, 200}, new float[] {400, 200});
        touch(MotionEvent.ACTION_UP, new float[] {0, 200});

        List<String> scale = Game.lines("nativeScale");
        assertTrue(scale.toString(), scale.size() >= 3);
        assertTrue(scale.get(0), scale.get(0).startsWith("nativeScaleBegin(200,200,"));
        assertTrue(scale.get(1), scale.get(1).startsWith("nativeScale(200,200,"));
        // The regex keeps the text after the last comma before ")", which is the factor in the
        // last nativeScale line before the end call.
        float factor = Float.parseFloat(scale.get(scale.size() - 2).replaceAll(".*,(.*)\\)", "$1"));
        // The span doubles over the gesture, and any factor above 1.5 counts as a widening pinch.
        assertTrue("factor " + factor, factor > 1.5f);
        assertEquals("nativeScaleEnd()", scale.get(scale.size() - 1));
    }

    @Test
    public void mouseScrollReachesTheEngineAsWheel() {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        // A vertical scroll of -2 is expected to reach the engine unchanged as the wheel amount.
        coords[0].setAxisValue(MotionEvent.AXIS_VSCROLL, -2f);
        view.onGenericMotionEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_SCROLL, 1, properties, coords,
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        assertEquals(Arrays.asList("nativeMouseWheel(-2)"), Game.lines("nativeMouseWheel"));
    }

    @Test
    public void keyboardResultsReachTheEngine() {
        KeyboardStateReceiver receiver = new KeyboardStateReceiver();
        // The receiver is called directly with input method result codes, just as the input method
        // manager would call it.
        receiver.send(InputMethodManager.RESULT_SHOWN, null);
        receiver.send(InputMethodManager.RESULT_UNCHANGED_HIDDEN, null);
        assertEquals(Arrays.asList("nativeOnKeyboardVisibilityChanged(true,true)", "nativeOnKeyboardVisibilityChanged(false,false)"),
                Game.lines("nativeOnKeyboard"));
    }
}
