/*
 * Checks RecentAndSampleFileActivity in both modes chosen by the "bRecentFiles" extra. The recent
 * mode lists entries from RecentFileDatabaseHelper. The sample mode lists model files from
 * /sdcard/PrinoVexDemo/Samples and opens one in osgViewer. The sample cases create what they need
 * at that fixed path and delete only what they created, so folders that were already there remain.
 */
package prinovex.Android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentAndSampleFileActivityTest {

    /**
     * Robolectric gives each test method a new instance, so this is the application of the current
     * test's run.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private RecentAndSampleFileActivity open(boolean recent) {
        Intent intent = new Intent(context, RecentAndSampleFileActivity.class).putExtra("bRecentFiles", recent);
        return Robolectric.buildActivity(RecentAndSampleFileActivity.class, intent).setup().get();
    }

    /**
     * Collects the file-name text of each row view the adapter builds, in list order.
     */
    private static List<String> names(RecentAndSampleFileActivity activity) {
        ListView list = activity.getListView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.filename)).getText().toString());
        }
        return names;
    }

    @Test
    public void listsTheTenNewestRecentFilesNewestFirst() {
        RecentFileDatabaseHelper recent = new RecentFileDatabaseHelper(context);
        File folder = Environment.getExternalStorageDirectory();
        // Inserts eleven entries, m0 to m10, in that order; none of the paths needs to exist.
        for (int i = 0; i <= 10; i++) {
            recent.insert("m" + i + ".ivp", new File(folder, "m" + i + ".ivp").getAbsolutePath());
        }
        RecentAndSampleFileActivity activity = open(true);
        assertEquals("最近打开", ((TextView) activity.findViewById(R.id.homename)).getText().toString());
        List<String> names = names(activity);
        // Only ten rows show: the newest, m10, comes first and m1 comes last, so the oldest, m0,
        // is left out.
        assertEquals(10, names.size());
        assertEquals("m10.ivp", names.get(0));
        assertEquals("m1.ivp", names.get(9));
    }

    @Test
    public void listsTheSampleModelsAndOpensOne() throws Exception {
        File demo = new File("/sdcard/PrinoVexDemo");
        File samples = new File(demo, "Samples");
        // Records, before creating anything, whether /sdcard and PrinoVexDemo already existed, so
        // the cleanup removes only folders made here.
        boolean madeCard = !demo.getParentFile().exists(), madeDemo = !demo.exists();
        samples.mkdirs();
        File model = new File(samples, "robot_test.iva");
        File other = new File(samples, "robot_test.txt");
        try {
            // A one-byte .iva file and a .txt file sit side by side; the list must contain the
            // model and not the text file.
            Files.write(model.toPath(), new byte[] { 1 });
            Files.write(other.toPath(), new byte[] { 1 });
            RecentAndSampleFileActivity activity = open(false);
            assertEquals("样例模型", ((TextView) activity.findViewById(R.id.homename)).getText().toString());
            List<String> names = names(activity);
            // No assertion checks that the model was found; a -1 here reaches getView below as an
            // invalid position.
            int index = names.indexOf("robot_test.iva");
            assertEquals(-1, names.indexOf("robot_test.txt"));

            ListView list = activity.getListView();
            // The row click must start osgViewer with the model's absolute path in "file" and make
            // that path the only recent file.
            list.getAdapter().getView(index, null, list).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(osgViewer.class.getName(), intent.getComponent().getClassName());
            assertEquals(model.getAbsolutePath(), intent.getStringExtra("file"));
            assertEquals(List.of(model.getAbsolutePath()), new RecentFileDatabaseHelper(context).queryAllFiles());
        } finally {
            model.delete();
            other.delete();
            // Samples and PrinoVexDemo are deleted only when this test created PrinoVexDemo;
            // File.delete leaves a non-empty folder in place.
            if (madeDemo) {
                samples.delete();
                demo.delete();
            }
            if (madeCard) {
                demo.getParentFile().delete();
            }
        }
    }

    @Test
    public void showsNoSamplesWhenTheSampleFolderIsAPlainFile() throws Exception {
        File demo = new File("/sdcard/PrinoVexDemo");
        File samples = new File(demo, "Samples");
        boolean madeCard = !demo.getParentFile().exists(), madeDemo = !demo.exists();
        demo.mkdirs();
        // Creates Samples as a one-byte ordinary file instead of a folder; the sample list must
        // then be empty rather than failing.
        Files.write(samples.toPath(), new byte[] { 1 });
        try {
            assertEquals(0, open(false).getListView().getAdapter().getCount());
        } finally {
            // The plain Samples file is deleted in every case, since this test wrote it.
            samples.delete();
            if (madeDemo) {
                demo.delete();
            }
            if (madeCard) {
                demo.getParentFile().delete();
            }
        }
    }
}
