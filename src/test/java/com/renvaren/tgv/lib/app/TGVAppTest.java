package com.renvaren.tgv.lib.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.renvaren.tgv.TGVTestViewer;

import java.io.ByteArrayInputStream;
import java.io.File;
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
    private final List<String> events = new ArrayList<>();
    private final TGVAppEventAdapter listener = new TGVAppEventAdapter() {
        @Override public void onInitComplete(TGVAppInitCompleteEvent e) { events.add("init"); }
        @Override public void onDocumentLoaded(TGVAppDocumentLoadedEvent e) { events.add(e.getStatus() + " " + e.getPageCount()); }
        @Override public void onScreenPagesChanged(int page, int pages) { events.add("page " + page + "/" + pages); }
        @Override public void onDocumentOnScreen(String url) { events.add("on screen " + url); }
        @Override public void onDocumentClosed() { events.add("closed"); }
    };

    @After
    public void removeListener() {
        TGVApp.getInstance().removeAppEventListener(listener);
    }

    @Test
    public void startsWithAFileUriLoadsAContentUriAndCloses() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "three.txt");
        Files.write(file.toPath(), "one\ftwo\fthree".getBytes());
        Robolectric.setupContentProvider(TGVTestViewer.Documents.class, TGVTestViewer.AUTHORITY);

        TGVTestViewer viewer = TGVTestViewer.open(Uri.fromFile(file), listener);
        assertEquals(Arrays.asList("init", "FULLY_LOADED 3", "page 1/3", "on screen " + file.getPath()), events);
        // The engine drew a white page into the display's buffer.
        int[] pixels = viewer.getTgvDisplay().screenGetBuffer();
        assertEquals(0xFFFFFFFF, pixels[240 * 320 + 160]);

        events.clear();
        Uri content = Uri.parse("content://" + TGVTestViewer.AUTHORITY + "/three.txt");
        // The provider gives the descriptor; the stream comes as registered, since closing a
        // descriptor's stream needs java.io opened to Robolectric.
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
        TGVApp.getInstance().loadDocument(content, context, TGVAppLoadFlags.NONE);
        TGVApp.getInstance().closeDocument();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FULLY_LOADED 3", "page 1/3",
                "on screen /content/" + TGVTestViewer.AUTHORITY + "/three.txt/content.txt", "closed"), events);
    }
}
