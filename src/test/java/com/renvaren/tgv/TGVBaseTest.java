/*
 * Drives a TGVTestViewer over a three-page text document through the file viewer, control and
 * screen instances from getInstance, and checks what comes back as listener events. Commands only
 * queue their work: the events reach the listeners once the main looper is idled, in the order
 * asserted at the end. The second test fires events from another thread while listeners are added
 * and removed, and expects firing neither to throw nor to hang.
 */
package com.renvaren.tgv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.control.TGVControl;
import com.renvaren.tgv.lib.control.TGVControlAdapter;
import com.renvaren.tgv.lib.control.TGVControlPanEvent;
import com.renvaren.tgv.lib.control.TGVControlState;
import com.renvaren.tgv.lib.control.TGVControlViewListState;
import com.renvaren.tgv.lib.control.TGVControlViewState;
import com.renvaren.tgv.lib.control.TGVControlViewStateInfoEvent;
import com.renvaren.tgv.lib.control.TGVControlViewStateResultEvent;
import com.renvaren.tgv.lib.control.TGVControlZoomEvent;
import com.renvaren.tgv.lib.fileviewer.TGVFileviewer;
import com.renvaren.tgv.lib.fileviewer.TGVFileviewerPageTurn;
import com.renvaren.tgv.lib.flow.TGVFlowMode;
import com.renvaren.tgv.lib.screen.TGVScreen;
import com.renvaren.tgv.lib.screen.TGVScreenEventAdapter;
import com.renvaren.tgv.lib.screen.TGVScreenPageChangeEvent;
import com.renvaren.tgv.lib.screen.TGVScreenRotationType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TGVBaseTest {
    /**
     * Shared by the screen and control listeners of the first test, so its order is the order in
     * which the events were delivered.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Reads a private int field by reflection. getDeclaredField only looks at fields declared in
     * TGVBase itself, so a name declared only in a subclass throws NoSuchFieldException.
     */
    private static int field(TGVBase base, String name) throws Exception {
        Field f = TGVBase.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(base);
    }

    @Test
    public void pagesZoomPanAndViewStateComeBackAsEvents() throws Exception {
        // Form feeds split the text into three pages, a, b and c.
        Uri document = TGVTestViewer.document("nav.txt", "a\fb\fc");
        TGVTestViewer viewer = TGVTestViewer.open(document);
        TGVScreenEventAdapter screenListener = new TGVScreenEventAdapter() {
            @Override public void onPageChange(TGVScreenPageChangeEvent e) { events.add(e.getPageChangeType() + " " + e.getPage()); }
        };
        TGVControlAdapter controlListener = new TGVControlAdapter() {
            @Override public void onPan(TGVControlPanEvent e) { events.add("pan " + e.getHeadX() + "," + e.getHeadY()); }
            @Override public void onZoom(TGVControlZoomEvent e) { events.add("zoom " + e.getZoom()); }
            @Override public void onViewStateInfo(TGVControlViewStateInfoEvent e) {
                TGVControlViewState s = e.getViewListState().getViewState(0);
                events.add("state page " + s.getPageNumber() + " zoom " + s.getZoomValue());
            }
            @Override public void onViewStateResult(TGVControlViewStateResultEvent e) { events.add("set " + e.getResult()); }
        };
        TGVScreen.getInstance().addScreenEventListener(screenListener);
        TGVControl control = TGVControl.getInstance();
        control.addControlListener(controlListener);

        TGVFileviewer viewerPages = TGVFileviewer.getInstance();
        // gotoPage only queues the move; its PAGE_SELECTOR 3 event is delivered when the looper is
        // idled below.
        assertEquals(TGVCommandResult.COMMAND_QUEUED, viewerPages.gotoPage(3));
        // Right after the move to page 3, the last of three, turning to the next page is expected
        // to fail, and the expected list has no event for it.
        assertEquals(TGVCommandResult.COMMAND_FAILED, viewerPages.turnPage(TGVFileviewerPageTurn.NEXT));
        // Turning back from page 3 gives the SCROLL 2 event, and page 2 is also what the later
        // view state reports.
        viewerPages.turnPage(TGVFileviewerPageTurn.PREVIOUS);
        control.setZoom(0, 0, 200);
        control.pan(10, -20, TGVControlState.END);
        control.getViewState();
        // Only here do the queued commands run. Zoom, pan and view-state events follow in the
        // order they were requested, with the requested zoom of 200 coming back as 131072.
        shadowOf(Looper.getMainLooper()).idle();
        // The viewer's own zoom listener took the zoom and the engine's range.
        assertEquals(131072, viewer.zoomLevel);
        assertEquals(TGVControlZoomEvent.MIN_ZOOM, field(viewer, "minZoom"));
        assertEquals(TGVControlZoomEvent.MAX_ZOOM, field(viewer, "maxZoom"));

        // The new view state asks for zoom 65536, half the 131072 reached above. So the expected
        // list ends with a second zoom event and then the SUCCESS result of setViewState.
        TGVControlViewListState list = new TGVControlViewListState();
        list.setRotation(TGVScreenRotationType.PORTRAIT);
        list.addViewState(new TGVControlViewState(document.getPath(),
                TGVFlowMode.FLOW, 65536, 1, 0, 0, 320));
        control.setViewState(list);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("PAGE_SELECTOR 3", "SCROLL 2", "zoom 131072", "pan 10,-20",
                "state page 2 zoom 131072", "zoom 65536", "set SUCCESS"), events);
        // Removing both listeners keeps events fired after this test out of its list.
        TGVScreen.getInstance().removeScreenEventListener(screenListener);
        control.removeControlListener(controlListener);
    }

    @Test
    public void listenersMayComeAndGoWhileTheEngineFiresFromItsThread() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("nav.txt", "a\fb\fc"));
        TGVControl control = TGVControl.getInstance();
        // getViewState fires control events on a second thread while this thread keeps adding and
        // removing two adapters for about a second. The helper fails if firing throws or does not
        // stop in time.
        TGVTestViewer.fireWhileListenersChange(control::getViewState, control::addControlListener,
                control::removeControlListener, new TGVControlAdapter(), new TGVControlAdapter());
        TGVScreen screen = TGVScreen.getInstance();
        // The same check for screen listeners, with gotoPage(2) as the command that fires events.
        TGVTestViewer.fireWhileListenersChange(() -> TGVFileviewer.getInstance().gotoPage(2), screen::addScreenEventListener,
                screen::removeScreenEventListener, new TGVScreenEventAdapter(), new TGVScreenEventAdapter());
    }
}
