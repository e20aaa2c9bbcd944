package com.eltalia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

    private ActivityController<TeighaDwgActivity> open(File file) {
        Intent intent = new Intent(context, TeighaDwgActivity.class)
                .putExtra("file", file.getAbsolutePath()).putExtra("sourceFile", "plan.dwg");
        return Robolectric.buildActivity(TeighaDwgActivity.class, intent).setup();
    }

    @Test
    public void opensASampleDrawingTakesTheChoicesAndTearsTheEngineDown() throws Exception {
        File drawing = new File(context.getCacheDir(), "temp.dwg");
        try (InputStream in = context.getResources().openRawResource(R.raw.sample_2)) {
            Files.copy(in, drawing.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ActivityController<TeighaDwgActivity> controller = open(drawing);
        TeighaDwgActivity activity = controller.get();
        assertEquals("plan.dwg", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        // What the GL thread does once the view has its size, then per frame.
        activity.onSurfaceChanged(null, 800, 600);
        activity.onDrawFrame(null);
        assertTrue(engineState(), engineState().startsWith(
                "inited=1 open=" + drawing.getAbsolutePath() + " renderer=1 size=800x600 frames=1 bg=0,0,0 layout=Model"));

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

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertTrue(engineState(), engineState().startsWith("inited=0 open=- renderer=0"));
    }

    @Test
    public void aFileThatIsNoDrawingShowsTheOpenErrorAndCloses() throws Exception {
        File other = new File(context.getCacheDir(), "notes.dwg");
        Files.write(other.toPath(), "PK\3\4 not a drawing".getBytes());
        TeighaDwgActivity activity = open(other).get();
        assertEquals(context.getString(R.string.tv_open_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
