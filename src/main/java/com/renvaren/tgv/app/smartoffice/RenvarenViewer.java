package com.renvaren.tgv.app.smartoffice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.box.onecloud.android.OneCloudData;
import com.dorlavia.inteplm.utils.FileUtils;
import com.renvaren.tgv.TGVBase;
import com.renvaren.tgv.app.common.RequestExcelCellEditDialog;
import com.renvaren.tgv.app.common.RequestStringDialog;
import com.renvaren.tgv.lib.TGVError;
import com.renvaren.tgv.lib.TGVExternalStorage;
import com.renvaren.tgv.lib.TGVTrial;
import com.renvaren.tgv.lib.app.TGVAppEventAdapter;
import com.renvaren.tgv.lib.app.TGVAppInitFailedCode;
import com.renvaren.tgv.lib.app.TGVAppInitFailedEvent;
import com.renvaren.tgv.lib.app.TGVAppRequestShutdownEvent;
import com.renvaren.tgv.lib.print.PrintInterface;
import com.renvaren.tgv.lib.print.PrintInterfaceEventAdapter;
import com.renvaren.tgv.lib.request.TGVRequest;
import com.renvaren.tgv.lib.request.TGVRequestEventAdapter;
import com.renvaren.tgv.lib.request.TGVRequestExcelCellEdit;
import com.renvaren.tgv.lib.request.TGVRequestGetClipboard;
import com.renvaren.tgv.lib.request.TGVRequestGoogleDocsLogin;
import com.renvaren.tgv.lib.request.TGVRequestPrintDocument;
import com.renvaren.tgv.lib.request.TGVRequestResultType;
import com.renvaren.tgv.lib.request.TGVRequestSearchForPrinters;
import com.renvaren.tgv.lib.request.TGVRequestString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The Office viewer. Once the display is ready it starts the engine on the intent's document
 * (file or content Uri, or the file of a Box OneCloud view or edit request), or bare without one.
 * It shows the engine's errors, answers the engine's requests with the dialogs of this package and
 * app/common, and runs the licence check, whose refusal shows InvalidLicenseDialog. Dialogs are
 * shown directly, not through showDialog, because MyRenvarenViewer.onCreateDialog returns null.
 */
public class RenvarenViewer extends TGVBase {

	/** Request code of the Google Docs login in WebViewActivity. */
	private static final int GOOGLE_DOCS_LOGIN = 1;

	/** Sign-in page whose redirect to http://localhost carries the authorisation code. */
	private static final String GOOGLE_DOCS_LOGIN_URL =
			"https://accounts.google.com/o/oauth2/auth?response_type=code"
			+ "&redirect_uri=http://localhost&scope=https://docs.google.com/feeds/";

	private TGVRequest tgvRequest;
	private TGVRequestGoogleDocsLogin googleDocsLogin;

	public static String getAppMarketUrl(Context app) {
		return "market://details?id=" + app.getPackageName();
	}

	private final TGVAppEventAdapter appListener = new TGVAppEventAdapter() {

		@Override
		public void onInitFailed(TGVAppInitFailedEvent event) {
			new FatalErrorDialog(RenvarenViewer.this, initErrorString(event.getCode())).show();
		}

		@Override
		public void onFatal() {
			new FatalErrorDialog(RenvarenViewer.this, R.string.error_msg_fatal).show();
		}

		@Override
		public void onError(TGVError error, boolean localised) {
			new ErrorDialog(RenvarenViewer.this, String.valueOf(error)).show();
		}

		@Override
		public void onSetClipboardText(String text) {
			setClipboardText(text);
		}

		@Override
		public void onRequestShutdown(TGVAppRequestShutdownEvent event) {
			super.onRequestShutdown(event);
			finish();
		}
	};

