package com.renvaren.tgv.app.smartoffice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvaren.tgv.lib.TGVDisplay;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs a viewer under Robolectric against the engine stand-in, and plays the engine's part where
 * the stand-in has no command that makes it call back: its package-private fire methods are
 * called as the engine calls them.
 */
final class Viewers {

    /** Starts the viewer on the document and lays out its display, which starts the engine. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Uri document, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (document != null) {
            intent.setDataAndType(document, mime);
        }
        return open(type, intent);
    }

    /** Starts the viewer on the intent and lays out its display, which starts the engine. */
    static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        TGVDisplay display = find(controller.get().getWindow().getDecorView(), TGVDisplay.class, null);
        display.surfaceChanged(display.getHolder(), PixelFormat.RGBA_8888, 320, 480);
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the dialog's button and lets its handler run. */
    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Calls the engine callback name on target, as the engine does, and delivers its events. */
    static void fire(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                idle();
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** The first view of the type under root, with the given text unless text is null. */
    static <V extends View> V find(View root, Class<V> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V v = find(group.getChildAt(i), type, text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
