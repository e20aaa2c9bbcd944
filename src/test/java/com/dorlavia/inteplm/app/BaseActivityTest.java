/*
 * Tests BaseActivity behaviour that all screens share, plus the application's expiry of old
 * downloads. openCloudFile unzips a downloaded zip into a folder named after it under
 * getTmpFodule. If that folder holds the matching .iva (model.iva for 12_model.zip), it opens that
 * file through CheckUserAuthActivity; otherwise ZipFileActivity browses the folder.
 * checkFileDeleteTime removes downloads older than the deleteTime setting in days. Two broadcasts
 * reach every live BaseActivity: one reloads the user info and login key, the other finishes them
 * all.
 */
package com.dorlavia.inteplm.app;

import static com.dorlavia.inteplm.AppHarness.app;
import static com.dorlavia.inteplm.AppHarness.document;
import static com.dorlavia.inteplm.AppHarness.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.activity.CheckUserAuthActivity;
import com.dorlavia.inteplm.activity.ZipFileActivity;
import com.dorlavia.inteplm.bean.FileInfo;
import com.dorlavia.inteplm.bean.UserInfo;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A downloaded zip opens its .iva or its folder; old downloads expire; the broadcasts reach every screen. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void aDownloadedZipIsUnzippedAndItsIvaOpenedOrItsFolderBrowsed() throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), "docs/12_model.zip");
        zip.getParentFile().mkdirs();
        // The zip holds model.iva and a nested parts/p.ivp, and unzipping must keep that folder
        // structure.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("model.iva"));
            out.write("<asm/>".getBytes());
            out.putNextEntry(new ZipEntry("parts/p.ivp"));
            out.write("p".getBytes());
        }
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.openCloudFile(zip);
        Intent opened = next(activity);
        assertEquals(CheckUserAuthActivity.class.getName(), opened.getComponent().getClassName());
        File iva = new File(FileUtils.getTmpFodule(), "12_model/model.iva");
        assertEquals(iva.getPath(), opened.getData().getPath());
        assertTrue(iva.isFile());
        assertTrue(new File(FileUtils.getTmpFodule(), "12_model/parts/p.ivp").isFile());

        // A zip without its <name>.iva is browsed in ZipFileActivity, on the unzipped folder.
        File bundle = new File(zip.getParentFile(), "13_bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(bundle))) {
            // A directory entry with no files inside still yields a folder, and it is listed first
            // among the three rows.
            out.putNextEntry(new ZipEntry("drawings/"));
            out.putNextEntry(new ZipEntry("spec.pdf"));
            out.write("%PDF-1.4".getBytes());
            out.putNextEntry(new ZipEntry("part.ivp"));
            out.write("p".getBytes());
        }
        activity.openCloudFile(bundle);
        Intent browse = next(activity);
        assertEquals(ZipFileActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(new File(FileUtils.getTmpFodule(), "13_bundle"), browse.getSerializableExtra("unZipFile"));
        ListView list = Robolectric.buildActivity(ZipFileActivity.class, browse).setup().get()
                .findViewById(R.id.lv_attachements);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("drawings", ((FileInfo) list.getAdapter().getItem(0)).getName());
    }

    @Test
    public void downloadsOlderThanDeleteTimeAreDeleted() throws Exception {
        Thread.sleep(500); // the start's own expiry pass ends first
        File downloads = new File(FileUtil.getDownloadFolderPath());
        File old = document(downloads, "1_old.pdf", "o", false);
        // Ages are set in whole days: the old file is 3 days old and the recent one 1 day old.
        old.setLastModified(System.currentTimeMillis() - 3 * 86400000L);
        File recent = document(downloads, "2_new.pdf", "n", false);
        recent.setLastModified(System.currentTimeMillis() - 86400000L);
        ((AppApplication) app()).checkFileDeleteTime(app()); // no deleteTime set yet: 5 days
        assertTrue(old.exists());
        // With deleteTime "2", the 3-day-old file is removed and the 1-day-old file stays.
        new SharedPreferencesUtils(app(), "inteplm").setStringByKey("deleteTime", "2");
        ((AppApplication) app()).checkFileDeleteTime(app());
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void finishAndRefreshUserBroadcastsReachEveryScreen() throws Exception {
        // Two screens are built so the broadcasts are shown to reach more than one.
        BaseActivity first = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BaseActivity second = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserInfo user = new UserInfo();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The user is stored as a Base64 serialized UserInfo under "userinfo", together with a new
        // LoginKey, for the refresh to read back.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(user);
        }
        SharedPreferencesUtils sps = new SharedPreferencesUtils(app(), "inteplm");
        sps.setStringByKey("userinfo", Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
        sps.setStringByKey("LoginKey", "key-2");
        app().sendBroadcast(new Intent("inteplm_update_userinfo"));
        // Idling delivers the broadcast to each registered receiver.
        shadowOf(Looper.getMainLooper()).idle();
        for (BaseActivity screen : new BaseActivity[] {first, second}) {
            assertEquals("key-2", screen.LoginKey);
            assertNotNull(screen.userInfo);
            // userAndKey is built as "&operateid=" plus the user id plus "&loginkey=" plus the
            // key.
            assertEquals("&operateid=" + user.getUserID() + "&loginkey=key-2", screen.userAndKey);
        }

        // The finish broadcast closes every screen that is still open.
        app().sendBroadcast(new Intent("inteplm_finish_activity"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
