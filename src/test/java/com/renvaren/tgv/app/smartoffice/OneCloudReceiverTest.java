/*
 * Sends the two Box broadcasts to the app and follows each to the RenvarenViewer activity it
 * starts. That activity must carry the same action and a OneCloudData extra. Only VIEW_FILE, which
 * names a file by path, makes the engine load a document; LAUNCH opens the viewer without one.
 * Loaded page counts are gathered by an app listener that is removed after the test.
 */
package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.box.onecloud.android.OneCloudData;
import com.renvaren.tgv.lib.TGVCore;
import com.renvaren.tgv.lib.app.TGVApp;
import com.renvaren.tgv.lib.app.TGVAppDocumentLoadedEvent;
import com.renvaren.tgv.lib.app.TGVAppEventAdapter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneCloudReceiverTest {
    /**
     * Page counts of loaded documents in order, so a second load would add a second entry.
     */
    private final List<Integer> loaded = new ArrayList<>();
    private final TGVAppEventAdapter engine = new TGVAppEventAdapter() {
        @Override public void onDocumentLoaded(TGVAppDocumentLoadedEvent e) { loaded.add(e.getPageCount()); }
    };

    @After
    public void removeListener() {
        TGVApp.getInstance().removeAppEventListener(engine);
    }

    /** Sends the Box app's broadcast and opens the viewer it starts, whose action it checks. */
    private static void request(Application app, Intent broadcast) {
        // Idling lets the receiver handle the broadcast before the started activity is read.
        app.sendBroadcast(broadcast);
        Viewers.idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RenvarenViewer.class.getName(), started.getComponent().getClassName());
        assertEquals(broadcast.getAction(), started.getAction());
        assertTrue(started.getParcelableExtra("one_cloud") instanceof OneCloudData);
        // The viewer is built with the started intent and destroyed at once; its document is
        // loaded while it is set up.
        Viewers.open(RenvarenViewer.class, started).destroy();
    }

    @Test
    public void boxViewFileRequestOpensItsFileInTheViewerAndLaunchOpensNone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File document = new File(app.getFilesDir(), "box-plan.doc");
        // Three form-feed separated pages, so a successful load records 3.
        Files.write(document.toPath(), "one\ftwo\fthree".getBytes());
        new TGVCore(app);
        TGVApp.getInstance().addAppEventListener(engine);

        request(app, new Intent("com.box.android.VIEW_FILE")
                .putExtra("file_name", "plan.doc").putExtra("file_path", document.getPath()));
        // file_path points at the written document, which the viewer loads with its three pages.
        assertEquals("[3]", loaded.toString());

        request(app, new Intent("com.box.android.LAUNCH"));
        // The list still holds only the first load's 3: the launch request opened the viewer
        // without loading anything.
        assertEquals("[3]", loaded.toString());
    }
}
