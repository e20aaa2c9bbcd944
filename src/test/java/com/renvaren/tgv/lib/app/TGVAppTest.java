/*
 * Drives TGVApp through the test viewer and a content provider, with listener writing each app
 * event into events as a short string, so every test compares the whole ordered list with what the
 * engine should report. The tests cover opening a file URI, loading and closing a content URI, a
 * second listener that throws from onDocumentOnScreen, and TGVFile opening content paths. TGVApp
 * is reached through getInstance in every test, so listener is taken off after each one.
 */
package com.renvaren.tgv.lib.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.renvaren.tgv.TGVTestViewer;
import com.renvaren.tgv.lib.TGVCore;
import com.renvaren.tgv.lib.TGVFile;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TGVAppTest {
    /**
     * One entry per event in arrival order; page numbers, counts and URLs are part of the text, so
     * a wrong count or path fails the list comparison.
     */
    private final List<String> events = new ArrayList<>();
    private final TGVAppEventAdapter listener = new TGVAppEventAdapter() {
        @Override public void onInitComplete(TGVAppInitCompleteEvent e) { events.add("init"); }
        @Override public void onDocumentLoaded(TGVAppDocumentLoadedEvent e) { events.add(e.getStatus() + " " + e.getPageCount()); }
        @Override public void onScreenPagesChanged(int page, int pages) { events.add("page " + page + "/" + pages); }
        @Override public void onDocumentOnScreen(String url) { events.add("on screen " + url); }
        @Override public void onDocumentClosed() { events.add("closed"); }
    };

    /**
     * Removing listener from the instance getInstance returns keeps it from recording events
     * during a later test.
     */
    @After
    public void removeListener() {
        TGVApp.getInstance().removeAppEventListener(listener);
    }

    @Test
    public void startsWithAFileUriLoadsAContentUriAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "three.txt");
        // Form feeds split the text into three pages, which is why the load reports FULLY_LOADED 3
        // and the first screen shows page 1/3.
        Files.write(file.toPath(), "one\ftwo\fthree".getBytes());
        // Registers the test viewer's provider under its authority, so the content URI naming
        // three.txt below can be opened through it.
        Robolectric.setupContentProvider(TGVTestViewer.Documents.class, TGVTestViewer.AUTHORITY);

        // By the time open returns, the init, load, page and on-screen events have been recorded,
        // in that order.
        TGVTestViewer viewer = TGVTestViewer.open(Uri.fromFile(file), listener);
        assertEquals(Arrays.asList("init", "FULLY_LOADED 3", "page 1/3", "on screen " + file.getPath()), events);
        // The engine drew a white page into the display's buffer.
        int[] pixels = viewer.getTgvDisplay().screenGetBuffer();
        // The buffer is read row by row with 320 pixels a row, so index 240 * 320 + 160 = 76960 is
        // column 160 of row 240, the centre of a 320 by 480 area; 0xFFFFFFFF is opaque white.
        assertEquals(0xFFFFFFFF, pixels[240 * 320 + 160]);

        events.clear();
        Uri content = Uri.parse("content://" + TGVTestViewer.AUTHORITY + "/three.txt");
        // The provider gives the descriptor; the stream comes as registered, since closing a
        // descriptor's stream needs java.io opened to Robolectric.
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        // Load and close are both called before the main looper runs; the expected list shows the
        // load's events still come out, ahead of closed.
        TGVApp.getInstance().loadDocument(content, context, TGVAppLoadFlags.NONE);
        TGVApp.getInstance().closeDocument();
        shadowOf(Looper.getMainLooper()).idle();
        // A content URI's on-screen path is built from /content/, the authority and the URI path,
        // ending in content.txt rather than the file's own name.
        assertEquals(Arrays.asList("FULLY_LOADED 3", "page 1/3",
                "on screen /content/" + TGVTestViewer.AUTHORITY + "/three.txt/content.txt", "closed"), events);
    }

    @Test
    public void aListenerThrowingWhenTheDocumentIsOnScreenLeavesTheAppRunning() throws Exception {
        Uri document = TGVTestViewer.document("screen.txt", "one");
        TGVTestViewer viewer = TGVTestViewer.open(document, listener);
        TGVAppEventAdapter throwing = new TGVAppEventAdapter() {
            @Override public void onDocumentOnScreen(String url) { throw new IllegalStateException(url); }
        };
        TGVApp.getInstance().addAppEventListener(throwing);
        events.clear();
        // The finally block takes the throwing listener off even if loadDocument or idle fails, so
        // it cannot reach other tests.
        try {
            TGVApp.getInstance().loadDocument(document, viewer, TGVAppLoadFlags.NONE);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TGVApp.getInstance().removeAppEventListener(throwing);
        }
        // Reaching this line means neither loadDocument nor idle let the IllegalStateException
        // out, and listener still got its on-screen event.
        assertTrue(events.contains("on screen " + document.getPath()));
    }

    /**
     * Takes the first public TGVFile method with this name, whatever its parameters, and casts its
     * result to Integer before it is unboxed.
     */
    private static int call(TGVFile files, String name, Object... args) throws Exception {
        for (Method method : TGVFile.class.getMethods()) {
            if (method.getName().equals(name)) return (Integer) method.invoke(files, args);
        }
        throw new NoSuchMethodException(name);
    }

    /** Content files as the engine opens them: whole size, no size, descriptors closed. */
    @Test
    public void contentFilesOpenWithTheirSizeAndLeaveNoDescriptorOpen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ten.txt holds ten bytes, so a seek two back from the end lands at 8; empty.txt holds
        // none.
        Files.write(new File(context.getFilesDir(), "ten.txt").toPath(), "0123456789".getBytes());
        Files.write(new File(context.getFilesDir(), "empty.txt").toPath(), new byte[0]);
        Robolectric.setupContentProvider(TGVTestViewer.Documents.class, TGVTestViewer.AUTHORITY);
        Uri content = Uri.parse("content://" + TGVTestViewer.AUTHORITY + "/ten.txt");
        // Like a pipe's, the provider's stream tells less than the whole file as available.
        shadowOf(context.getContentResolver()).registerInputStreamSupplier(content,
                () -> new ByteArrayInputStream("0123456789".getBytes()) {
                    // available reports at most one byte while any remain, so a size read from
                    // available would be 1 instead of 10.
                    @Override public synchronized int available() { return Math.min(1, super.available()); }
                });
        new TGVCore(context);
        TGVFile files = new TGVFile(context);
        int[] descriptors = new int[2];
        // The same opens run twice, and the descriptor count after each pass must match; a
        // descriptor left open per pass would make the second count higher.
        for (int pass = 0; pass < 2; pass++) {
            // Each pass opens the file once by a /content/ path naming authority, file and a name
            // after it, and once by the path addContentUri gives for the registered URI.
            for (String path : new String[] {"/content/" + TGVTestViewer.AUTHORITY + "/ten.txt/ten.txt", files.addContentUri(content)}) {
                Object stream = files.fileOpen(path, 0);
                assertEquals(10, call(files, "fileSize", stream));
                // SEEK_END counts from the whole size, 10 - 2 = 8, so this also shows the end is
                // taken from the real size and not from available.
                assertEquals(8, call(files, "fileSeek", stream, -2, TGVFile.SEEK_END));
                call(files, "fileClose", stream);
            }
            // /proc/self/fd lists one entry per descriptor the process holds open.
            descriptors[pass] = new File("/proc/self/fd").list().length;
        }
        assertEquals(descriptors[0], descriptors[1]);
        // A descriptor without a size (0 here; -1 for a pipe) leaves the buffer at its default.
        Object empty = files.fileOpen("/content/" + TGVTestViewer.AUTHORITY + "/empty.txt/empty.txt", 0);
        // Opening the empty file does not fail, and its size comes back as its true 0.
        assertEquals(0, call(files, "fileSize", empty));
    }
}
