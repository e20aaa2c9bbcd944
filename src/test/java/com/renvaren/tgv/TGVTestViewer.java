package com.renvaren.tgv;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.renvaren.tgv.lib.TGVDisplay;
import com.renvaren.tgv.lib.app.TGVApp;
import com.renvaren.tgv.lib.app.TGVAppEventAdapter;
import com.renvaren.tgv.lib.app.TGVAppEventListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A viewer as the app builds it on TGVBase: once its display is ready it starts the engine with
 * the document of its intent. Also serves the tests' documents as content Uris.
 */
public class TGVTestViewer extends TGVBase {
    public static final String AUTHORITY = "com.renvaren.tgv.test.documents";

    private TGVDisplay display;

    public TGVDisplay getTgvDisplay() {
        return display;
    }

    @Override
    public void onViewReady() {
        TGVApp.getInstance().start(getFilesDir().getPath(), getIntent().getData(), this);
    }

    /** Writes a document into the app's files directory and gives its file Uri. */
    public static Uri document(String name, String text) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Opens a document the way the app does, with the listener registered, and idles. */
    public static TGVTestViewer open(Uri document) {
        return open(document, new TGVAppEventAdapter());
    }

    public static TGVTestViewer open(Uri document, TGVAppEventListener listener) {
        TGVTestViewer viewer = Robolectric.buildActivity(TGVTestViewer.class,
                new Intent(Intent.ACTION_VIEW, document)).setup().get();
        TGVApp.getInstance().addAppEventListener(listener);
        ViewGroup group = (ViewGroup) viewer.findViewById(android.R.id.content);
        SurfaceView view = find(group);
        viewer.display = (TGVDisplay) view;
        viewer.display.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 320, 480);
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /**
     * Fires events on a second thread, as the engine does from its own, while this thread adds
     * and removes two listeners; fails if firing throws or does not finish.
     */
    public static <L> void fireWhileListenersChange(Runnable fire, Consumer<L> add, Consumer<L> remove, L one, L two)
            throws InterruptedException {
        Throwable[] thrown = new Throwable[1];
        AtomicBoolean done = new AtomicBoolean();
        Thread engine = new Thread(() -> {
            try {
                while (!done.get()) fire.run();
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        engine.setDaemon(true);
        engine.start();
        for (long end = System.currentTimeMillis() + 1000; engine.isAlive() && System.currentTimeMillis() < end; ) {
            add.accept(one);
            add.accept(two);
            remove.accept(one);
            remove.accept(two);
        }
        done.set(true);
        engine.join(1000);
        assertFalse("firing did not finish", engine.isAlive());
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SurfaceView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TGVDisplay) return (SurfaceView) group.getChildAt(i);
            if (group.getChildAt(i) instanceof ViewGroup) {
                SurfaceView v = find((ViewGroup) group.getChildAt(i));
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Serves the files of the app's files directory as content Uris. */
    public static class Documents extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getFilesDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
