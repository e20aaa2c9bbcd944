/*
 * Drives MainActivity under Robolectric against a local DocumentServer that serves report.pdf from
 * a temporary folder. It checks the web shell's first load, its error page, its menu and back
 * handling, and the JavaScript bridge handlers. Before each test, startTheApp writes the file,
 * starts the server, gets the Intent that opens Main, grants phone and storage permissions and
 * builds the activity; stop shuts the server after each test. Bridge calls go through page, which
 * posts a JSON message to the BridgeWebView, drains the main looper and unwraps the handler's
 * reply from the last evaluated script.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.app;
import static com.dorlavia.inteplm.AppHarness.next;
import static com.dorlavia.inteplm.AppHarness.read;
import static com.dorlavia.inteplm.AppHarness.server;
import static com.dorlavia.inteplm.AppHarness.start;
import static com.dorlavia.inteplm.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.AppApplication;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.DocumentServer;

/** The web shell, its download and the bridge handlers, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each test gets a fresh root, which the server serves from and which JUnit deletes
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private DocumentServer server;
    private MainActivity main;
    private BridgeWebView webView;
    /**
     * Reads the same "inteplm" preferences the handlers write, so the tests can check what
     * oc_setUserInfo and oc_getHostName stored.
     */
    private final SharedPreferencesUtils sps = new SharedPreferencesUtils(app(), "inteplm");

    @Before
    public void startTheApp() throws Exception {
        // The served bytes are small and fixed; the download test later finds that the saved copy
        // begins with a different prefix, so it is not a raw copy of these bytes.
        Files.write(new File(folder.getRoot(), "report.pdf").toPath(), "%PDF report".getBytes());
        server = server(folder.getRoot(), "report.pdf");
        // start returns the Intent that opens MainActivity (SplashActivityTest checks its
        // component), and Main is built with it so it gets the same extras.
        Intent started = start(server);
        // Permissions are granted before the activity is built, so checks made during setup
        // already see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        // setup() runs create, start and resume, so the WebView has already been asked to load its
        // first URL when the tests begin.
        main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        webView = main.findViewById(R.id.webView);
    }

    @After
    public void stop() {
        // Stopping the server after every test lets the next test start its own on the same root.
        server.stop();
    }

    /** A message from the page to the handler; gives the reply the page receives. */
    private String page(String handler, String data) throws Exception {
        ShadowWebView shadow = shadowOf(webView);
        // The script seen before the call is kept, so a handler that sends no reply can be told
        // apart from an earlier reply; in that case the method returns null.
        String before = shadow.getLastEvaluatedJavascript();
        // The jsbridge message fields are handlerName, data and callbackId; one fixed callbackId
        // is enough because only one call is in flight at a time.
        webView.postMessage(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", "js_1").toString());
        // Handlers run on the main looper, so idling it delivers the message and lets the reply
        // script be evaluated before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadow.getLastEvaluatedJavascript();
        if (script == null || script.equals(before)) {
            return null;
        }
        // The text between the first '(' and the last ')' of the reply script is parsed as the
        // value of a one-field object, so its string escapes are undone; the result is itself a
        // JSON message, and its responseData is the handler's answer.
        String json = new JSONObject("{\"s\":" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "}").getString("s");
        return new JSONObject(json).getString("responseData");
    }

    /**
     * Builds the oc_downFile request. fileId 5 with MainFileName report.pdf gives the local name
     * 5_report.pdf, and isBigSize decides whether the Wi-Fi question comes first.
     */
    private static String down(String name, boolean big, String modifyTime) throws Exception {
        return new JSONObject().put("FilePath", AppApplication.Url + name).put("MainFileName", name)
                .put("fileId", 5).put("isBigSize", big).put("modifyTime", modifyTime).toString();
    }

    @Test
    public void showsTheWebAppAndItsErrorPageMenuAndBack() throws Exception {
        // The first load is index.html under the configured server URL.
        assertEquals(AppApplication.Url + "index.html", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page start followed by a page finish leaves the WebView visible.
        client.onPageStarted(webView, AppApplication.Url + "index.html", null);
        client.onPageFinished(webView, AppApplication.Url + "index.html");
        assertEquals(View.VISIBLE, webView.getVisibility());

        client.onPageStarted(webView, AppApplication.Url + "index.html", null);
        // An error for the main URL hides the WebView and shows the error page, and a click on the
        // error page reloads exactly once.
        client.onReceivedError(webView, -2, "unreachable", AppApplication.Url + "index.html");
        View errorPage = main.findViewById(R.id.rl_error_page);
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        errorPage.performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Menu item 0 opens SetServerActivity with canGoBack true, unlike the first-start route,
        // where it is false.
        shadowOf(main).clickMenuItem(0);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SetServerActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("canGoBack", false));
        // Two history entries give the WebView one step back, so menu item 1 calls goBack once and
        // leaves nothing to go back to.
        shadowOf(webView).pushEntryToHistory(AppApplication.Url + "index.html");
        shadowOf(webView).pushEntryToHistory(AppApplication.Url + "doc");
        shadowOf(main).clickMenuItem(1);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(webView.canGoBack());

        shadowOf(webView).pushEntryToHistory(AppApplication.Url + "doc");
        // Back on an ordinary page goes back in the WebView, which brings the count to 2.
        main.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        // With #/tab/check current, back does not call goBack even though history allows it. The
        // first press only shows a toast and keeps Main; the second press finishes it.
        shadowOf(webView).pushEntryToHistory(AppApplication.Url + "#/tab/check");
        shadowOf(webView).pushEntryToHistory(AppApplication.Url + "#/tab/check");
        main.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downFileDownloadsWithProgressAndOpensTheDocument() throws Exception {
        // oc_downFile sends no reply; the download runs, then the document is opened.
        assertNull(page("oc_downFile", down("report.pdf", false, "2000/01/01 00:00:00")));
        Intent opened = next(main);
        // The ProgressDialog shown during the download must end at 100.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof ProgressDialog).findFirst().get();
        // Documents open through CheckUserAuthActivity, with the local file as the Intent data.
        assertEquals(CheckUserAuthActivity.class.getName(), opened.getComponent().getClassName());
        File local = new File(FileUtil.getDownloadFileDir() + "5_report.pdf");
        assertEquals(local.getPath(), opened.getData().getPath());
        // ISO-8859-1 maps each byte to one char, so the check is byte-exact: the saved copy begins
        // with IPLMENC1, not with the served %PDF bytes.
        assertTrue(Files.readString(local.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("IPLMENC1"));
        assertEquals(100, progress.getProgress());

        // The local copy is overwritten, and a second request with the same modifyTime opens the
        // existing file and leaves its content as it was.
        Files.write(local.toPath(), "local copy".getBytes());
        page("oc_downFile", down("report.pdf", false, "2000/01/01 00:00:00"));
        assertEquals(local.getPath(), next(main).getData().getPath());
        assertEquals("local copy", read(local));
    }

    @Test
    public void aBigFileAsksFirstOffWifiOnly() throws Exception {
        // A big file on the default network, before Wi-Fi is set, first shows a SweetAlertDialog
        // with the is_wifi text and starts nothing.
        page("oc_downFile", down("report.pdf", true, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertEquals(main.getString(R.string.is_wifi),
                ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Confirming goes on with the download and opens the document.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(CheckUserAuthActivity.class.getName(), next(main).getComponent().getClassName());

        // With Wi-Fi active, the same big request downloads straight away. shown counts the
        // dialogs so far, and skip(shown) checks only the newer ones for an alert.
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        int shown = ShadowDialog.getShownDialogs().size();
        page("oc_downFile", down("report.pdf", true, ""));
        assertEquals(CheckUserAuthActivity.class.getName(), next(main).getComponent().getClassName());
        assertFalse(ShadowDialog.getShownDialogs().stream().skip(shown).anyMatch(d -> d instanceof SweetAlertDialog));
    }

    private void loginAndAcceptTheAlert(String expected) throws Exception {
        // The name contains a space and a non-ASCII character, to check that both are stored
        // unchanged.
        page("oc_setUserInfo", "{\"username\":\"王 user\",\"passwd\":\"pw\"}");
        assertEquals("王 user", sps.getStringByKey("username", ""));
        assertEquals("pw", sps.getStringByKey("passwd", ""));
        // The alert appears only after the server has answered the login, so waitFor polls for it
        // instead of reading it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(expected, ((TextView) alert.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        // Confirming the alert finishes Main.
        alert.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theRefusedLicenceClosesMain() throws Exception {
        // With no disabled-devices file in the root, the login ends in the invalid_licence alert.
        loginAndAcceptTheAlert(main.getString(R.string.invalid_licence));
    }

    @Test
    public void aDisabledDeviceIsTold() throws Exception {
        // Putting this device's id in the server's DISABLED_DEVICES file changes the alert to the
        // disabled-device message.
        Files.write(new File(folder.getRoot(), DocumentServer.DISABLED_DEVICES).toPath(),
                String.valueOf(AppApplication.deviceId).getBytes());
        loginAndAcceptTheAlert("设备被禁用");
    }

    @Test
    public void dataHandlersStoreAndAnswer() throws Exception {
        // oc_setData stores each field. The number 3 comes back as the string "3", a key never
        // stored comes back as "", and input that is not JSON gets an empty reply.
        page("oc_setData", "{\"lastUser\":\"ann\",\"n\":3}");
        page("oc_setAutoLoginFlag", "{\"autoLoginFlag\":\"false\"}");
        JSONObject data = new JSONObject(page("oc_getData", "{\"lastUser\":\"\",\"n\":\"\",\"none\":\"\"}"));
        assertEquals("ann", data.getString("lastUser"));
        assertEquals("3", data.getString("n"));
        assertEquals("", data.getString("none"));
        assertEquals("", page("oc_getData", "not json"));

        // oc_getHostName saves deleteTime. It answers with the stored autoLoginFlag ("false", set
        // just above) and with the app's own version, not the "2.0" the page sent.
        JSONObject host = new JSONObject(page("oc_getHostName", "{\"version\":\"2.0\",\"deleteTime\":\"30\"}"));
        assertEquals("30", sps.getStringByKey("deleteTime", ""));
        assertEquals("Android", host.getString("deviceType"));
        assertEquals("false", host.getString("autoLoginFlag"));
        assertEquals(AppApplication.APP_VERSION_NAME, host.getString("version"));

        // A home launcher and a receiver for BADGE_COUNT_UPDATE are registered so oc_toDoFlow can
        // send its badge broadcast. num "3" broadcasts 3, and an empty num broadcasts 0.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "some.launcher";
        launcher.activityInfo.name = "some.launcher.Home";
        ShadowPackageManager packages = shadowOf(app().getPackageManager());
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
        packages.addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        page("oc_toDoFlow", "{\"num\":\"3\"}");
        page("oc_toDoFlow", "{\"num\":\"\"}");
        java.util.List<Intent> badges = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(3, badges.get(0).getIntExtra("badge_count", -1));
        assertEquals(0, badges.get(1).getIntExtra("badge_count", -1));
        // oc_setServerInfo opens settings with canGoBack true.
        page("oc_setServerInfo", "{}");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SetServerActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("canGoBack", false));
    }
}