	private final TGVRequestEventAdapter requestListener = new TGVRequestEventAdapter() {

		@Override
		public void onString(TGVRequestString event) {
			new RequestStringDialog(RenvarenViewer.this, tgvRequest, event).show();
		}

		@Override
		public void onExcelCellEdit(TGVRequestExcelCellEdit event) {
			new RequestExcelCellEditDialog(RenvarenViewer.this, tgvRequest, event).show();
		}

		@Override
		public void onGetClipboard(TGVRequestGetClipboard event) {
			event.setResponse(getClipboardText());
			tgvRequest.notifyGetClipboard(event);
		}

		@Override
		public void onGoogleDocsLogin(TGVRequestGoogleDocsLogin event) {
			googleDocsLogin = event;
			Intent intent = new Intent(RenvarenViewer.this, WebViewActivity.class);
			intent.putExtra("URL", GOOGLE_DOCS_LOGIN_URL);
			startActivityForResult(intent, GOOGLE_DOCS_LOGIN);
		}

		/** Printing, made on the first print or search request; it needs the main thread. */
		private PrintInterface printInterface;

		private PrintInterface printInterface() {
			if (printInterface == null) {
				printInterface = new PrintInterface(RenvarenViewer.this, getFilesDir() + "/print");
			}
			return printInterface;
		}

		/** Searches the request's address, or all printers when it has none. */
		@Override
		public void onSearchForPrinters(final TGVRequestSearchForPrinters event) {
			printInterface().setListener(new PrintInterfaceEventAdapter() {
				@Override
				public void onSearchForPrintersComplete(PrintInterface.PrinterInfo[] printers) {
					event.setPrinters(printers);
					tgvRequest.notifySearchForPrinters(event);
				}
			});
			printInterface.search(event.getIdentifier());
		}

		/**
		 * Prints the request's pages on the printer it names; the quality (draft, normal, high)
		 * gives 150, 300 or 600 dpi. The pages are spooled in files/print/pages/.
		 */
		@Override
		public void onPrintDocument(final TGVRequestPrintDocument event) {
			printInterface().setListener(new PrintInterfaceEventAdapter() {
				@Override
				public void onPrintComplete(int result) {
					answerPrint(event, result == 0 ? 0 : result == 2 ? R.string.print_error_no_printer : R.string.print_error);
				}
			});
			int dpi = 150 << Math.max(0, Math.min(2, event.getQuality()));
			if (printInterface.print(event.getPages(), event.getNumCopies(), event.getIdentifier(), event.getColour(),
					event.getEmulation(), dpi, getFilesDir() + "/print/pages/") != 0) {
				printInterface.setListener(null);
				answerPrint(event, R.string.print_error_not_supported);
			}
		}

		/** Answers a print request: done, or refused with the message of error (0 for none). */
		private void answerPrint(TGVRequestPrintDocument event, int error) {
			if (error != 0) {
				event.setResult(TGVRequestResultType.REJECTED);
				event.setResultMessage(getString(error));
			}
			tgvRequest.notifyPrintDocument(event);
		}
	};

	/**
	 * The message of the fatal dialog for an engine init failure; an unknown code gets
	 * init_error_unknown.
	 */
	private static int initErrorString(TGVAppInitFailedCode code) {
		if (code == TGVAppInitFailedCode.APP) {
			return R.string.init_error_app;
		} else if (code == TGVAppInitFailedCode.LICENSE) {
			return R.string.init_error_license;
		} else if (code == TGVAppInitFailedCode.MEMORY) {
			return R.string.init_error_memory;
		} else if (code == TGVAppInitFailedCode.THREADS) {
			return R.string.init_error_threads;
		}
		return R.string.init_error_unknown;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The engine's drive list copies /proc/mounts into the app's data directory.
		TGVExternalStorage.getTGVExternalStorageObject(getApplicationInfo().dataDir);
		super.onCreate(savedInstanceState);
		tgvApp.addAppEventListener(appListener);
		tgvRequest = TGVRequest.getInstance();
		tgvRequest.addRequestEventListener(requestListener);
		if (TGVTrial.isTimeLimitedTrialVersion()) {
			new TrialDialog(this).show();
		}
		checkLicense();
	}

	/**
	 * The display is ready (it says so once): start the engine on the intent's document if there
	 * is one.
	 */
	@Override
	public void onViewReady() {
		String root = getApplicationInfo().dataDir;
		Uri document = getIntent().getData();
		OneCloudData oneCloud = getIntent().getParcelableExtra("one_cloud");
		String action = String.valueOf(getIntent().getAction());
		if (document != null) {
			tgvApp.start(root, document, this);
		} else if (oneCloud != null && (action.endsWith("VIEW_FILE") || action.endsWith("EDIT_FILE"))) {
			tgvApp.start(root, oneCloudFile(oneCloud), this);
		} else {
			tgvApp.start(root, this);
		}
	}

	/** Copies the Box file of a OneCloud request into the cache, where the engine opens it. */
	private String oneCloudFile(OneCloudData data) {
		File file = new File(getCacheDir(), data.getFileName());
		InputStream in = data.getInputStream();
		if (in != null) {
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					FileUtils.copy(in, out);
				} finally {
					out.close();
					in.close();
				}
			} catch (IOException e) {
				Log.e("RenvarenViewer", "OneCloud file not copied", e);
			}
		}
		return file.getPath();
	}

	@Override
	public void noValidLicense(int error) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new InvalidLicenseDialog(RenvarenViewer.this, R.string.invalid_license, R.string.buy).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GOOGLE_DOCS_LOGIN && googleDocsLogin != null) {
			if (resultCode == RESULT_OK && data != null) {
				googleDocsLogin.setAuthCode(data.getStringExtra("CODE"));
			} else {
				googleDocsLogin.setResult(TGVRequestResultType.REJECTED);
			}
			tgvRequest.notifyGoogleDocsLogin(googleDocsLogin);
			googleDocsLogin = null;
		}
	}

	@Override
	protected void onDestroy() {
		tgvApp.removeAppEventListener(appListener);
		tgvRequest.removeRequestEventListener(requestListener);
		tgvApp.closeDocument();
		super.onDestroy();
	}
}
