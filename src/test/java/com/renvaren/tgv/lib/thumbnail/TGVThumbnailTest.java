/*
 * Exercises the thumbnail, flow, focus and cursor singletons on a two-page document. Each listener
 * writes one line per callback into events, and a single looper idle after all calls delivers
 * them, so the test checks their order as one list. The second test runs fireWhileListenersChange
 * once each for the thumbnail, flow and focus listener lists, pairing each with a call that makes
 * the engine fire.
 */
package com.renvaren.tgv.lib.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvaren.tgv.TGVTestViewer;
import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.cursor.TGVCursor;
import com.renvaren.tgv.lib.cursor.TGVCursorPosition;
import com.renvaren.tgv.lib.cursor.TGVCursorType;
import com.renvaren.tgv.lib.flow.TGVFlow;
import com.renvaren.tgv.lib.flow.TGVFlowMode;
import com.renvaren.tgv.lib.flow.TGVFlowModeInfoEvent;
import com.renvaren.tgv.lib.flow.TGVFlowModeInfoListener;
import com.renvaren.tgv.lib.focus.TGVFocus;
import com.renvaren.tgv.lib.focus.TGVFocusEventAdapter;
import com.renvaren.tgv.lib.focus.TGVFocusInformationEvent;
import com.renvaren.tgv.lib.focus.TGVFocusNavigation;
import com.renvaren.tgv.lib.focus.TGVFocusNavigationMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Thumbnails, flow mode, focus and cursor against the engine. */
@RunWith(RobolectricTestRunner.class)
public class TGVThumbnailTest {
    /**
     * One line per callback in delivery order, compared whole at the end.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void thumbnailFlowFocusAndCursorCallsAreAnswered() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("views.txt", "one\ftwo"));
        TGVThumbnailResultAdapter thumbnails = new TGVThumbnailResultAdapter() {
            @Override public void onGenerated(TGVThumbnailGeneratedEvent e) {
                // Asked for 100 by 200, page 2 comes back 100 by 141; its 56400 bytes are 100 *
                // 141 * 4, four bytes a pixel.
                events.add("thumbnail " + e.getPage() + " " + e.getWidth() + "x" + e.getHeight() + " " + e.getBitmapData().length);
            }
            // Reports mode, visibility and size; the size is 2 throughout, matching the two pages.
            @Override public void onSuccess(TGVThumbnailResultEvent e) { events.add(e.getModeType() + " " + e.getVisible() + " " + e.getSize()); }
            @Override public void onNoThumbnail(TGVThumbnailResultEvent e) { events.add("no thumbnail"); }
        };
        TGVFlowModeInfoListener flowListener = new TGVFlowModeInfoListener() {
            @Override public void onSuccess(TGVFlowModeInfoEvent e) { events.add("flow " + e.getFlowMode()); }
            @Override public void onFailure(TGVFlowModeInfoEvent e) { events.add("flow failed"); }
            @Override public void onUnsupportedFileType(TGVFlowModeInfoEvent e) { events.add("flow unsupported"); }
        };
        TGVFocusEventAdapter focusListener = new TGVFocusEventAdapter() {
            @Override public void onOffDocumentEdge() { events.add("edge"); }
            @Override public void onFocusInformation(TGVFocusInformationEvent e) { events.add("focus " + e.getItemType()); }
            @Override public void onImageNavigationAllowed() { events.add("image navigation"); }
        };
        TGVThumbnail thumbnail = TGVThumbnail.getInstance();
        thumbnail.addThumbnailResultListener(thumbnails);
        TGVFlow.getInstance().addFlowModeInfoListener(flowListener);
        TGVFocus focus = TGVFocus.getInstance();
        focus.addFocusEventListener(focusListener);

        // mode gives DOCUMENT_MAP false 2 and show gives DOCUMENT_MAP true 2, so only show changes
        // visibility.
        thumbnail.mode(TGVThumbnailModeType.DOCUMENT_MAP, 0);
        thumbnail.show();
        // Page 2 yields onGenerated then onSuccess; page 3 does not exist in a two-page document
        // and yields onNoThumbnail.
        thumbnail.generate(2, 100, 200, 0);
        thumbnail.generate(3, 100, 200, 0);
        // Setting and reading the flow mode each answer with onSuccess carrying FLOW, hence two
        // flow FLOW lines.
        TGVFlow.getInstance().setFlowMode(TGVFlowMode.FLOW);
        TGVFlow.getInstance().getFlowMode();
        // Moving next gives edge, getInformation gives focus NONE, and the IMAGE navigation mode
        // gives image navigation.
        focus.navigate(TGVFocusNavigation.MOVE_NEXT);
        focus.getInformation();
        focus.setNavigationMode(TGVFocusNavigationMode.IMAGE);
        TGVCursor cursor = TGVCursor.getInstance();
        // The cursor calls return COMMAND_QUEUED and add nothing to events, as no cursor listener
        // is added.
        assertEquals(TGVCommandResult.COMMAND_QUEUED, cursor.show(TGVCursorPosition.CENTRE));
        assertEquals(TGVCommandResult.COMMAND_QUEUED, cursor.setCursor(TGVCursorType.HOURGLASS));
        assertEquals(TGVCommandResult.COMMAND_QUEUED, cursor.hide());
        shadowOf(Looper.getMainLooper()).idle();
        // Ten lines in the order the calls were made, which shows the callbacks keep that order.
        assertEquals(Arrays.asList("DOCUMENT_MAP false 2", "DOCUMENT_MAP true 2",
                "thumbnail 2 100x141 56400", "DOCUMENT_MAP true 2", "no thumbnail", "flow FLOW", "flow FLOW",
                "edge", "focus NONE", "image navigation"), events);
        // Removed so the singletons do not carry these listeners into other tests.
        thumbnail.removeThumbnailResultListener(thumbnails);
        TGVFlow.getInstance().removeFlowModeInfoListener(flowListener);
        focus.removeFocusEventListener(focusListener);
    }

    /**
     * A flow listener whose three methods do nothing, implemented in full, where the other lists
     * are given adapter instances.
     */
    private static TGVFlowModeInfoListener flowListener() {
        return new TGVFlowModeInfoListener() {
            @Override public void onSuccess(TGVFlowModeInfoEvent e) { }
            @Override public void onFailure(TGVFlowModeInfoEvent e) { }
            @Override public void onUnsupportedFileType(TGVFlowModeInfoEvent e) { }
        };
    }

    @Test
    public void listenersMayComeAndGoWhileTheEngineFiresFromItsThread() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("views.txt", "one\ftwo"));
        TGVThumbnail thumbnail = TGVThumbnail.getInstance();
        // Each run pairs a call that makes the engine fire, hide, getFlowMode or getInformation,
        // with that list's add and remove and two listeners.
        TGVTestViewer.fireWhileListenersChange(thumbnail::hide, thumbnail::addThumbnailResultListener,
                thumbnail::removeThumbnailResultListener, new TGVThumbnailResultAdapter(), new TGVThumbnailResultAdapter());
        TGVFlow flow = TGVFlow.getInstance();
        TGVTestViewer.fireWhileListenersChange(flow::getFlowMode, flow::addFlowModeInfoListener,
                flow::removeFlowModeInfoListener, flowListener(), flowListener());
        TGVFocus focus = TGVFocus.getInstance();
        TGVTestViewer.fireWhileListenersChange(focus::getInformation, focus::addFocusEventListener,
                focus::removeFocusEventListener, new TGVFocusEventAdapter(), new TGVFocusEventAdapter());
    }
}
