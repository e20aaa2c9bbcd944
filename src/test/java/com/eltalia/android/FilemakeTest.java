/*
 * Checks that Filemake copies raw resources into a DwgViewer folder on external storage, with the
 * storage state set through ShadowEnvironment before each call. The copy happens when storage is
 * mounted and the constructor flag is 0, and not when either one differs. InputFontFile is also
 * run against a Resources whose streams are all empty.
 */
package com.eltalia.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilemakeTest {

    @Test
    public void copiesTheRawResourcesByNameWhenStorageIsMounted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context context = RuntimeEnvironment.getApplication();
        new Filemake(0).makeDirAndCopy(context);

        File root = new File(Environment.getExternalStorageDirectory(), "DwgViewer");
        assertTrue(new File(root, "adinit.dat").isFile());
        assertTrue(new File(root, "Fonts/simsun.ttf").isFile());
        assertTrue(new File(root, "Fonts/gbcbig.shx").isFile());
        File sample = new File(root, "Samples/sample_1.dwg");
        // The copied sample must match R.raw.sample_1 byte for byte, so the copy may neither cut
        // nor pad the data.
        try (InputStream in = context.getResources().openRawResource(R.raw.sample_1)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(sample.toPath()));
        }
    }

    @Test
    public void copiesNothingWhenStorageIsNotMountedOrFlagIsNotZero() {
        Context context = RuntimeEnvironment.getApplication();
        File root = new File(Environment.getExternalStorageDirectory(), "DwgViewer");
        // Both calls start with the folder absent, so neither an unmounted state nor flag 1 may
        // create even the directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        new Filemake(0).makeDirAndCopy(context);
        assertFalse(root.exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new Filemake(1).makeDirAndCopy(context);
        assertFalse(root.exists());
    }

    @Test
    public void copiesAnEmptyResourceToAnEmptyFile() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources res = app.getResources();
        // Every raw resource here reads as empty, so the copy hits end of stream on its first
        // read.
        Resources empty = new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
            @Override
            public InputStream openRawResource(int id) {
                return new ByteArrayInputStream(new byte[0]);
            }
        };
        // The wrapper hands Filemake that Resources in place of the app's own.
        Context context = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return empty;
            }
        };
        File font = new File(app.getFilesDir(), "empty.ttf");
        // One byte is written beforehand, so a length of 0 afterwards proves the file was
        // rewritten rather than left alone.
        Files.write(font.toPath(), new byte[] { 1 });
        // A daemon thread and a 20-second join turn a copy loop that never ends into a failure
        // instead of a hung run.
        Thread copy = new Thread(() -> new Filemake(0).InputFontFile(context, font, R.raw.simsun));
        copy.setDaemon(true);
        copy.start();
        copy.join(20000);
        assertFalse(copy.isAlive());
        assertEquals(0, font.length());
    }
}
