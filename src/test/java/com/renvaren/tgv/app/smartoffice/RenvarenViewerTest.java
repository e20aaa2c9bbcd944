/*
 * Answers the engine's requests through RenvarenViewer and checks the result sent back. Each test
 * opens viewers, fires a request or app event as the engine would, and drives the dialog or
 * activity the viewer shows. The engine's own request listener then catches the answered event,
 * and its result and response are asserted. String entry, Excel formula picking, Google sign-in,
 * clipboard exchange, error and shutdown handling, and the licence dialog are covered. Every
 * viewer opened is destroyed after the test, and the request listener removed.
 */
package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.renvaren.tgv.lib.app.TGVApp;
import com.renvaren.tgv.lib.app.TGVAppInitFailedCode;
import com.renvaren.tgv.lib.app.TGVAppShutdownType;
import com.renvaren.tgv.lib.request.ExcelFormulaCategory;
import com.renvaren.tgv.lib.request.TGVRequest;
import com.renvaren.tgv.lib.request.TGVRequestEventAdapter;
import com.renvaren.tgv.lib.request.TGVRequestExcelCellCategory;
import com.renvaren.tgv.lib.request.TGVRequestExcelCellEdit;
import com.renvaren.tgv.lib.request.TGVRequestGetClipboard;
import com.renvaren.tgv.lib.request.TGVRequestGoogleDocsLogin;
import com.renvaren.tgv.lib.request.TGVRequestResultType;
import com.renvaren.tgv.lib.request.TGVRequestString;

