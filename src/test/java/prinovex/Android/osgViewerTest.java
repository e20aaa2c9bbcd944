/*
 * Opens osgViewer under Robolectric with the model path in "file" and an optional "sourceFile"
 * title, and checks through OsgEngine which parts are loaded. A part file loads only itself. An
 * assembly file is XML whose child elements name parts ("prt") and sub-assemblies ("asm") by
 * DisplayName; they are found as .ivp and .iva files in the assembly's own folder, although their
 * FullFileName paths point elsewhere. Destroying the viewer empties the engine; a missing file
 * gives a toast and the activity finishes.
 */
package prinovex.Android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import osg.OsgEngine;

@RunWith(RobolectricTestRunner.class)
public class osgViewerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * "sourceFile" is added only when one is given, so the null case shows which title the viewer
     * chooses without it.
     */
    private ActivityController<osgViewer> open(File file, String sourceFile) {
        Intent intent = new Intent(context, osgViewer.class).putExtra("file", file.getAbsolutePath());
        if (sourceFile != null) {
            intent.putExtra("sourceFile", sourceFile);
        }
        return Robolectric.buildActivity(osgViewer.class, intent).setup();
    }

    private static String title(osgViewer viewer) {
        return ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void opensAPartAndAnAssemblyWithItsPartsBesideIt() throws Exception {
        File folder = new File(context.getCacheDir(), "iva");
        folder.mkdirs();
        Files.write(new File(folder, "bolt.ivp").toPath(), new byte[] { 1 });
        Files.write(new File(folder, "plate.ivp").toPath(), new byte[] { 2 });
        Files.write(new File(folder, "frame.iva").toPath(), ("<assembly>"
                + "<child Type=\"prt\" DisplayName=\"bolt\" FullFileName=\"C:\\m\\bolt.ipt\"/></assembly>").getBytes());
        File root = new File(folder, "temp.iva");
        Files.write(root.toPath(), ("<assembly><child Type=\"asm\" DisplayName=\"frame\" FullFileName=\"D:\\x\\frame.iam\"/>"
                + "<child Type=\"prt\" DisplayName=\"plate\" FullFileName=\"D:\\x\\plate.ipt\"/></assembly>").getBytes());

        ActivityController<osgViewer> part = open(new File(folder, "plate.ivp"), null);
        // Without "sourceFile", the title is the file's own name.
        assertEquals("plate.ivp", title(part.get()));
        assertArrayEquals(new String[] { "plate.ivp" }, OsgEngine.getObjectNames());
        // Destroying the part viewer before opening the assembly lets the next check see only the
        // assembly's objects.
        part.pause().stop().destroy();

        // The file is temp.iva, yet the title must show "machine.iva" from the extra.
        ActivityController<osgViewer> assembly = open(root, "machine.iva");
        osgViewer viewer = assembly.get();
        assertEquals("machine.iva", title(viewer));
        // temp.iva names frame (asm) and plate (prt), and frame.iva names bolt (prt). The loaded
        // objects are therefore bolt.ivp, then plate.ivp; frame itself adds none, only its part
        // does.
        assertArrayEquals(new String[] { "bolt.ivp", "plate.ivp" }, OsgEngine.getObjectNames());
        // What the GL thread does once the view has its size, then per frame.
        viewer.onSurfaceChanged(null, 640, 480);
        // Both GL callbacks receive null for the GL object; a single onDrawFrame must give a frame
        // count of 1.
        viewer.onDrawFrame(null);
        assertEquals(1, OsgEngine.getFrameCount());
        assertFalse(viewer.isFinishing());
        assembly.pause().stop().destroy();
        // After destroy, the engine must hold no objects.
        assertEquals(0, OsgEngine.getObjectNames().length);
    }

    @Test
    public void aMissingFileClosesWithAToast() {
        // gone.ivp is never created in the cache folder, so opening it must fail.
        osgViewer viewer = open(new File(context.getCacheDir(), "gone.ivp"), "gone.ivp").get();
        assertEquals("无法打开模型", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
