package com.renvaren.tgv.lib.print;

import com.renvaren.tgv.lib.TGVCommandResult;
import com.renvaren.tgv.lib.TGVLog;

import java.io.File;
import java.util.EventListener;

/**
 * Helper class that implements the spooling of page images for printing.
 * Pages are rasterised one at a time, in bands, into JPEG files in a
 * spool directory.
 *
 */
public final class PrintSpooler {
	/** Tag used by this object for log messages */
	private static final String debugTag = "Print Spooler";

	/** Maximum number of sequential print directories to try */
	private static final int MAX_PRINT_DIRS = 50;

	/** Quality to use when generating JPEG page images for printing */
	private static final int JPEG_QUALITY = 100;

	/** Number of bands to generate for each spooled page */
	private static final int NUM_BANDS = 4;

	/** Listeners that need to be notified of printing result */
	private PrintSpoolerEventListener listener;

	/** Handle to TGVPrint instance */
	private final TGVPrint tgvprint;

	/** TGVPrint listener that will process rasterisation callbacks */
	private TGVPrintEventAdapter tgvPrintListener;

	/** Flag to indicate whether printPageInitialise has been issued */
	private boolean printPageInitialised;

	/** Index of page currently being rasterised */
	private int currentPageIndex;

	/** Temporary spool directory holding a subfolder for this spool request */ 
	private String spoolDirBase;

	/** Temporary directory in which spooled images are saved */ 
	private String spoolDir;

    /**
     * Creates a new print spooler
     *
     * @param listener An object to notify of progress, completion or error
     */
	public PrintSpooler(final PrintSpoolerEventListener listener) {
		this.listener = listener;
		
		tgvPrintListener = null;
		tgvprint = TGVPrint.getInstance();
		printPageInitialised = false;
		
		spoolDirBase = null;
		spoolDir = null;
	}

	/**
	 * Deletes a file or the contents of a directory
	 * @param thisFile file or directory to delete
	 * @param deleteThisFile true to delete the passed in file or directory, false otherwise
	 */
	private static void deleteContents(final File thisFile, final boolean deleteThisFile) {
		if(thisFile.isDirectory()) {
			final File[] filesAndDirs = thisFile.listFiles();
			for (int i=0; i<filesAndDirs.length; i++) {
				deleteContents(filesAndDirs[i], true);
			}
		}
		
		if (deleteThisFile) {
			if (!thisFile.delete()) {
				TGVLog.d(debugTag, "deleteContents(" + thisFile.getPath() + ") failed");
			}
		}
	}

	/**
	 * Calculate the progress percentage at a sub-page level 
	 * @param page index of page being processed
	 * @param pageCount total number of pages being processed
	 * @param band number of band being processed (within the range 0 - NUM_BANDS)
	 * @return percentage progress
	 */
	private static int calculateProgress(final int page, final int pageCount, final int band) {
		// pageCount must be non-zero. Each page takes an equal share, split into NUM_BANDS steps;
		// pageCount divides last, so the last band gives 100: with 4 pages, band 2 of page index
		// 1 gives (100 * 1 + 100 * 2 / 4) / 4 = 37.
		return (100 * page + 100 * band / NUM_BANDS) / pageCount;
	}

	/**
	 * Report the completion of the print processing cycle
	 * @param success true if printing is considered complete and successful,
	 * false for completion on error
	 */
	private void notifyAndCleanup(final boolean success) {
		// On success the spooled files are kept, because the listener's print step reads them
		// through getSpooledPath. They are deleted later through cleanupSpoolDir.
		if (!success) {
			cleanupSpoolDir();
		}
		
		tgvprint.removePrintEventListener(tgvPrintListener);
		
		// Finalises only a page that was initialised but not yet finalised, as when a band request
		// fails mid-page.
		if (printPageInitialised) {
			tgvprint.printPageFinalise();
		}

		if (listener != null) {
			listener.onPrintSpoolerComplete(success);
		}
	}

	/**
	 * Deletes the spooled files and directories used for this printing operation.
	 */
	public void cleanupSpoolDir() {
		final File spoolDirObject = new File(spoolDirBase);
		
		TGVLog.d(debugTag, "cleanupSpoolDir(" + spoolDirBase + ")");
		
		if (spoolDirObject.isDirectory()) {
			// Empties the base directory but keeps the directory itself.
			deleteContents(spoolDirObject, false);
		}
	}
	
