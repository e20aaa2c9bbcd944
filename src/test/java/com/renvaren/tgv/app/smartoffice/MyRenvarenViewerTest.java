/*
 * Opens office documents in MyRenvarenViewer through the engine and follows the viewer's timeline.
 * A loading dialog and a licence refusal appear at once; after more than two seconds two watermark
 * layers are in the window manager and the loading dialog is gone. Destroying the viewer closes
 * the document in the engine and removes both layers. The engine's load and close events are
 * collected in a list by an app listener, which is added per test and removed after each.
 */
package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;

import com.renvaren.tgv.lib.TGVCore;
import com.renvaren.tgv.lib.TGVDisplay;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class MyRenvarenViewerTest {
    /**
     * Holds "loaded n" with the page count, then "closed". It is cleared for each document so each
     * iteration compares only its own events.
     */
    private final List<String> engine = new ArrayList<>();
    private final TGVAppEventAdapter listener = new TGVAppEventAdapter() {
        @Override public void onDocumentLoaded(TGVAppDocumentLoadedEvent e) { engine.add("loaded " + e.getPageCount()); }
        @Override public void onDocumentClosed() { engine.add("closed"); }
    };

    @After
    public void removeListener() {
        TGVApp.getInstance().removeAppEventListener(listener);
    }

    /** The watermark layers in the window manager: the water_mark layout and the text's tiles. */
    private static long watermarks(MyRenvarenViewer viewer) {
        // Counts the views Robolectric's window manager holds. A view counts if it is the
        // water_mark layout or has a bitmap background, so any other bitmap-backed window view
        // would count too.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(viewer.getWindowManager())).getViews();
        return views.stream().filter(v -> v.getId() == R.id.fl_water_mark || v.getBackground() instanceof BitmapDrawable).count();
    }

    @Test
    public void opensOfficeDocumentsUnderAWatermarkAndRefusesTheLicence() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[][] documents = {
            {"report.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "one\ftwo"},
            {"sheet.xls", "application/vnd.ms-excel", "a1;b1\fa2;b2\fa3;b3"},
        };
        // The TGVCore is built before the app listener is added to the TGVApp instance.
        new TGVCore(context);
        TGVApp.getInstance().addAppEventListener(listener);
        // Both documents run in one test, so dialogs shown for the first stay in ShadowDialog's
        // list during the second.
        for (String[] document : documents) {
            engine.clear();
            File file = new File(context.getFilesDir(), document[0]);
            Files.write(file.toPath(), document[2].getBytes());

            ActivityController<MyRenvarenViewer> controller =
                    Viewers.open(MyRenvarenViewer.class, Uri.fromFile(file), document[1]);
            MyRenvarenViewer viewer = controller.get();
            // The loading dialog was shown (the machine may be slow enough for its 2 s to be over).
            assertTrue(ShadowDialog.getShownDialogs().contains(viewer.dialog));
            assertEquals(viewer.getString(R.string.loading), shadowOf(viewer.dialog).getMessage());
            // The engine loaded the document and drew its first page, white, into the display.
            assertEquals("[loaded " + document[2].split("\f").length + "]", engine.toString());
            TGVDisplay display = Viewers.find(viewer.getWindow().getDecorView(), TGVDisplay.class, null);
            // With rows of 320 pixels, index 240 * 320 + 160 is row 240, column 160, the centre of
            // a 320 by 480 screen, and it must be opaque white.
            assertEquals(0xFFFFFFFF, display.screenGetBuffer()[240 * 320 + 160]);
            // The licence server refused.
            Dialog licence = ShadowDialog.getShownDialogs().stream()
                    .filter(d -> d instanceof InvalidLicenseDialog).reduce((a, b) -> b).get();
            assertTrue(licence.isShowing());
            assertEquals(viewer.getString(R.string.invalid_license), ((ShadowAlertDialog) Shadow.extract(licence)).getMessage());

            // A real sleep past the two seconds, after which idling runs the delayed work that
            // adds the watermarks and hides the loading dialog.
            Thread.sleep(2200);
            Viewers.idle();
            assertEquals(2, watermarks(viewer));
            assertFalse(viewer.dialog.isShowing());

            controller.pause().stop().destroy();
            Viewers.idle();
            // Destroying the viewer closes the document in the engine, appending "closed" after
            // the load event, and takes both watermark layers away.
            assertEquals("[loaded " + document[2].split("\f").length + ", closed]", engine.toString());
            assertEquals(0, watermarks(viewer));
        }
    }

    @Test
    public void viewerClosedWithinTwoSecondsGetsNoWatermark() throws Exception {
        // No document and no type; the viewer is destroyed before two seconds pass, and even after
        // waiting past them no watermark may appear.
        ActivityController<MyRenvarenViewer> controller = Viewers.open(MyRenvarenViewer.class, null, null);
        MyRenvarenViewer viewer = controller.get();
        controller.pause().stop().destroy();
        Thread.sleep(2200);
        Viewers.idle();
        assertEquals(0, watermarks(viewer));
    }
}
