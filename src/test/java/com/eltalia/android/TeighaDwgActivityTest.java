/*
 * Runs TeighaDwgActivity under Robolectric with the drawing path in the "file" extra and a display
 * name in "sourceFile", and calls onSurfaceChanged and onDrawFrame by hand. The native
 * engineState() returns the engine's state as one line of fields, from init flag and open file to
 * pan and zoom. The engine checks match on that text, so each field's place and spelling matter.
 */
package com.eltalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeighaDwgActivityTest {

    /** The state the engine stand-in (stubs/native/teigha_jni.c) keeps. */
    private static native String engineState();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setup() takes the activity through create, start and resume before the test touches it.
     */
    private ActivityController<TeighaDwgActivity> open(File file) {
        Intent intent = new Intent(context, TeighaDwgActivity.class)
                .putExtra("file", file.getAbsolutePath()).putExtra("sourceFile", "plan.dwg");
        return Robolectric.buildActivity(TeighaDwgActivity.class, intent).setup();
    }

    /**
     * Copies R.raw.sample_2 into the cache and replaces any earlier copy, so both tests can call
     * it.
     */
    private File sample() throws Exception {
        File drawing = new File(context.getCacheDir(), "temp.dwg");
        try (InputStream in = context.getResources().openRawResource(R.raw.sample_2)) {
            Files.copy(in, drawing.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return drawing;
    }

    @Test
    public void opensASampleDrawingTakesTheChoicesAndTearsTheEngineDown() throws Exception {
        File drawing = sample();
        ActivityController<TeighaDwgActivity> controller = open(drawing);
        TeighaDwgActivity activity = controller.get();
        assertEquals("plan.dwg", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // What the GL thread does once the view has its size, then per frame.
        activity.onSurfaceChanged(null, 800, 600);
        activity.onDrawFrame(null);
        // The defaults after one frame are a black background and the Model layout; startsWith
        // leaves the pan and zoom fields unchecked.
        assertTrue(engineState(), engineState().startsWith(
                "inited=1 open=" + drawing.getAbsolutePath() + " renderer=1 size=800x600 frames=1 bg=0,0,0 layout=Model"));

        // Item 2 of the background list is the grey 128,128,128 and item 1 of the layout list is
        // Layout1, as the check after the second frame shows.
        activity.findViewById(R.id.ib_switch_background).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        activity.findViewById(R.id.ib_switch_model).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        activity.onDrawFrame(null);
        assertTrue(engineState(), engineState().contains("frames=2 bg=128,128,128 layout=Layout1"));

        View titleBar = activity.findViewById(R.id.rl_title_bar);
        activity.findViewById(R.id.ib_full_screen).performClick();
        assertEquals(View.GONE, titleBar.getVisibility());
        activity.findViewById(R.id.ib_full_screen).performClick();
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        // Back only finishes the activity; the engine is checked after destroy, when it reports
        // nothing open and no renderer.
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(engineState(), engineState().startsWith("inited=0 open=- renderer=0"));
    }

    @Test
    public void dragsPinchesAndResizesReachTheEngineBeforeTheNextFrame() throws Exception {
        ActivityController<TeighaDwgActivity> controller = open(sample());
        TeighaDwgActivity activity = controller.get();
        activity.onSurfaceChanged(null, 800, 600);
        View view = activity.findViewById(R.id.td_teigha_view);
        // A press at (100,100) and a move to (130,90) make a drag of 30 in x and -10 in y, which
        // the next frame reports as pan=30,-10.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 90, 0));
        assertTrue(engineState(), engineState().contains("frames=0"));
        activity.onDrawFrame(null);
        assertTrue(engineState(), engineState().endsWith("frames=1 bg=0,0,0 layout=Model pan=30,-10 zoom=1"));

        MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        fingers[1].id = 1;
        // The fingers start at x 100 and 200, then spread to 0..300 and then -100..400. The gap
        // grows from 100 to 300 to 500 while the midpoint stays at 150, so the zoom moves away
        // from 1 and the pan stays 30,-10.
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 20, 100, 200, fingers));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 40, 0, 300, fingers));
        view.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 60, -100, 400, fingers));
        activity.onDrawFrame(null);
        assertTrue(engineState(), engineState().contains("pan=30,-10 zoom=") && !engineState().endsWith("zoom=1"));

        // A new size resets pan to 0,0 and zoom to 1 at once; frames is still 2, so no frame was
        // drawn for the resize.
        activity.onSurfaceChanged(null, 600, 800);
        assertTrue(engineState(), engineState().contains("size=600x800 frames=2") && engineState().endsWith("pan=0,0 zoom=1"));
        controller.pause().stop().destroy();
    }

    /** Two fingers on one line, at x=left and x=right. */
    private static MotionEvent pinch(int action, long time, int left, int right, MotionEvent.PointerProperties[] fingers) {
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        at[0].x = left;
        at[0].y = 100;
        at[1].x = right;
        at[1].y = 100;
        return MotionEvent.obtain(0, time, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aFileThatIsNoDrawingShowsTheOpenErrorAndCloses() throws Exception {
        File other = new File(context.getCacheDir(), "notes.dwg");
        // These bytes are not a drawing but carry a .dwg name, so the open fails on the content
        // and not on the extension.
        Files.write(other.toPath(), "PK\3\4 not a drawing".getBytes());
        TeighaDwgActivity activity = open(other).get();
        // Opening fails during setup(): the open-error toast appears and the activity finishes
        // itself.
        assertEquals(context.getString(R.string.tv_open_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
