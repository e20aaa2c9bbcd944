/*
 * Checks the viewers, which take a file as ACTION_VIEW data plus a sourceFile extra, and the
 * browser for an unzipped folder. view builds that Intent, and each viewer's title shows the
 * sourceFile name, not the temporary file's name. ZipFileActivity lists folders and the recognised
 * model files, steps into a folder on a click, and sends a file to CheckUserAuthActivity.
 * ZipFileAdapter is also tested directly for setData and its check boxes.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.document;
import static com.dorlavia.inteplm.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.adapter.ZipFileAdapter;
import com.dorlavia.inteplm.bean.FileInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The image and text viewers, titled with the source name, and the unzipped-folder browser. */
@RunWith(RobolectricTestRunner.class)
public class ViewerScreensTest {
    private final File dir = new File(Environment.getExternalStorageDirectory(), "docs");

    private static Intent view(File file, String sourceName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // sourceFile is passed as a File, and only its name is used for the title.
        intent.putExtra("sourceFile", new File(sourceName));
        return intent;
    }

    @Test
    public void imageAndTextViewersShowTheFileTitledWithTheSourceName() throws Exception {
        dir.mkdirs();
        File png = new File(dir, "temp.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The width of 40 later shows that the decoded bitmap is this very file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FlowShowImageActivity image = Robolectric.buildActivity(FlowShowImageActivity.class, view(png, "drawing.png")).setup().get();
        assertEquals("drawing.png", ((TextView) image.findViewById(R.id.tv_title)).getText().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());

        // The text includes a non-ASCII line, which must come back unchanged.
        File txt = document(dir, "temp.txt", "line one\n行二", false);
        FlowShowTxtActivity text = Robolectric.buildActivity(FlowShowTxtActivity.class, view(txt, "notes.txt")).setup().get();
        assertEquals("notes.txt", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("line one\n行二", ((TextView) text.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void zipFolderBrowsesFoldersAndOpensFiles() throws Exception {
        // The root holds a subfolder, an .iva, an .ivp in the subfolder and a .txt. The listing
        // has two rows, the folder first, and the .txt is left out.
        File root = new File(dir, "12_model");
        document(new File(root, "sub"), "part.ivp", "p", false);
        document(root, "model.iva", "<asm/>", false);
        document(root, "readme.txt", "not listed", false);
        Intent intent = new Intent().putExtra("unZipFile", root);
        ZipFileActivity activity = Robolectric.buildActivity(ZipFileActivity.class, intent).setup().get();
        assertEquals("12_model", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        ListView list = activity.findViewById(R.id.lv_attachements);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("sub", ((FileInfo) list.getAdapter().getItem(0)).getName());

        // Inside "sub" there are again two rows, with part.ivp second, so the first row is not a
        // file from sub.
        shadowOf(list).performItemClick(0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("part.ivp", ((FileInfo) list.getAdapter().getItem(1)).getName());
        // Clicking that first row returns to the root; idling lets the refreshed list settle
        // before it is checked.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("model.iva", ((FileInfo) list.getAdapter().getItem(1)).getName());

        // Clicking model.iva opens it through CheckUserAuthActivity, with its path as the data.
        shadowOf(list).performItemClick(1);
        Intent opened = next(activity);
        assertEquals(CheckUserAuthActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(new File(root, "model.iva").getPath(), opened.getData().getPath());
    }

    @Test
    public void zipListFollowsSetDataAndShowsAndReturnsTheChecks() {
        // The adapter starts with one item, and setData replaces it with three.
        ZipFileAdapter adapter = new ZipFileAdapter(RuntimeEnvironment.getApplication(), R.layout.item_zip_list,
                java.util.List.of(new FileInfo("a.iva", "1 KB", "/a.iva", false, false)));
        adapter.setData(java.util.List.of(new FileInfo("sub", "folder", "/sub", true, false),
                new FileInfo("a.iva", "1 KB", "/a.iva", false, false), new FileInfo("b.ivp", "1 KB", "/b.ivp", false, false)));
        assertEquals(3, adapter.getCount());
        // showCheck makes the boxes visible and setAllChecked checks all of them, so a row built
        // afterwards shows a checked box, and all 3 items are selected.
        adapter.showCheck();
        adapter.setAllChecked();
        CheckBox box = adapter.getView(2, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.cb_checed);
        assertEquals(View.VISIBLE, box.getVisibility());
        assertTrue(box.isChecked());
        assertEquals(3, adapter.getSelectedFiles().size());
    }

    @Test
    public void zipFolderWithoutFolderShowsError() {
        // Without an unZipFile extra, nothing is started and a toast is shown.
        ZipFileActivity activity = Robolectric.buildActivity(ZipFileActivity.class).setup().get();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
