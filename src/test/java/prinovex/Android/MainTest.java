/*
 * Drives the Main file browser under Robolectric over files made in the emulated external storage.
 * Main starts at the storage root, labelled "SD卡", and lists folders and model files with their
 * sizes. A folder click goes down, and the up button or Back goes up; a model click starts
 * osgViewer with the path and records it among the recent files. A second case checks that
 * start-up copes with a plain file named "360" at the root.
 */
package prinovex.Android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Creates the folder as needed and sets the length without writing data, so a size of several
     * megabytes takes no real writing.
     */
    private static File file(File folder, String name, long size) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    /** Each row's name and size as the list shows them. */
    private static List<String> rows(Main main) {
        ListView list = main.getListView();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A folder row has an empty size text, so its entry ends in a space, as in "Models ".
            rows.add(((TextView) row.findViewById(R.id.filename)).getText() + " "
                    + ((TextView) row.findViewById(R.id.size)).getText());
        }
        return rows;
    }

    private static void click(Main main, int position) {
        ListView list = main.getListView();
        // Clicks the row view the adapter builds, so the row's own click listener runs, not the
        // list's item click.
        list.getAdapter().getView(position, null, list).performClick();
    }

    @Test
    public void browsesFoldersAndModelsUpAndDownAndOpensAModel() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File models = new File(root, "Models");
        new File(models, "sub").mkdirs();
        // Models holds a folder, b.ivp of 1 MiB, A.iva of 3 MiB, and notes.txt and C.IVP of 10
        // bytes each.
        File part = file(models, "b.ivp", 1 << 20);
        file(models, "A.iva", 3 << 20);
        file(models, "notes.txt", 10);
        file(models, "C.IVP", 10);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        TextView path = main.findViewById(R.id.filepath);
        View up = main.findViewById(R.id.path_pane_up_level);
        assertEquals("SD卡", path.getText().toString());
        assertEquals(View.INVISIBLE, up.getVisibility());
        // The root may hold other entries, so the Models row is found by its text; if it is
        // missing, the message prints every row.
        int index = rows(main).indexOf("Models ");
        assertTrue(rows(main).toString(), index >= 0);

        click(main, index);
        assertEquals("SD卡/Models", path.getText().toString());
        assertEquals(View.VISIBLE, up.getVisibility());
        // Folders come first, then files sorted regardless of case (A.iva before b.ivp); notes.txt
        // and C.IVP are not listed. Sizes: 3<<20 = 3145728 bytes shows as "3Mb", while 1<<20 =
        // 1048576 shows as "1024kb".
        assertEquals(List.of("sub ", "A.iva 3Mb", "b.ivp 1024kb"), rows(main));
        up.performClick();
        assertEquals("SD卡", path.getText().toString());
        assertEquals(View.INVISIBLE, up.getVisibility());

        click(main, index);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back inside Models returns true and goes to the parent instead of closing the activity.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("SD卡", path.getText().toString());

        click(main, index);
        // Row 2 is b.ivp and is clicked twice; the next started intent must open it, and
        // afterwards the recent list holds its path exactly once.
        click(main, 2);
        click(main, 2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(osgViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals(part.getAbsolutePath(), intent.getStringExtra("file"));
        assertEquals(List.of(part.getAbsolutePath()), new RecentFileDatabaseHelper(main).queryAllFiles());

        up.performClick();
        // At the root Back has no parent to return to, so it finishes the activity, though the key
        // is still consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
    }

    @Test
    public void startsWhenThe360EntryIsAPlainFile() throws Exception {
        // A one-byte file named "360" at the storage root; the case passes if Main still opens at
        // the root label.
        file(Environment.getExternalStorageDirectory(), "360", 1);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("SD卡", ((TextView) main.findViewById(R.id.filepath)).getText().toString());
    }
}
