package com.dorlavia.inteplm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorlavia.inteplm.activity.SplashActivity;
import com.dorlavia.inteplm.activity.StartActivity;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.SharedPreferencesUtils;
import com.dorlavia.office.key.utils.FileKeyCore;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.DocumentServer;

/** Helpers the app tests share: the stand-in server, the app's start against it, waiting on the main looper. */
public final class AppHarness {

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds (network replies, AsyncTasks). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** The next activity the screen starts, waiting for it. */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the stand-in server on a free port of 127.0.0.1, serving the folder. */
    public static DocumentServer server(File folder, String... encrypted) throws Exception {
        DocumentServer server = new DocumentServer(0, folder, encrypted);
        server.start();
        return server;
    }

    /** Points the app's server setting at the stand-in on this machine. */
    public static void pointAt(DocumentServer server) {
        SharedPreferencesUtils.saveIpPortConfig(app(), "127.0.0.1", String.valueOf(server.getPort()),
                DocumentServer.DIR);
    }

    /**
     * A later start of the app (consent given, server saved) against the stand-in server: Start,
     * then Splash, which checks the server and fetches its key file; gives the Main screen's intent.
     */
    public static Intent start(DocumentServer server) throws Exception {
        app().getSharedPreferences("share", Context.MODE_PRIVATE).edit().putBoolean("isFirstRun", false).commit();
        new SharedPreferencesUtils(app(), "inteplm").setBooleanByKey("is_first", false);
        pointAt(server);
        Intent splash = next(Robolectric.buildActivity(StartActivity.class).setup().get());
        Intent main = next(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        waitFor(() -> FileUtils.checkSetupFile(app()));
        return main;
    }

    /** A file with the text, enciphered when encrypted with the key the file-key core last loaded. */
    public static File document(File dir, String name, String text, boolean encrypted) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        if (!encrypted) {
            Files.write(file.toPath(), text.getBytes("UTF-8"));
            return file;
        }
        File plain = File.createTempFile("plain", name);
        Files.write(plain.toPath(), text.getBytes("UTF-8"));
        if (FileKeyCore.navExtIntEncryptFile(plain.getAbsolutePath().getBytes(), file.getAbsolutePath().getBytes()) != 0) {
            throw new AssertionError("not enciphered");
        }
        return file;
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
