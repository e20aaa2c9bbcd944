/*
 * Exercises SetServerActivity: form validation, the http and https radio defaults, saving a
 * working server into preferences and AppApplication.Url, fetching setup.dll, and refusing a
 * server that answers wrongly. submit fills the address, port and directory fields, clicks confirm
 * and returns the latest toast. Tests that need a server start a DocumentServer on the temporary
 * folder.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.app;
import static com.dorlavia.inteplm.AppHarness.next;
import static com.dorlavia.inteplm.AppHarness.server;
import static com.dorlavia.inteplm.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.AppApplication;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DocumentServer;

/** The server settings screen validates, saves a right server, fetches setup.dll and opens Main. */
@RunWith(RobolectricTestRunner.class)
public class SetServerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DocumentServer server;

    @After
    public void stop() {
        // The form and scheme tests never start a server, so there may be nothing to stop.
        if (server != null) {
            server.stop();
        }
    }

    private static String submit(SetServerActivity activity, String ip, String port, String dir) {
        ((EditText) activity.findViewById(R.id.et_ipset)).setText(ip);
        ((EditText) activity.findViewById(R.id.et_portset)).setText(port);
        ((EditText) activity.findViewById(R.id.et_dirset)).setText(dir);
        // A rejected form shows its toast during the click, which is why the latest toast can be
        // read right after it.
        activity.findViewById(R.id.ipsure).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void formErrorsGiveTheirToasts() {
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // Three cases: an empty address, a port above 65535, and a directory containing a space.
        // None of them starts an activity.
        assertEquals("请输入服务器地址", submit(activity, "", "80", "IntePLMApp"));
        assertEquals("请输入正确的端口号（0-65535）", submit(activity, "127.0.0.1", "65536", "IntePLMApp"));
        assertEquals("路径名不能包含空格", submit(activity, "127.0.0.1", "80", "Inte PLM"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRightServerIsSavedFetchesTheKeyFileAndOpensMain() throws Exception {
        server = server(folder.getRoot());
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // The server's port is read from the running server, not fixed.
        String port = String.valueOf(server.getPort());
        submit(activity, "127.0.0.1", port, DocumentServer.DIR);
        Intent main = next(activity);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + port + "/IntePLMApp/", AppApplication.Url);
        assertEquals(port, PreferenceManager.getDefaultSharedPreferences(app()).getString("port", ""));
        // setup.dll arrives in the background, so waitFor polls until the local copy exists and
        // has the served file's MD5; after that, checkSetupFile accepts it.
        File setup = new File(FileUtils.genalSetupFodule(app()), "setup.dll");
        File served = new File(folder.getRoot(), "setup.dll");
        waitFor(() -> setup.isFile() && FileUtil.getFileMD5(served).equals(FileUtil.getFileMD5(setup)));
        assertTrue(FileUtils.checkSetupFile(app()));

        // A new screen prefills the port that was saved.
        SetServerActivity again = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        assertEquals(port, ((EditText) again.findViewById(R.id.et_portset)).getText().toString());
    }

    @Test
    public void theSchemeRadioSetsItsPortAndTheSavedSchemeBuildsTheUrl() {
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // http is checked by default. Choosing https fills in 443, and choosing http again fills
        // in 80.
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_http)).isChecked());
        activity.findViewById(R.id.rb_https).performClick();
        assertEquals("443", ((EditText) activity.findViewById(R.id.et_portset)).getText().toString());
        activity.findViewById(R.id.rb_http).performClick();
        assertEquals("80", ((EditText) activity.findViewById(R.id.et_portset)).getText().toString());

        SharedPreferencesUtils.setHttpOrHttps(app(), "https");
        SharedPreferencesUtils.saveIpPortConfig(app(), "127.0.0.1", "8443", "plm");
        assertEquals("https://127.0.0.1:8443/plm/", AppApplication.Url);
        SetServerActivity again = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        assertTrue(((RadioButton) again.findViewById(R.id.rb_https)).isChecked());
        assertEquals("plm", ((EditText) again.findViewById(R.id.et_dirset)).getText().toString());
    }

    @Test
    public void aServerThatAnswersWronglyGivesServerError() throws Exception {
        server = server(folder.getRoot());
        SetServerActivity activity = Robolectric.buildActivity(SetServerActivity.class).setup().get();
        // The directory "other" reaches the server but fails its check. The error toast comes
        // later, so it is awaited; nothing opens, and server_ip stays unsaved.
        submit(activity, "127.0.0.1", String.valueOf(server.getPort()), "other");
        String error = app().getString(R.string.st_server_error);
        waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app()).getString("server_ip", ""));
    }
}
