/*
 * Drives CheckUserAuthActivity with VIEW intents under Robolectric against local DocumentServer
 * instances, then checks which viewer it starts and with what file. open builds the activity,
 * waits until it finishes and returns the intent it started. viewed takes the file the viewer
 * receives from either the "file" extra or the intent data. The tests cover every file type both
 * encrypted and plain, an assembly with encrypted parts, the error toasts, and a content Uri from
 * another app.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.app;
import static com.dorlavia.inteplm.AppHarness.document;
import static com.dorlavia.inteplm.AppHarness.read;
import static com.dorlavia.inteplm.AppHarness.server;
import static com.dorlavia.inteplm.AppHarness.start;
import static com.dorlavia.inteplm.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorlavia.inteplm.R;

import java.io.File;
import java.io.FileInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DocumentServer;

/** Each file type, encrypted and plain, reaches its viewer with the decrypted copy. */
@RunWith(RobolectricTestRunner.class)
public class CheckUserAuthActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DocumentServer server;
    private DocumentServer other;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "docs");

    @After
    public void stop() {
        // Either server may be unset when a test never starts it, so only the non-null ones are
        // stopped.
        for (DocumentServer s : new DocumentServer[] {server, other}) {
            if (s != null) {
                s.stop();
            }
        }
    }

    /** Opens the file as the app does and gives the intent the screen starts, or null. */
    static Intent open(Uri uri) throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, uri);
        CheckUserAuthActivity activity = Robolectric.buildActivity(CheckUserAuthActivity.class, view).setup().get();
        // The activity finishes once it has either started a viewer or shown a toast, so waiting
        // for that lets its background work complete; getNextStartedActivity is null when it only
        // showed a toast.
        waitFor(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The decrypted or plain copy that the viewer is given. */
    static File viewed(Intent intent) {
        String file = intent.getStringExtra("file");
        // The 3D viewer receives its path in the "file" extra, while the other viewers receive it
        // as the intent data.
        return new File(file != null ? file : intent.getData().getPath());
    }

    @Test
    public void eachTypeReachesItsViewerEncryptedAndPlain() throws Exception {
        // Runs the app's start against the server first, so the key file it fetches is in place
        // before documents are enciphered and opened.
        start(server = server(folder.getRoot()));
        String[][] types = {
                {"a.pdf", "com.artifex.mupdfdemo.MuPDFActivity"},
                {"a.png", FlowShowImageActivity.class.getName()},
                {"a.txt", FlowShowTxtActivity.class.getName()},
                {"a.tif", "com.seltanor.TiffImageViewer"},
                {"a.dwg", "com.eltalia.android.TeighaDwgActivity"},
                {"a.ivp", "prinovex.Android.osgViewer"},
                {"a.docx", "com.renvaren.tgv.app.smartoffice.MyRenvarenViewer"}};
        // Each extension is written twice, once enciphered and once plain, into folders named true
        // and false so the two copies do not overwrite each other.
        for (String[] type : types) {
            for (boolean encrypted : new boolean[] {true, false}) {
                File source = document(new File(dir, String.valueOf(encrypted)), type[0], "text of " + type[0], encrypted);
                Intent intent = open(Uri.fromFile(source));
                // The file name is the assertion message, so a failure names the type that failed.
                assertEquals(type[0], type[1], intent.getComponent().getClassName());
                assertEquals(type[0], "text of " + type[0], read(viewed(intent)));
                // An encrypted source must reach the viewer as a deciphered copy at another path,
                // while a plain source is passed as the same file.
                assertEquals(encrypted, !viewed(intent).equals(source));
            }
        }
    }

    @Test
    public void anAssemblyHasItsPartsDecryptedBesideIt() throws Exception {
        start(server = server(folder.getRoot()));
        // The chain runs from root.iva to sub.iam to part.prt, and the test expects the .iam and
        // .prt names in the XML to resolve to sub.iva and part.ivp in the same folder.
        document(dir, "part.ivp", "part", true);
        document(dir, "sub.iva", "<asm><child Type=\"prt\" DisplayName=\"p\" FullFileName=\"C:\\m\\part.prt\"/></asm>", false);
        File root = document(dir, "root.iva", "<asm><child Type=\"asm\" DisplayName=\"s\" FullFileName=\"C:\\m\\sub.iam\"/></asm>", true);
        Intent intent = open(Uri.fromFile(root));
        assertEquals("prinovex.Android.osgViewer", intent.getComponent().getClassName());
        File opened = viewed(intent);
        assertEquals("root.iva", intent.getStringExtra("sourceFile"));
        assertTrue(read(opened).contains("sub.iam"));
        // The deciphered root's folder must also hold the deciphered part and the sub-assembly, so
        // the viewer finds the whole tree in one place.
        assertEquals("part", read(new File(opened.getParentFile(), "part.ivp")));
        assertTrue(new File(opened.getParentFile(), "sub.iva").isFile());
    }

    @Test
    public void unknownTypeMissingKeyFileAndOtherServersKeyGiveTheirToasts() throws Exception {
        // An unknown extension yields no viewer and the download-open error toast.
        File wrongType = document(dir, "a.xyz", "x", false);
        assertNull(open(Uri.fromFile(wrongType)));
        assertEquals(app().getString(R.string.msg_flow_download_open_file_error), ShadowToast.getTextOfLatestToast());

        // A server is started but the app is never pointed at it, so opening an encrypted file
        // gives the key-check toast instead of a viewer.
        server = server(folder.newFolder("a"));
        File encrypted = document(dir, "b.pdf", "secret", true);
        assertNull(open(Uri.fromFile(encrypted)));
        assertEquals(app().getString(R.string.msg_auth_background_check_cormark_error), ShadowToast.getTextOfLatestToast());

        // Once the app has run its start against a second server with its own folder, the file
        // written earlier still fails to open, now with the general open-file toast.
        start(other = server(folder.newFolder("b")));
        assertNull(open(Uri.fromFile(encrypted)));
        assertEquals(app().getString(R.string.msg_open_file_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContentUriFromAnotherAppIsCopiedAndOpened() throws Exception {
        File shared = document(new File(dir, "shared"), "note.txt", "shared text", false);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "note.txt");
        Uri uri = Uri.parse("content://other.app/note");
        // The shadow resolver serves the file's bytes for the content Uri, and the cursor supplies
        // its display name, which the activity uses to name the copy.
        shadowOf(app().getContentResolver()).registerInputStream(uri, new FileInputStream(shared));
        org.robolectric.fakes.RoboCursor cursor = new org.robolectric.fakes.RoboCursor();
        cursor.setColumnNames(java.util.Arrays.asList(MediaStore.MediaColumns.DISPLAY_NAME));
        cursor.setResults(new Object[][] {{"note.txt"}});
        shadowOf(app().getContentResolver()).setCursor(uri, cursor);
        Intent intent = open(uri);
        assertEquals(FlowShowTxtActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("shared text", read(viewed(intent)));
        // The copy lands in inteplm/tmp under external storage and keeps the display name.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "inteplm/tmp/note.txt"), viewed(intent));

        // A content Uri with no registered stream or cursor cannot be copied, which leads to the
        // cant-find-path toast.
        Robolectric.buildActivity(CheckUserAuthActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("content://other.app/unknown"))).setup();
        assertEquals(app().getString(R.string.cant_find_file_path), ShadowToast.getTextOfLatestToast());
    }
}
