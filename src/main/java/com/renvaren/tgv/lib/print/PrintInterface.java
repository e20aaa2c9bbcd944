package com.renvaren.tgv.lib.print;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.eg.anprint.PrtManage.DocRequireInterface;
import com.eg.anprint.PrtManage.Printer;
import com.eg.anprint.PrtManage.PrtManage;
import com.renvaren.tgv.lib.TGVLog;

/**
 * Java interface to the AnPrint support library
 */
public final class PrintInterface implements PrintSpooler.PrintSpoolerEventListener {
	private static final String debugTag = "Print Interface: AnPrint";

	public static final boolean printSupported = true;
	public static final boolean searchSupported = true;

	/** Separator string used when encoding the printer IP and make/model in an identifier */
	private static final String identSeperator = "@";

	/** Width of output page for print and preview at 300dpi */
	private final static int IMG_WIDTH_300DPI = 2356;
	
	/** Height of output page for print and preview at 300dpi */
	private final static int IMG_HEIGHT_300DPI = 3407;

	/** Handle of prtManage instance */
	private final PrtManage anprint;
	
	/** Local handle to TGVPrint instance */
	private final TGVPrint tgvprint;

	/** Listeners to be notified on result events */
	private PrintInterfaceEventListener listener;
	
	/** Print in progress */
	private boolean printInProgress;
	
	/**
	 * Page count and document page numbers for the current job, in print order. The AnPrint
	 * callbacks read these with a 1-based index, so both must be set before spooling starts.
	 */
	private int numPages;
	private int pages[];

	/**
	 * Built by print() and started by PrintTask once spooling has finished.
	 */
	private PrtManage.PrtJobInfo job;
	
	/** Object to perform a print dispatch request off the UI thread */
	private PrintTask asyncPrintTask;
	
	/** Result to be returned if an asynchronous print is successfully queued */
	private int asyncPrintResult;
	
	private PrintSpooler printSpooler;
	
	/**
	 * Callback object that supplies document data
	 *
	 */
	private final class AnPrintRequireCallback implements DocRequireInterface {

		@Override
		public String RequirePrintDataCallback(final int[] startPage,
				final int docIndex, final int pageIndex, final int[] PrintInfo,
				final int infoLength) {
			// pageIndex is 1-based, so index 1 reads pages[0]. Files are named by document page
			// number: pages {5, 7} give page-5.jpg and page-7.jpg.
			return printSpooler.getSpooledPath(pages[pageIndex - 1]);
		}

		@Override
		public int RequireDocTotalPageNumberCallback(final int[] startPage,
				final int docIndex) {
			return numPages;
		}
		
	}
	
	/**
	 * Callback object that processes the AnPrint warning callbacks
	 *
	 */
	private final class AnPrintWarningCallback implements PrtManage.prtManageWarningCallBack {