import java.io.File;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RenvarenViewerTest {
    /** The last request the engine received back, as the viewer answered it. */
    private EventObject answered;
    /**
     * Stores each answered request in answered, so after a second request only the latest one can
     * be checked.
     */
    private final TGVRequestEventAdapter engine = new TGVRequestEventAdapter() {
        @Override public void onString(TGVRequestString e) { answered = e; }
        @Override public void onExcelCellEdit(TGVRequestExcelCellEdit e) { answered = e; }
        @Override public void onGetClipboard(TGVRequestGetClipboard e) { answered = e; }
        @Override public void onGoogleDocsLogin(TGVRequestGoogleDocsLogin e) { answered = e; }
    };

    /**
     * Keeps every controller so that close can destroy all of them, including a second viewer
     * opened within one test.
     */
    private final List<ActivityController<RenvarenViewer>> viewers = new ArrayList<>();

    /**
     * Opens the viewer as a Word document and registers the request listener. It returns the
     * newest viewer, the one just added at the end of the list.
     */
    private RenvarenViewer open(Uri document) {
        viewers.add(Viewers.open(RenvarenViewer.class, document, "application/msword"));
        TGVRequest.getInstance().addRequestEventListener(engine);
        return viewers.get(viewers.size() - 1).get();
    }

    /** Closes the viewers, so that the engine, which outlives them, no longer calls them. */
    @After
    public void close() {
        TGVRequest.getInstance().removeRequestEventListener(engine);
        viewers.forEach(ActivityController::destroy);
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void stringRequestReturnsTheTypedTextOrIsRejected() throws Exception {
        open(null);
        // Request 1 starts with the text "draft" under the title "File name"; the user's edit
        // replaces it before OK is clicked.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestString", 1, "draft", "File name", 20, true, false);
        AlertDialog dialog = latestAlert();
        assertEquals("File name", shadowOf(dialog).getTitle());
        EditText input = Viewers.find(dialog.getWindow().getDecorView(), EditText.class, null);
        assertEquals("draft", input.getText().toString());
        input.setText("final");
        Viewers.click(dialog, DialogInterface.BUTTON_POSITIVE);
        TGVRequestString answer = (TGVRequestString) answered;
        assertEquals(TGVRequestResultType.ACCEPTED, answer.getResult());
        assertEquals("final", answer.getResponse());

        // A second request cancelled with the negative button is answered as REJECTED.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestString", 2, "draft", "File name", 20, true, false);
        Viewers.click(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(TGVRequestResultType.REJECTED, ((TGVRequestString) answered).getResult());
    }

    @Test
    public void excelCellEditOffersTheEnginesFormulasAndReturnsTheCell() throws Exception {
        open(null);
        Object[] categories = {new ExcelFormulaCategory("Maths",
                new String[] {"SUM(", "ABS("}, new String[] {"Adds numbers", "Absolute value"})};
        // The cell starts empty, and the engine supplies one category, Maths, with two formulas
        // and their descriptions.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestExcelCellEdit", 1, "", "B2", 0, false,
                TGVRequestExcelCellCategory.GENERAL.toInt(), categories);
        AlertDialog dialog = latestAlert();
        assertEquals("B2", shadowOf(dialog).getTitle());
        // The button labelled f(x) opens a second dialog holding the formula list.
        Viewers.find(dialog.getWindow().getDecorView(), Button.class, "f(x)").performClick();
        ExpandableListView formulas = Viewers.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ExpandableListView.class, null);
        assertEquals("Maths", formulas.getExpandableListAdapter().getGroup(0));
        formulas.expandGroup(0);
        // With group 0 expanded, flat positions are 0 for Maths, 1 for SUM( and 2 for ABS(. So
        // position 2 picks ABS(, which comes back after an equals sign as =ABS(.
        formulas.performItemClick(null, 2, 0);
        Viewers.click(dialog, DialogInterface.BUTTON_POSITIVE);
        TGVRequestExcelCellEdit answer = (TGVRequestExcelCellEdit) answered;
        assertEquals(TGVRequestResultType.ACCEPTED, answer.getResult());
        assertEquals("=ABS(", answer.getResponse());
    }

    @Test
    public void googleDocsLoginGoesThroughTheWebViewAndReturnsItsCode() throws Exception {
        RenvarenViewer viewer = open(null);
        // The login request makes the viewer start WebViewActivity for a result, loading the URL
        // passed in its intent.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestGoogleDocsLogin", 1);
        ShadowActivity.IntentForResult login = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), login.intent.getComponent().getClassName());
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, login.intent).setup().get();
        WebView page = web.findViewById(R.id.webView1);
        assertEquals(login.intent.getStringExtra("URL"), shadowOf(page).getLastLoadedUrl());
        // The redirect carries code=4/abc&scope=x; only the code parameter's value, 4/abc, is
        // expected back as the auth code.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://localhost/?code=4/abc&scope=x");
        // Hands the web activity's result and intent back to the viewer as the system would, which
        // answers the engine.
        shadowOf(viewer).receiveResult(login.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        TGVRequestGoogleDocsLogin answer = (TGVRequestGoogleDocsLogin) answered;
        assertEquals(TGVRequestResultType.ACCEPTED, answer.getResult());
        assertEquals("4/abc", answer.getAuthCode());

        // Closing the page without signing in rejects the login.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestGoogleDocsLogin", 2);
        login = shadowOf(viewer).getNextStartedActivityForResult();
        // A cancelled result with no intent rejects the second login.
        shadowOf(viewer).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(TGVRequestResultType.REJECTED, ((TGVRequestGoogleDocsLogin) answered).getResult());
    }

    @Test
    public void initFailureShowsTheFatalDialogWhoseOkClosesTheViewer() throws Exception {
        RenvarenViewer viewer = open(null);
        // The MEMORY code shows a FatalErrorDialog with the memory message, and its OK button
        // finishes the viewer.
        Viewers.fire(TGVApp.getInstance(), "fireInitFailedEvent", TGVAppInitFailedCode.MEMORY.toInt());
        AlertDialog dialog = latestAlert();
        assertTrue(dialog instanceof FatalErrorDialog);
        assertEquals(viewer.getString(R.string.init_error_memory), shadowOf(dialog).getMessage());
        Viewers.click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(viewer.isFinishing());

        // A code the engine does not name gets the unknown reason.
        viewer = open(null);
        // -1 is not a code the engine names, so the message is the unknown-reason text; this
        // second viewer joins the list and is destroyed after the test.
        Viewers.fire(TGVApp.getInstance(), "fireInitFailedEvent", -1);
        assertEquals(viewer.getString(R.string.init_error_unknown), shadowOf(latestAlert()).getMessage());
    }

    @Test
    public void engineErrorsShowDialogsAndItsShutdownRequestClosesTheViewer() throws Exception {
        // The engine cannot find the document: an error it reports, which OK only dismisses.
        RenvarenViewer viewer = open(Uri.fromFile(new File("/nonexistent/plan.doc")));
        AlertDialog error = latestAlert();
        assertTrue(error instanceof ErrorDialog && !(error instanceof FatalErrorDialog));
        assertEquals("FILE_NOT_FOUND", shadowOf(error).getMessage());
        Viewers.click(error, DialogInterface.BUTTON_POSITIVE);
        assertFalse(viewer.isFinishing());

        // A fatal error from the engine shows a FatalErrorDialog with the fatal message.
        Viewers.fire(TGVApp.getInstance(), "fireFatalErrorCallback");
        assertTrue(latestAlert() instanceof FatalErrorDialog);
        assertEquals(viewer.getString(R.string.error_msg_fatal), shadowOf(latestAlert()).getMessage());

        // The shutdown request for the host application finishes the viewer.
        Viewers.fire(TGVApp.getInstance(), "fireRequestShutdownEvent",
                TGVAppShutdownType.SHUTDOWN_HOST_APPLICATION.toInt());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void clipboardGoesBothWaysBetweenEngineAndDevice() throws Exception {
        RenvarenViewer viewer = open(null);
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("test", "from device"));
        // The device clipboard's plain text becomes the response of the get-clipboard request.
        Viewers.fire(TGVRequest.getInstance(), "fireRequestGetClipboard", 1);
        assertEquals("from device", ((TGVRequestGetClipboard) answered).getResponse());

        // Text set by the engine becomes the device clipboard's primary clip.
        Viewers.fire(TGVApp.getInstance(), "fireSetClipboardText", "from engine");
        assertEquals("from engine", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void refusedLicenceDialogOffersToBuyFromTheMarket() {
        RenvarenViewer viewer = open(null);
        // The licence refusal is shown as soon as the viewer opens, with no request fired, and the
        // first matching dialog is this viewer's.
        InvalidLicenseDialog licence = (InvalidLicenseDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof InvalidLicenseDialog).findFirst().get();
        assertEquals(viewer.getString(R.string.buy), licence.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        // The negative button, labelled buy, starts a VIEW intent for the market details page of
        // this app's package.
        Viewers.click(licence, DialogInterface.BUTTON_NEGATIVE);
        Intent market = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + viewer.getPackageName(), market.getDataString());
    }
}
