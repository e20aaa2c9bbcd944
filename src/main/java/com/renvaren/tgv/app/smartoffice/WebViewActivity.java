package com.renvaren.tgv.app.smartoffice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.Button;

public class WebViewActivity extends Activity
{
	private static final String	debugTag		 		= "native";

	private static final String purchaseDateTag 		= "my-account-purchase-date";
	private static final String purchaseNameTag 		= "my-account-purchase-name";
	private static final String purchaseCancelledTag 	= "my-account-purchase-cancelled";
	private static final String applicationId 			= "id=com.renvaren.tgv.app.smartoffice";

	private WebView				webView;
	private boolean enableHistoryBrowsing;
	private boolean scrape;
	private ProgressDialog progressDialog;

	/**
	 * <p>Call this method to clean up the app, to prevent information leaks when the webview is destroyed.</p>
	 */
	static void clearWebView(Context context)
	{
		CookieSyncManager.createInstance(context);
		CookieManager.getInstance().removeAllCookie();
		WebViewDatabase.getInstance(context).clearUsernamePassword();
		WebViewDatabase.getInstance(context).clearHttpAuthUsernamePassword();
		WebViewDatabase.getInstance(context).clearFormData();
		new WebView(context).clearCache(true);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Intent i = getIntent();
		String url = i.getStringExtra("URL");
		String data = i.getStringExtra("DATA");
		// HISTORY defaults to true, so back steps through pages unless the caller passes false;
		// SCRAPE defaults to false.
		enableHistoryBrowsing = i.getBooleanExtra("HISTORY", true);
		scrape = i.getBooleanExtra("SCRAPE", false);

		setContentView(R.layout.webview);

		Button button = (Button) findViewById(R.id.web_view_btn1);
		webView = (WebView) findViewById(R.id.webView1);

		// The dialog is indeterminate and cancelable; the client below hides it when a page
		// finishes and shows it again when the next one starts.
		progressDialog = ProgressDialog.show(this, "",
				getString(R.string.web_view_progress) + "...", true, true);

		WebViewClient client = new WebViewClient() 
		{ 
			@Override 
			public void onPageFinished(WebView view, String url) 
			{
				if (progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			} 
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) 
			{
				if (progressDialog != null && !progressDialog.isShowing())
				{
					progressDialog.show();
				}
			}
			
			@Override 
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				if (url.startsWith("smartoffice://")) 
				{
					finish();
				}
				else if (url.startsWith("http://localhost/?")) 
				{
					// skip query parameters until "code=" is the first one
					String query = url.substring(18);
					// Example: in the query "a=1&code=xyz&b=2", code= is at index 4, so one pass
					// drops "a=1&". The loop stops when code= is at index 0, or at -1 when it is
					// absent, and a query with no '&' left becomes empty.
					while (query.indexOf("code=")>0) 
					{
						int pos = query.indexOf('&');
						if (pos<0) 
						{
							query="";
						}
						else
						{
							query = query.substring(pos+1);
						}
					}
					if (query.startsWith("code="))
					{
						int pos = query.indexOf('&');
						if (pos>0) 
						{
							query = query.substring(0,pos);
						}
						// Strips the five characters of "code=", so the example yields "xyz" once
						// the trailing "&b=2" has been cut.
						query = query.substring(5);
						Intent returnIntent = new Intent();
						returnIntent.putExtra("CODE",query);
						setResult(RESULT_OK,returnIntent);     
					}
					// The activity finishes even when no code was found, and in that case no
					// result has been set.
					finish();
				} 
				// Returning false lets the WebView load the URL itself.
				return false;
			}
		};
		
		button.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});		
		
		if (scrape) 
		{
			webView.addJavascriptInterface(this, "HTMLOUT");
	        webView.getSettings().setUserAgentString("generic-browser");		
		}

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(client);

	    if (url != null) 
	    {
			webView.loadUrl(url);
	    }
	    
	    if (data != null) 
	    {
	    	// When both extras are present, this HTML load is issued after the URL load.
	    	webView.loadDataWithBaseURL(null, data, null, "utf-8", null);
	    }
	}

	@Override
	protected void onDestroy() 
	{
		progressDialog.dismiss();
		super.onDestroy();
		clearWebView(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back is consumed only when there is page history and history browsing is enabled;
		// otherwise the activity handles the key as usual.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && enableHistoryBrowsing) 
		{
			webView.goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}
}