		@Override
		public void onManageWarning(final int warningCode){
			String warning;
			int result = 0;
			// Result 0 lets the job continue, 1 reports an error and 2 a printer connection
			// failure. Any non-zero result ends the job and empties the spool directory. Unknown
			// codes are only logged.
			switch (warningCode){
				case PrtManage.ERROR_RENDER_PAGE:
					warning = "ERROR_RENDER_PAGE";
					result = 1;
					break;
				case PrtManage.ERROR_ILLEGAL_PAGE:
					warning = "ERROR_ILLEGAL_PAGE";
					result = 1;
					break;	
				case PrtManage.ERROR_FILE_NOT_EXSIT:
					warning = "ERROR_FILE_NOT_EXSIT";
					result = 1;
					break;
				case PrtManage.ERROR_INITIAL:
					warning = "ERROR_INITIAL";
					result = 1;
					break;
				case PrtManage.WARNING_FINISH_PRINTING:
					warning = "WARNING_FINISH_PRINTING";
					break;
				case PrtManage.WARNING_LIMIT_VERSION:
					warning = "WARNING_LIMIT_VERSION";
					break;
				case PrtManage.ERROR_IP_CONNECT:
					warning = "ERROR_IP_CONNECT";
					result = 2;
					break;
				case PrtManage.ERROR_PRINT_RANGE:
					warning = "ERROR_PRINT_RANGE";
					result = 1;
					break;
				case PrtManage.ERROR_WRITE_DATA:
					warning = "Write Data Error!";
					result = 1;
					break;
				case PrtManage.USB_PRINTER_NOT_FOUND:
					warning = "Can't find USB Printer!";
					result = 1;
					break;
				case PrtManage.USB_PRINTER_CONN_FAILED:
					warning = "Connection USB Printer failed!";
					result = 1;
					break;
				case PrtManage.USB_PRINTER_CONNECTED:
					warning = "USB Printer connected";
					break;
				case PrtManage.WARNING_NETWORKPRINTER_CONN_FAILED:
					warning = "Socket may disconnect, please check !!";
					result = 1;
					break;
				case PrtManage.WARNING_USBPRINTER_MAY_DISCONNECT:
					warning = "USB Printer may disconnect, please check !!";
					result = 1;
					break;
				case PrtManage.ERROR_PRINTDATA_CANNOT_MAKE:
	    	    	warning = "Cannot make print data";
	    	    	result = 1;
	    	        break;
	    	    case PrtManage.PRINTDATA_DOESNOT_EXIST:
	    	    	warning = "Print data does not exist";
	    	    	result = 1;
	    	        break;        
	    	    case PrtManage.PRINTDATA_TRANSFERRING_START:
	    	    	warning = "Print data transferring started";
	    	        break;
	    	    case PrtManage.PRINTDATA_TRANSFERRING_COMPLETED:
	    	        warning = "Print data transferring completed";
	    	        break;
	    	    case PrtManage.PRINTDATA_TRANSFERRING_CANCELLED:
	    	    	warning = "Print data transferring cancelled";
	    	    	result = 1;
	    	        break;
	    	    case PrtManage.PREVIEW_PAGE_OK:
	    	    	warning = "Preview page okay";
		    	    break;
				default:
					warning = "Unknown result";
					result = 0;
					break;
			}	

        	TGVLog.d(debugTag, "AnPrintWarningCallback onManageWarning: code " 
        			+ warningCode + " (" + warning + ")");
    
        	if (result != 0) {
        		notifyAndCleanup(result);
        	}
		}
	}
	
	/**
	 * Callback object that processes the AnPrint exit callbacks
	 *
	 */
	private final class AnPrintExitCallback implements PrtManage.prtManageExitCallBack{
		@Override
		public void onManageExit( final int exitCode, final int totalPages){
		    	
			TGVLog.d(debugTag, "onManageExit");
			
			// Exit events are ignored unless a print was started by onPrintSpoolerComplete. During
			// a print, every exit code, not only 1 or 2, is reported as result 0.
			if (printInProgress) {
				if ( 2 == exitCode ){
					TGVLog.d(debugTag, "Completed print preview: totalPages=" + totalPages);
				} else if ( 1 == exitCode ) {
					TGVLog.d(debugTag, "Completed print: totalPages=" + totalPages);
				}
	
	    	    notifyAndCleanup(0);
			}
		}
	}

	/**
	 * Callback object that processes the AnPrint dialog callbacks
	 */
	private final class AnPrintDlgCallback implements PrtManage.prtManageDlgCallBack{
		
		@Override
		public void replacePaperDlgShow(final Handler h, final boolean isRetry){
	    	TGVLog.d(debugTag, "replacePaperDlgShow()");
			h.sendEmptyMessage(13);
		}
		
		@Override
		public void onLoadingDlgShow(final int loadingType, final int nowPage,
				final int progress){
			// Only loading type 2 is forwarded, as sending progress. nowPage is 1-based, so 1 maps
			// to pages[0].
			if ( loadingType == 2 ){
				// Map the page back to the full range
				final int progressPage = pages[nowPage - 1];
				TGVLog.d(debugTag, "print progress: page=" + progressPage + "; progress=" + progress + "%");

				notifyProgress(progressPage, progress, false);
			}
		}
		
		@Override
		public void onLoadingDlgDismiss(){}
		
	}

