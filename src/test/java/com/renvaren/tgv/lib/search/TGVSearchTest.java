/*
 * Runs TGVSearch against a three-page document, recording each result event as result, direction
 * and page so one looper idle at the end checks the whole sequence. The second test makes forward
 * fire results while listeners are added and removed.
 */
package com.renvaren.tgv.lib.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvaren.tgv.TGVTestViewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGVSearchTest {
    private final List<String> events = new ArrayList<>();

    private void record(TGVSearchResultEvent e) {
        events.add(e.getResult() + " " + e.getDirection() + " " + e.getResultPage());
    }

    @Test
    public void searchStartsMovesBothWaysAndCancels() throws Exception {
        // Form feeds give three pages: Beta on page 1, none on page 2, beta on page 3.
        TGVTestViewer.open(TGVTestViewer.document("search.txt", "alpha Beta\fgamma\fbeta delta"));
        TGVSearchResultAdapter listener = new TGVSearchResultAdapter() {
            @Override public void onFound(TGVSearchResultEvent e) { record(e); }
            @Override public void onNotFound(TGVSearchResultEvent e) { record(e); }
            @Override public void onEndOfDocument(TGVSearchResultEvent e) { record(e); }
            @Override public void onCancelled(TGVSearchResultEvent e) { record(e); }
        };
        TGVSearch search = TGVSearch.getInstance();
        search.addSearchResultListener(listener);

        // With false the search ignores case and finds Beta on page 1; with true below, the first
        // match is beta on page 3.
        search.start("beta", false, 0, 0);
        // The first forward finds page 3, the second hits the end and stays on page 3, back
        // returns to page 1, and cancel reports CANCELLED with direction NONE.
        search.forward();
        search.forward();
        search.back();
        search.cancel();
        search.start("beta", true, 0, 0);
        // omega is on no page, so NOT_FOUND keeps the page of the last match, 3.
        search.start("omega", false, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("FOUND FORWARD 1", "FOUND FORWARD 3", "END_OF_DOCUMENT FORWARD 3",
                "FOUND BACK 1", "CANCELLED NONE 1", "FOUND FORWARD 3", "NOT_FOUND FORWARD 3"), events);
        search.removeSearchResultListener(listener);
    }

    @Test
    public void listenersMayComeAndGoWhileTheEngineFiresFromItsThread() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("search.txt", "alpha beta"));
        TGVSearch search = TGVSearch.getInstance();
        // forward then continues this search each time it is fired.
        search.start("a", false, 0, 0);
        TGVTestViewer.fireWhileListenersChange(search::forward, search::addSearchResultListener,
                search::removeSearchResultListener, new TGVSearchResultAdapter(), new TGVSearchResultAdapter());
    }
}
