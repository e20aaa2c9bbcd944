/*
 * Checks later starts, made after consent was given. With a working saved server, the app reaches
 * MainActivity and holds a copy of setup.dll with the served MD5. With a saved server that no
 * longer answers, SplashActivity sends the user to SetServerActivity with canGoBack false and a
 * server-error toast, and no setup.dll is fetched. laterStart clears both first-run flags, builds
 * StartActivity for the splash Intent, then builds SplashActivity and returns the Intent it
 * starts.
 */
package com.dorlavia.inteplm.activity;

import static com.dorlavia.inteplm.AppHarness.app;
import static com.dorlavia.inteplm.AppHarness.next;
import static com.dorlavia.inteplm.AppHarness.pointAt;
import static com.dorlavia.inteplm.AppHarness.server;
import static com.dorlavia.inteplm.AppHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.DocumentServer;

/** Later starts check the saved server and open Main; a failing server sends to settings. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A later start (consent given, not the first splash) with the saved server. */
    private Intent laterStart() throws Exception {
        // isFirstRun in "share" controls the consent dialog, and is_first in "inteplm" controls
        // the first-splash path; both must be false for a later start.
        app().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        new SharedPreferencesUtils(app(), "inteplm").setBooleanByKey("is_first", false);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent splash = next(start);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
    }

    @Test
    public void laterStartChecksTheSavedServerAndOpensMain() throws Exception {
        DocumentServer server = server(folder.getRoot());
        try {
            // start(server) must lead to Main, and the local setup.dll must match the served one
            // by MD5.
            assertEquals(MainActivity.class.getName(), start(server).getComponent().getClassName());
            assertEquals(FileUtil.getFileMD5(new File(folder.getRoot(), "setup.dll")),
                    FileUtil.getFileMD5(new File(FileUtils.genalSetupFodule(app()), "setup.dll")));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailingServerSendsToSettings() throws Exception {
        DocumentServer server = server(folder.getRoot());
        // pointAt saves the server's address, and stopping the server afterwards leaves a saved
        // server that cannot answer.
        pointAt(server);
        server.stop();
        Intent settings = laterStart();
        assertEquals(SetServerActivity.class.getName(), settings.getComponent().getClassName());
        // Reading with default true means false proves that the extra was set to false.
        assertFalse(settings.getBooleanExtra("canGoBack", true));
        assertEquals(app().getString(R.string.st_server_error), ShadowToast.getTextOfLatestToast());
        // A failed check leaves no setup.dll behind.
        assertFalse(new File(FileUtils.genalSetupFodule(app()), "setup.dll").exists());
    }
}
