/*
 * start walks the chain of activities, show prints and draws each screen, and texts collects
 * visible text depth first. The walk ends when a screen starts nothing within its wait, or after
 * the nineteenth screen.
 */
package com.dorlavia.inteplm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavia.inteplm.activity.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app as a device would, under Robolectric (mvn test -Dtest=Launcher).
 * Starts the launcher activity, follows each activity the app starts and, for each screen,
 * prints the activity, its visible texts, any dialog and the last toast, and writes
 * target/screens/NN-Activity.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // Marks external storage as mounted, so app code that checks the storage state before
        // using it goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // n runs from 1 to 19, which caps the walk so an app that keeps starting activities cannot
        // run forever.
        for (int n = 1; activity != null && n < 20; n++) {
            Intent next = null;
            // Waits up to 100 rounds for the screen to start another activity. Each round advances
            // the main looper by 100 ms, which runs posted delays such as a splash timer, and
            // sleeps 20 ms for work on other threads. A screen that starts nothing therefore ends
            // the walk after about 10 s of looper time.
            for (int wait = 0; wait < 100 && next == null; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The screen is shown after the wait, so any texts, dialogs and toasts it produced
            // while running are included.
            show(n, activity);
            // Builds the next activity from the class named in the started intent and passes that
            // same intent to it, so the activity sees the same data and extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(int n, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + n + " " + name + (activity.isFinishing() ? " (finished)" : ""));
        StringBuilder texts = new StringBuilder();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("texts:" + texts);
        // Only the latest dialog overall is checked, and it is printed only while it is showing,
        // so a dialog still open from an earlier screen is printed again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            StringBuilder d = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), d);
            System.out.println("dialog:" + d);
        }
        // The latest toast may come from any screen so far, so an earlier screen's toast can
        // repeat here.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        View root = activity.getWindow().getDecorView();
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been laid out has a width or height of 0, which createBitmap
        // rejects, so each side is raised to at least 1.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file name pads n to two digits, e.g. screen 3 of StartActivity becomes
        // 03-StartActivity.png, so the files sort in order.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", n, name)))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // A view that is not visible skips its whole subtree, so the texts of its children are
        // left out too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews, including unlabelled buttons, add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
