/*
 * Opens a document in the test viewer, then checks TGVConfig, TGVLocale and TGVVersion against the
 * engine by their return values and, through TGVConfigEventListener, that each set call is
 * answered with onConfigReady. ready counts those callbacks within a test.
 */
package com.renvaren.tgv.lib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvaren.tgv.TGVTestViewer;
import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.locale.TGVLocale;
import com.renvaren.tgv.lib.locale.TGVLocaleLocales;
import com.renvaren.tgv.lib.version.TGVVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Configuration, locale and version against the engine. */
@RunWith(RobolectricTestRunner.class)
public class TGVConfigTest {
    /**
     * JUnit makes a new instance for each test, so the count starts at 0 in both.
     */
    private int ready;

    @Test
    public void configurationLocaleAndVersionReachTheEngine() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("config.txt", "text"));
        TGVConfigEventListener listener = new TGVConfigEventListener() {
            @Override public void onConfigReady() { ready++; }
        };
        TGVConfig config = TGVConfig.getInstance();
        config.addConfigEventListener(listener);

        assertEquals(TGVCommandResult.COMMAND_QUEUED, config.setInt(TGVConfigKeyString.Renvaren_zoomAboutPoint, 1));
        assertEquals(TGVCommandResult.COMMAND_QUEUED, config.setString(TGVConfigKeyString.RenvarenConfig_zoomInKey, "+"));
        // Both callbacks have arrived with no looper idle after the set calls, so onConfigReady
        // runs before setInt and setString return.
        assertEquals(2, ready);
        assertTrue(TGVLocale.getInstance().set(TGVLocaleLocales.GERMAN_GERMANY));
        assertEquals("1.0", TGVVersion.getInstance().getVersion());
        assertEquals("IntePLM", TGVVersion.getInstance().getCustomer());
        config.removeConfigEventListener(listener);
    }

    @Test
    public void listenersMayRemoveThemselvesWhenTheConfigIsReady() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("config.txt", "text"));
        final TGVConfig config = TGVConfig.getInstance();
        // Two listeners, each removing itself from inside onConfigReady while the notification is
        // still going.
        for (int i = 0; i < 2; i++) {
            config.addConfigEventListener(new TGVConfigEventListener() {
                @Override public void onConfigReady() { ready++; config.removeConfigEventListener(this); }
            });
        }
        config.setInt(TGVConfigKeyString.Renvaren_zoomAboutPoint, 1);
        config.setInt(TGVConfigKeyString.Renvaren_zoomAboutPoint, 1);
        // Both listeners hear the first setInt and remove themselves, so the second adds nothing:
        // 2 in all; a removal that did not take would give 4.
        assertEquals(2, ready);
    }
}
