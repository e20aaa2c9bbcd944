/*
 * Covers the consent dialog that StartActivity shows on a first run. startAndAnswer builds the
 * activity, clicks the given button on the latest AlertDialog, drains the main looper and checks
 * that the activity finishes with either answer. Agreeing writes isFirstRun false and leads
 * through SplashActivity to SetServerActivity with canGoBack false. Refusing leaves isFirstRun
 * true and starts nothing.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The first start asks for consent; agreeing leads to the splash, then server settings. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private StartActivity startAndAnswer(int button) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        // Idling runs work posted by the click before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        return start;
    }

    @Test
    public void agreeingLeadsToTheSplashThenServerSettings() throws Exception {
        StartActivity start = startAndAnswer(DialogInterface.BUTTON_POSITIVE);
        // The default is true, so reading false proves that the flag was written.
        assertFalse(start.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        Intent splash = next(start);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        Intent settings = next(activity);
        assertEquals(SetServerActivity.class.getName(), settings.getComponent().getClassName());
        // The default is true, so false proves that settings opened without a way back.
        assertFalse(settings.getBooleanExtra("canGoBack", true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusingClosesTheApp() {
        StartActivity start = startAndAnswer(DialogInterface.BUTTON_NEGATIVE);
        // isFirstRun still reads true, so the next launch asks for consent again.
        assertTrue(start.getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));
        assertEquals(null, shadowOf(start).getNextStartedActivity());
    }
}