	/**
	 * Spools the given pages into JPEG files.
	 *
	 * @param pages page numbers to spool
	 * @param dpi dpi of spooled pages
	 * @param pageWidth the pixel width of the spooled image
	 * @param pageHeight the pixel height of the spooled image
	 * @param printSpoolDir base directory for the spooled files
	 * @return true if spooling was started, false otherwise
	 */
	public boolean spoolPages(final int[] pages, final int dpi, final int pageWidth,
			final int pageHeight, final String printSpoolDir) {
		TGVLog.d(debugTag, "spoolPages");
		
		spoolDirBase = printSpoolDir;
		// Removes files left by an earlier run before a subdirectory is chosen.
		cleanupSpoolDir();

		final File printSpoolDirObject = new File(printSpoolDir);
		printSpoolDirObject.mkdirs();

		int i;

		// mkdirs fails when the directory already exists, so this takes the first free numbered
		// subdirectory, trying at most MAX_PRINT_DIRS. The number is appended directly, so
		// printSpoolDir needs a trailing separator: "spool/" gives "spool/0/".
		for (i = 0; i < MAX_PRINT_DIRS; i++) {
			spoolDir = printSpoolDir + i + "/";
			final File spoolDirObject = new File(spoolDir);
			if (spoolDirObject.mkdirs()) {
				break;
			}
		}
		
		if (i == MAX_PRINT_DIRS) {
			TGVLog.d(debugTag, "Failed to create a spool directory");
			return false;
		}

		// Each page runs getPageSizes, onPageSize, printPageInitialise and onInitialised, then one
		// printBand per band until getMoreToGo is false. printPageFinalise then leads to
		// onFinalised, which starts the next page or completes. Any command that is not queued
		// ends the run as a failure.
		tgvPrintListener = new TGVPrintEventAdapter() {
			@Override
			public void onPageSize(final TGVPrintPageSizeEvent event) {
				// Two bytes per pixel for a quarter of the page height: a 1570 x 2271 page gives
				// 1570 * 2 * 567 = 1,780,380 bytes.
				final int bytesPerBand = pageWidth * 2 * (pageHeight / NUM_BANDS);
				final byte pgmImageData[] = new byte[bytesPerBand];
				final int page = pages[currentPageIndex];
				final TGVCommandResult result;
				final String spoolFileName = getSpooledPath(page);

				TGVLog.d(debugTag, "onPageSize callback");
	
				if (listener != null) {
					final int progress = calculateProgress(currentPageIndex, pages.length, 0);
					listener.onPrintSpoolerProgress(page, progress);
				}

				// Document page numbers are 1-based, while the native page index is 0-based.
				result = tgvprint.printPageInitialise(spoolFileName, JPEG_QUALITY, page - 1, dpi, pgmImageData, pageWidth, pageHeight, true, true);
				
				if (result != TGVCommandResult.COMMAND_QUEUED) {
					notifyAndCleanup(false);
				}
			}
			
			@Override
			public void onInitialised() {
				TGVLog.d(debugTag, "onInitialised callback");
				
				printPageInitialised = true;
				
	            // Get the first band
				final TGVCommandResult result = tgvprint.printBand(0);
				if (result != TGVCommandResult.COMMAND_QUEUED) {
					notifyAndCleanup(false);
				}
			}

			@Override
            public void onBandAvailable(final TGVPrintBandEvent event) {
				TGVLog.d(debugTag, "onBandAvailable callback");

				if (listener != null) {
					final int page = pages[currentPageIndex];
					final int progress = calculateProgress(currentPageIndex, pages.length, event.getBandNumber() + 1);
					listener.onPrintSpoolerProgress(page, progress);
				}
				
				if (event.getMoreToGo()) {
					final TGVCommandResult result = tgvprint.printBand(event.getBandNumber() + 1);
					if (result != TGVCommandResult.COMMAND_QUEUED) {
						notifyAndCleanup(false);
					}
				} else {
		            // Last band of this page: finalise it
					tgvprint.printPageFinalise();
				}
            }
			
			@Override
            public void onFinalised() {
				TGVLog.d(debugTag, "onFinalised callback");

				// Cleared here so that a later failure does not finalise this page a second time.
				printPageInitialised = false;
				
				// Increment the current page and see if we need more
				currentPageIndex++;

				if (currentPageIndex < pages.length) {
					final TGVCommandResult commandResult = tgvprint.getPageSizes();
					if (commandResult != TGVCommandResult.COMMAND_QUEUED) {
						notifyAndCleanup(false);
					}
				} else {
					notifyAndCleanup(true);
				}
			}
		};

		// Registered before the first getPageSizes so that its onPageSize is not missed. pages
		// must be non-empty, since onPageSize reads pages[currentPageIndex].
		tgvprint.addPrintEventListener(tgvPrintListener);
		
		currentPageIndex = 0;
		
		final TGVCommandResult getPageSizesResult = tgvprint.getPageSizes();
		if (getPageSizesResult != TGVCommandResult.COMMAND_QUEUED) {
			tgvprint.removePrintEventListener(tgvPrintListener);
		}

		return (getPageSizesResult == TGVCommandResult.COMMAND_QUEUED);
	}

	/**
	 * Gets the file name of a spooled page image
	 *
	 * @param page page number from the document
	 * @return spooled file path
	 */
	public String getSpooledPath( final int page ) {
		// Output the JPEG image to a file within the spool directory
		final String spoolFileName = spoolDir + "page-" + page + ".jpg";

		// Names depend only on the document page number, so a page listed twice in pages maps to a
		// single file.
		return spoolFileName;
	}

	/**
	 * Public interface for a notification system for spooling events.
	 *
	 */
	public interface PrintSpoolerEventListener extends EventListener {

		/**
		* Called by the spooling process to reflect the completion status or error.
		*
		* @param success true for successful completion and false for an error
		*/
		public void onPrintSpoolerComplete(boolean success);
		
        /**
        * Called by the spooling process to indicate the progress of print spooling.
        *
        * @param page page number whose spooling progress is being reported
        * @param percentage how far the spooling has progressed
        * 0 - 100 where 100 denotes completion
        */
        public void onPrintSpoolerProgress(int page, int percentage);
	}
}