	/**
	 * AsyncTask that performs a print dispatch
	 * off the UI thread 
	 */
	private class PrintTask extends AsyncTask<Void, Integer, Void> {
		@Override
        protected Void doInBackground(final Void... notUsed) {
			TGVLog.d(debugTag, "PrintTask - doInBackground");
			
			// Reset to -1 (no result) before the job starts. While this task exists,
			// notifyAndCleanup stores its result here instead of calling the listener, and
			// onPostExecute then delivers it on the UI thread.
			asyncPrintResult = -1;
			
			try {
				anprint.StartPrintJob(job);
			} catch (final Exception e) {
				TGVLog.d(debugTag, "StartPrintJob raised an exception: " + e);
				notifyAndCleanup(1);
			}

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
        	TGVLog.d(debugTag, "PrintTask - onPostExecute");
        	
            // Only a stored result, success (0) included, is delivered here. The listener is
            // one-shot and is cleared after delivery.
            if ((asyncPrintResult != -1) && (listener != null)) {
            	listener.onPrintComplete(asyncPrintResult);
            	listener = null;
            }
            
            asyncPrintTask = null;
        }
    }

	/**
	 * AsyncTask that performs a printer search
	 * off the UI thread 
	 */
	private class PrinterSearchTask extends AsyncTask<String, Void, PrinterInfo[]> {
		@Override
        protected PrinterInfo[] doInBackground(final String... params) {
	    	TGVLog.d(debugTag, "search");
	    	final Printer foundPrinters;
	    	
			if ((params != null) && (params[0] != null)) {
				foundPrinters = anprint.SearchSpecificPrinter(params[0]);
			} else {
				foundPrinters = anprint.SearchAllPrinter();
			}

			// Stays null when nothing is found, and the listener then receives null.
			PrinterInfo[] printerInfoObjects = null;
			
	    	if ( (foundPrinters != null) && (foundPrinters.totalCount > 0) ) {
				printerInfoObjects = new PrinterInfo[foundPrinters.totalCount];
				
				for (int i = 0; i < foundPrinters.totalCount; i++) {
					printerInfoObjects[i] = new PrinterInfo();
					// print() splits this at the first "@", so the IP part must not contain one.
					printerInfoObjects[i].identifier = foundPrinters.item[i].ip + identSeperator + foundPrinters.item[i].makeModel;
					printerInfoObjects[i].name = foundPrinters.item[i].sysName;
					printerInfoObjects[i].description = foundPrinters.item[i].sysDescrition;
					printerInfoObjects[i].colour = foundPrinters.item[i].isColorSupported;
					// Converts the library's emulator code into a single-bit emulation flag. Codes
					// outside 1 to 14 give 0.
					switch(foundPrinters.item[i].emulator)
					{
					case Printer.LASERJET_PCL_SUPPORTED:
						printerInfoObjects[i].emulation = 2;
						break;
					case Printer.INKJET_PCL_SUPPORTED:
						printerInfoObjects[i].emulation = 1;
						break;
					case Printer.ESCAPE_PR_SUPPORTED:
						printerInfoObjects[i].emulation = 16;
						break;
					case Printer.FXGDI_PR_SUPPORTED:
						printerInfoObjects[i].emulation = 8;
						break;
					case Printer.PCL5E_SUPPORTED:
						printerInfoObjects[i].emulation = 4;
						break;
					case Printer.SAMSUNG_SPL_SUPPORTED:
						printerInfoObjects[i].emulation = 32;
						break;
					case Printer.BJRASTER_SUPPORTED:
						printerInfoObjects[i].emulation = 64;
						break;
					case Printer.ESCAPE_P2_SUPPORTED:
						printerInfoObjects[i].emulation = 128;
						break;
					case Printer.HPGDI_SUPPORTED:
						printerInfoObjects[i].emulation = 256;
						break;
					case Printer.BROTHERGDI_SUPPORTED:
						printerInfoObjects[i].emulation = 512;
						break;
					case Printer.HPACL_SUPPORTED:
						printerInfoObjects[i].emulation = 1024;
						break;
					case Printer.SAMSUNG_SPL3_SUPPORTED:
						printerInfoObjects[i].emulation = 2048;
						break;
					case Printer.LENOVO_GDI_SUPPORTED:
						printerInfoObjects[i].emulation = 4096;
						break;
					case Printer.BROTHERM9_GDI_SUPPORTED:
						printerInfoObjects[i].emulation = 8192;
						break;
					default:
						TGVLog.d(debugTag, "Example PrinterSearchTask: '" + printerInfoObjects[i].identifier + 
								"' - unsupported emulation: " + foundPrinters.item[i].emulator);
						printerInfoObjects[i].emulation = 0;
						break;
					}
				}
			}
	    	
            return printerInfoObjects;
        }

