/*
 * Robolectric tests that drive the game's input handling and check what reaches it. The first test
 * starts the activity through Host and sends touch, key, trackball and tilt-sensor events in
 * groups with pauses between them. It then counts lines in the text that Host.printed returns for
 * that block, so a line that is missing or repeated fails. The other two tests call InputManager's
 * onMotionEvent or onKeyEvent directly and read the result back with getBufferedInput into an
 * InputBuffer.
 */
package com.telvavan.tankhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class InputTest {

    /** A touch event with the given pointers, each {id, x, y}. */
    private static MotionEvent touch(int action, int[]... pointers) {
        // MotionEvent.obtain takes pointer ids and coordinates as parallel arrays, so entry i of
        // both comes from pointers[i]. That index i is the pointer index that the ACTION_POINTER_*
        // actions encode.
        int[] ids = new int[pointers.length];
        PointerCoords[] coords = new PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            ids[i] = pointers[i][0];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[i][1];
            coords[i].y = pointers[i][2];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now. Meta state, device id, edge flags, source and
        // flags are 0, and both precisions are 1.
        return MotionEvent.obtain(now, now, action, pointers.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Each code is pressed and released before the next one, so no key stays held across another.
     */
    private static void keys(Application activity, int... codes) {
        for (int code : codes) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void touchKeysTrackballAndTiltReachTheEngineOnce() throws Exception {
        // The events are sent in groups with pauses between them. The expected lines are checked
        // after the block returns, against the whole text it printed.
        String out = Host.printed(() -> {
            ActivityController<Application> controller = Host.start();
            Application activity = controller.get();
            int[] first = {0, 120, 80}, moved = {0, 130, 90}, second = {1, 300, 200}, secondMoved = {1, 310, 210};
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, first));
            // Pointer index 1 is shifted into the action's index bits, so the second entry (id 1)
            // is the one going down. The first pointer is listed again because each multi-pointer
            // event carries every current pointer.
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, first, second));
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, moved, secondMoved));
            // Both pointers are still listed here, and index 1 names the one lifting. The final
            // ACTION_UP then carries only pointer 0.
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, moved, secondMoved));
            activity.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, moved));
            // The pauses give the running engine time to read the input before the next group.
            Thread.sleep(100);
            // W goes down alone, then right and back are each tapped while W stays down, and W
            // goes up last.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
            Thread.sleep(100);
            keys(activity, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_BACK);
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W));
            Thread.sleep(100);

            InputManager.setInputMethod(InputManager.INPUT_METHOD_TRACKBALL);
            long now = SystemClock.uptimeMillis();
            // This obtain overload gives a single relative movement of (0.5, -0.25). It is
            // expected below as "trackball motion(0.50,-0.25)" exactly once.
            activity.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 0.5f, -0.25f, 0));
            Thread.sleep(100);
            activity.dispatchTrackballEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
            Thread.sleep(100);

            SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            ShadowSensorManager shadowSensors = shadowOf(sensors);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
            shadowSensors.addSensor(accelerometer);
            shadowSensors.addSensor(magnetic);
            InputManager.setInputMethod(InputManager.INPUT_METHOD_TILT);
            try {
                // Held flat: no pitch or roll, so the tilt is the resting offset, -0.7 rad * 50.
                for (int i = 0; i < 3; i++) {
                    shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).build());
                    shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                            .setSensor(magnetic).setValues(new float[] {0, 20, -40}).build());
                }
                Thread.sleep(100);
            } finally {
                // setInputMethod is a static call, so it is set back to touchscreen here even when
                // the block fails. Otherwise tilt input could carry into later tests.
                InputManager.setInputMethod(InputManager.INPUT_METHOD_TOUCHSCREEN);
                controller.pause().stop().destroy();
            }
            // After destroy, no sensor listener may still be registered with the shadow manager.
            assertTrue(shadowSensors.getListeners().isEmpty());
        });
        for (String once : new String[] {" down(id 0, 120,80)", " down2(id 1, 300,200)", " move(id 0, 130,90)",
                " move2(id 1, 310,210)", " up2(id 1, 310,210)", " up(id 0, 130,90)", "trackball motion(0.00,-1.00)",
                "trackball motion(1.00,0.00)", "extra push 1", "trackball motion(0.50,-0.25)"}) {
            // Each expected line must occur exactly once. The message holds the whole output to
            // help diagnose a failure.
            assertEquals(once + " in\n" + out, 1, Host.count(out, once));
        }
        int pushes = Host.count(out, "trackball push"); // W released, trackball released: 2 unless one update took both
        assertTrue(out, pushes == 1 || pushes == 2);
        // Here y is -0.7 * 50 = -35.00. The optional minus before 0.00 accepts an x printed as
        // negative zero.
        assertTrue(out, out.matches("(?s).*trackball motion\\(-?0\\.00,-35\\.00\\).*"));
    }

    @Test
    public void aTapAfterAnUpTakesTheSecondSlotAThirdPointerIsDroppedAndListedModelsLackMultitouch() {
        InputManager input = new InputManager();
        int[] tap = {0, 10, 10}, again = {0, 20, 20}, third = {2, 30, 30};
        input.onMotionEvent(touch(MotionEvent.ACTION_DOWN, tap));
        input.onMotionEvent(touch(MotionEvent.ACTION_UP, tap));
        input.onMotionEvent(touch(MotionEvent.ACTION_DOWN, again));
        // Pointer index 2 marks the third entry, id 2 at (30,30), as going down. The assertions
        // below check that the second slot still holds pointer id 0 from the press at (20,20).
        input.onMotionEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, again, tap, third));
        InputBuffer read = new InputBuffer();
        input.getBufferedInput(read);
        // The first tap keeps its own down and up, both at x 10, even though a new press followed
        // it before this read.
        assertTrue(read.mDown && read.mUp && read.mDownX == 10 && read.mUpX == 10);
        assertTrue(read.mDown2 && read.mDownX2 == 20 && read.mPointerId2 == 0);

        ShadowBuild.setModel("nexus one");
        // The check reads the model when it is called. isDistinctMTouchSupported reports that
        // result until the next check, so the model is set before each call.
        InputManager.checkDistinctMultitouch();
        assertFalse(InputManager.isDistinctMTouchSupported());
        ShadowBuild.setModel("Pixel");
        InputManager.checkDistinctMultitouch();
        assertTrue(InputManager.isDistinctMTouchSupported());
    }

    @Test
    public void releasingOneDirectionKeyKeepsTheOthersHeld() {
        InputManager input = new InputManager();
        InputBuffer read = new InputBuffer();
        input.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_D));
        input.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        input.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        input.getBufferedInput(read);
        // D is still down at this read, so no push is reported yet. It appears only once D, the
        // last held key, is released.
        assertFalse(read.mTrackBallPush);
        input.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D));
        input.getBufferedInput(read);
        assertTrue(read.mTrackBallPush);
    }
}
