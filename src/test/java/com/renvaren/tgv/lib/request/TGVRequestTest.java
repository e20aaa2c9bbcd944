/*
 * Checks requests the engine sends through TGVRequest: a string request fired directly, the
 * save-path request a SAVE key press raises, and Excel cell edit requests. listener records each
 * as text in events and answers the save-path request itself with a path in the cache directory,
 * plus a result when answer is set, then hands it back with notifyGetSavePath. The first test
 * expects the document written to that path; the second rejects it and expects no file.
 */
package com.renvaren.tgv.lib.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvaren.tgv.TGVTestViewer;
import com.renvaren.tgv.lib.TGVCommand;
import com.renvaren.tgv.lib.app.TGVApp;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TGVRequestTest {
    private final List<String> events = new ArrayList<>();
    /**
     * While null, the save-path request keeps the result it arrived with; the second test sets it
     * to make listener reject the save.
     */
    private TGVRequestResultType answer = null;

    private final TGVRequestEventAdapter listener = new TGVRequestEventAdapter() {
        @Override public void onString(TGVRequestString e) {
            // Fields joined with bars in the order caption, default, max chars, multiline, secret,
            // result, so the test can check them all in one string.
            events.add(e.getCaption() + "|" + e.getDefaultString() + "|" + e.getMaxChar() + "|" + e.getMultiline()
                    + "|" + e.getSecret() + "|" + e.getResult());
        }
        @Override public void onExcelCellEdit(TGVRequestExcelCellEdit e) {
            events.add(e.getCellCategory() + " " + e.getCategories().length);
        }
        @Override public void onGetSavePath(TGVRequestGetSavePath e) {
            events.add("save " + e.getSuggestedFileName());
            e.setResponse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.txt").getPath());
            if (answer != null) e.setResult(answer);
            // Handing the request back from inside the callback is what lets the save go on with
            // the path set above.
            TGVRequest.getInstance().notifyGetSavePath(e);
        }
    };

    @Test
    public void requestsCarryTheEngineValuesAndTheSavePathAnswerSavesTheDocument() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("report.txt", "quarterly report"));
        TGVRequest request = TGVRequest.getInstance();
        request.addRequestEventListener(listener);

        // Fired straight into TGVRequest as the engine would; its record is the first expected
        // entry, with result ACCEPTED though listener sets no result.
        request.fireRequestString(7, "draft", "Title", 20, true, false);
        // The SAVE key press makes the engine ask for a save path, suggesting the document's own
        // name, report.txt.
        TGVApp.getInstance().keyPress(TGVCommand.SAVE, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Title|draft|20|false|false|ACCEPTED", "save report.txt"), events);
        File copy = new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.txt");
        // The copy holds the original text byte for byte, so the save wrote the document to the
        // path listener gave.
        assertArrayEquals("quarterly report".getBytes(), Files.readAllBytes(copy.toPath()));
        request.removeRequestEventListener(listener);
    }

    @Test
    public void aRejectedAnswerIsNotActedOnAndFormulaCategoriesAreCopied() throws Exception {
        TGVTestViewer.open(TGVTestViewer.document("rejected.txt", "not saved"));
        TGVRequest request = TGVRequest.getInstance();
        request.addRequestEventListener(listener);
        // listener now sets REJECTED before handing back the save-path request.
        answer = TGVRequestResultType.REJECTED;

        TGVApp.getInstance().keyPress(TGVCommand.SAVE, 0);
        Object[] categories = { request.createFormulaCategory("Math", new String[] { "SUM" }, new String[] { "adds" }) };
        // One formula category gives DATE 1; the null array in the next call gives TEXT 0, so null
        // comes out as an empty array rather than null.
        request.fireRequestExcelCellEdit(8, "=1", "A1", 0, false, TGVRequestExcelCellCategory.DATE.toInt(), categories);
        request.fireRequestExcelCellEdit(9, "", "B1", 0, false, TGVRequestExcelCellCategory.TEXT.toInt(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("save rejected.txt", "DATE 1", "TEXT 0"), events);
        // With the answer rejected, nothing is written to copy.txt.
        assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "copy.txt").exists());
        request.removeRequestEventListener(listener);
    }
}