        @Override
        protected void onPostExecute(final PrinterInfo[] result) {
        	// The listener is shared with printing and cleared after one delivery, so setListener
        	// must be called again before the next search or print.
        	if (listener != null) {
        		listener.onSearchForPrintersComplete(result);
        		listener = null;
        	}
        }
    }
	
	/**
	 * Remote printer information returned by {@link PrintInterface#search(String)}.
	 */
	public class PrinterInfo {
		String identifier;
		String name;
		String description;
		int emulation;
		boolean colour;
	}
	
	/**
	 * Constructor
	 * @param context application context
	 * @param printSpoolBase base path passed to the print manager
	 */
	public PrintInterface(final Context context, final String printSpoolBase){
		
		final PrtManage.prtManageWarningCallBack warningCB = new AnPrintWarningCallback();
		final PrtManage.prtManageExitCallBack exitCB = new AnPrintExitCallback();
		final PrtManage.prtManageDlgCallBack dlgCB = new AnPrintDlgCallback();
		anprint = new PrtManage(context.getApplicationContext(), printSpoolBase, null, exitCB, dlgCB, warningCB);
		
		tgvprint = TGVPrint.getInstance();
		
		listener = null;
		printInProgress = false;
		
		printSpooler = new PrintSpooler(this);
		asyncPrintTask = null;
	}

	/**
	 * Cause a search to execute against the remote printer.
	 * @param printerAddress address of printer to search for, or {@code null} to search for all printers
	 * @return 0
	 */
	public int search(final String printerAddress){
		new PrinterSearchTask().execute(printerAddress);
		return 0;
	}

	/**
	 * Set listener to be notified of print interface events
	 * @param listener object to be notified of asynchronous results
	 * (or null to clear listener)
	 */
	public void setListener(final PrintInterfaceEventListener listener){
		this.listener = listener;
	}
	
	/**
	 * Print the pages specified by the parameters
	 * @param pages array of page numbers to print
	 * @param copies number of copies to print
	 * @param printerIdentifier identifier to select the printer to send the print job to
	 * @param colour true to print in colour, false for mono
	 * @param emulation PrintEmulation code for emulation to use
	 * @param dpi resolution in dpi
	 * @param printSpoolDir directory where spooled data will be stored before printing to a remote device.
	 * @return 0 on success, -1 otherwise
	 */
	public int print(final int[] pages, final int copies, final String printerIdentifier,
			final boolean colour, final int emulation, final int dpi, final String printSpoolDir) {
		TGVLog.d(debugTag, "print, " + dpi + " dpi");

		// Number of pages being printed
		numPages = pages.length;

		// Set the callback
		final DocRequireInterface docCB = new AnPrintRequireCallback();

		// Map the page numbers back to the full range
		this.pages = pages;
		
		int emulationCode = 0;
		// Exactly one emulation flag is accepted. Combined or unknown flags return -1, and by then
		// numPages and pages have already been replaced.
		switch ( emulation ) {
		case 1:
			emulationCode = 0;
			break;
		case 2:
			emulationCode = 2;
			break;
		case 4:
			emulationCode = 1;
			break;
		case 8:
			emulationCode = 5;
			break;
		case 16:
			emulationCode = 6;
			break;
		case 32:
			emulationCode = 7;
			break;
		case 64:
			emulationCode = 8;
			break;
		case 128:
			emulationCode = 10;
			break;
		case 256:
			emulationCode = 11;
			break;
		case 512:
			emulationCode = 12;
			break;
		case 1024:
			emulationCode = 13;
			break;
		case 2048:
			emulationCode = 14;
			break;
		case 4096:
			emulationCode = 15;
			break;
		case 8192:
			emulationCode = 16;
			break;
		default:
			TGVLog.d(debugTag, "unsupported emulation: " + emulation);
			return -1;
		}
		
		// Split the printer identifier into IP and make/model parts
		final String[] printerIdentifierParts = printerIdentifier.split(identSeperator, 2);
		// The split limit of 2 keeps a make/model containing "@" whole. An identifier without "@"
		// is rejected.
		if (printerIdentifierParts.length != 2) {
			TGVLog.d(debugTag, "Invalid identifier string: " + printerIdentifier);
			return -1;
		}
		final String ip = printerIdentifierParts[0];
		final String makeModel = printerIdentifierParts[1];

		job = anprint.getFastSetting(ip, (byte) emulationCode, colour, docCB);
		// makeModel was returned as part of the search
		job.makeModel = makeModel;
		
		// Generate the print data
		job.copy = copies;
		
		int renderDpi;
		// Rounds the requested dpi down to a supported render resolution and quality. For example,
		// 250 renders at 200 with quality 2, 600 and above render at 600 with quality 5, and
		// anything below 150 renders at 100.
		if (dpi < 150) {
			renderDpi = 100;
			job.quality = 0;
		} else if (dpi < 200) {
			renderDpi = 150;
			job.quality = 1;
		} else if (dpi < 300) {
			renderDpi = 200;
			job.quality = 2;
		} else if (dpi < 400) {
			renderDpi = 300;
			job.quality = 3;
		} else if (dpi < 600) {
			renderDpi = 400;
			job.quality = 4;
		} else {
			renderDpi = 600;
			job.quality = 5;
		}

		// Multiplying first means only the final division truncates. At 200 dpi this gives 1570 x
		// 2271 pixels; at 600 dpi, 4712 x 6814.
		final int imgWidthPixels = renderDpi * IMG_WIDTH_300DPI / 300;
		final int imgHeightPixels = renderDpi * IMG_HEIGHT_300DPI / 300;
		
		// Kick off the print processing cycle
		final boolean spoolingInitialised = printSpooler.spoolPages(pages, renderDpi, imgWidthPixels, imgHeightPixels, printSpoolDir);
		if (!spoolingInitialised) {
			return -1;
		}
		
		return 0;
	}

