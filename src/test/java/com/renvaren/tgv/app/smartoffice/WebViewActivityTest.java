/*
 * Tests how WebViewActivity, started under Robolectric with a URL or an HTML extra, reacts to the
 * pages its web client is asked to load. redirectedTo builds the activity on a fixed login URL,
 * then hands a URL straight to the shadow's WebViewClient, as a redirect would, and returns the
 * activity so each test can check whether it is finishing and what result it set.
 */
package com.renvaren.tgv.app.smartoffice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * The starting URL is the same for every caller, so each outcome comes from the url passed in.
     */
    private static WebViewActivity redirectedTo(String url) {
        Intent intent = new Intent().putExtra("URL", "http://localhost/login");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        return activity;
    }

    @Test
    public void localhostRedirectReturnsItsCodeParameterAndCloses() {
        // The code parameter sits between state and scope, and only its value, AB12, reaches the
        // CODE extra of the result.
        WebViewActivity activity = redirectedTo("http://localhost/?state=s&code=AB12&scope=x");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("AB12", shadowOf(activity).getResultIntent().getStringExtra("CODE"));
    }

    @Test
    public void localhostRedirectWithoutCodeClosesWithNoResult() {
        // A localhost redirect with no code still finishes the activity but sets no result, so the
        // result code stays RESULT_CANCELED.
        WebViewActivity activity = redirectedTo("http://localhost/?error=access_denied");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void smartofficeLinkClosesAndOtherPagesStay() {
        // Each call builds its own activity; the smartoffice link finishes it, while a localhost
        // page with no query leaves it open.
        assertTrue(redirectedTo("smartoffice://done").isFinishing());
        assertFalse(redirectedTo("http://localhost/next").isFinishing());
    }

    @Test
    public void htmlDataIsShownAsGiven() {
        // The percent and hash signs are characters a data URL would treat specially; the
        // assertion shows the HTML reaches loadDataWithBaseURL unchanged.
        String html = "<p>100% done, item #2</p>";
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("DATA", html)).setup().get();
        WebView webView = activity.findViewById(R.id.webView1);
        assertEquals(html, shadowOf(webView).getLastLoadDataWithBaseURL().data);
    }
}
