package com.eg.anprint.PrtManage;

/**
 * Supplies the pages of a job that has no PrtDocInterface renderer. Both calls run on the print
 * manager's handler thread.
 */
public interface DocRequireInterface {
	/**
	 * @return path of an existing image file for the 1-based page pageIndex, or null when it
	 * could not be made
	 */
	public String RequirePrintDataCallback(int[] startPage, int docIndex, int pageIndex, int[] PrintInfo, int infoLength);

	/**
	 * @return the document's page count; 0 or less ends the job with ERROR_INITIAL
	 */
	public int RequireDocTotalPageNumberCallback(int[] startPage, int docIndex);
}