	@Override
	public void onPrintSpoolerComplete(final boolean success) {
		if (!success) {
			notifyAndCleanup(1);
		} else {
			// Set before the task starts, because the exit callback reports nothing otherwise.
			printInProgress = true;
			asyncPrintTask = new PrintTask();
			asyncPrintTask.execute();
		}
	}

	@Override
	public void onPrintSpoolerProgress(final int page, final int percent) {
		notifyProgress(page, percent, true);
	}

	/**
	 * Passes on progress for pages being rasterised/printed by the viewer
	 * libraries.
	 *
	 * @param progressPage  the page that this progress event refers to
	 * @param percentage    the percentage completion, where 0 <= value <= 100
	 * @param rasterising	true if the progress refers to rasterising the page, false if the progress 
	 * refers to sending data to the remote printer
	 */
	private void notifyProgress( final int progressPage, final int percentage, final boolean rasterising ) {
		// For example, 50% rasterised reports 15 with page 0, while 50% sent reports 65 with the
		// document page.
		final int progress;

		final int progressPageReported;

		// Let rasterising be progress 0 - 30 and printing 30 - 100
		if (rasterising) {
			// Return a progress value for the rasterisation progress
			progress = percentage * 30 / 100;
			// Leave the rasterisation page at zero
			progressPageReported = 0;
		} else {
			// Return a progress value for the printing progress
			progress = percentage * 70 / 100 + 30;
			// Pass the page number for this printing progress
			progressPageReported = progressPage;
		}
		tgvprint.printProgress(progressPageReported, progress);
	}

	/**
	 * Reports the print result to the listener (or stores it while a print task
	 * is running) and deletes the spooled files.
	 */
	private void notifyAndCleanup(final int result) {
		// While a PrintTask exists, the result is stored for its onPostExecute rather than
		// delivered from the worker thread. Without a listener the result is dropped. Either way
		// the spool directory is emptied.
		if (listener != null) {
			if (asyncPrintTask != null) {
				asyncPrintResult = result;
			} else {
				listener.onPrintComplete(result);	
				listener = null;
			}
		}
		
		printInProgress = false;
		printSpooler.cleanupSpoolDir();
	}
	
}
