/*
 * Declares the contract for printing a document: format codes for doc_type, int codes for messages
 * and errors, and four operations that set up a job, open the document, request a page image and
 * exit. PrtDocInit receives an Android Handler together with the job settings, namely paper size,
 * copies, scale, orientation, duplex mode and color. The interface itself enforces no order among
 * these calls.
 */
package com.eg.anprint.PrtManage;

import android.content.Context;
import android.os.Handler;

public interface PrtDocInterface {
	/**
	 * PRT_FORMAT_* values are doc_type codes for PrtDocInit, numbered 1 to 11, with
	 * PRT_FORMAT_UNKNOWN (99) kept apart from that range.
	 */
	public static final int PRT_FORMAT_TXT = 4;
	public static final int PRT_FORMAT_BMP = 9;
	public static final int PRT_FORMAT_DOC = 5;
	public static final int PRT_FORMAT_EPUB = 2;
	public static final int PRT_FORMAT_JPEG = 6;
	public static final int PRT_FORMAT_PDF = 1;
	public static final int PRT_FORMAT_PNG = 8;
	public static final int PRT_FORMAT_PPT = 3;
	public static final int PRT_FORMAT_TIFF = 7;
	public static final int PRT_FORMAT_GIF= 10;
	public static final int PRT_FORMAT_HTML= 11;
	public static final int PRT_FORMAT_UNKNOWN = 99;
	/**
	 * These codes reuse the same numbers as the format codes, for example 4 is both PRT_FORMAT_TXT
	 * and PRT_DOC_MSG_HTML_TIMEOUT, so a value means something only within its own group.
	 */
	public final static int UPDATE_PROGRESS = 12;
	public final static int LIMIT_VERSION = 11;
	public static final int REQUEST_MANUAL_DUPLEX_BACKPAGES = 15;
	public static final int MANUAL_DUPLEX_OK = 13;
	public static final int CANCEL_THREAD   = 10;
	public static final int PRT_DOC_MSG_TOTAL_PAGE_NUMBER = 16;
	public static final int PRT_DOC_MSG_FIND_LENOVO_ABC_PRINTERS = 14;
	public static final int PRT_DOC_MSG_PAGE_RENDED = 2;
	public static final int PRT_DOC_MSG_CLOSED      = 3;
	public static final int PRT_DOC_MSG_INIT        = 1;
	public static final int PRT_DOC_MSG_HTML_TIMEOUT = 4;
	public static final int PRT_DOC_MSG_FIND_ALL_PRINTERS = 5;
	public static final int PRT_DOC_MSG_FIND_SPECIFIC_PRINTER = 6;
	public static final int PRO_ALL_OUTPUT_DONE = 7;
	public static final int PRO_REMAIN_OUTPUT_DONE = 8;
	public static final int PRO_SIDE_OUTPUT_DONE = 9;
	/**
	 * Debug and error codes are negative, which keeps them apart from the positive message codes.
	 */
	public static final int DEBUG_INFO =	-100;
	public static final int ERROR_INIT =	-21;
	public static final int ERROR_RENDERPAGE =	-22;
	public static final int ERROR_ILLEGAL_PAGE =	-23;
	public static final int USB_PRINTER_CONN_STATE =	21;
	public static final int USB_MAY_DISCONNECT =22;
	public static final int SOCKET_DISCONNECT =20;
	// 打印数据写入失败
	public static final int PRINT_DATA_WRITE_FAILURE =	23;	
	
	/**
	 * 初始化
	 * 
	 * doc_path: 文档路径 doc_path_temp: 临时文件夹 doc_type：文档类型 doc_page_width: 纸张宽度
	 * doc_page_height：纸张高度 doc_copies：打印份数 doc_scale：缩放比例 doc_orientation：纸张方向
	 * doc_duplex_mode：双面打印 doc_color：色彩
	 */

	public void PrtDocInit(Context context, Handler handler_id,
			String doc_path, String doc_path_temp, int doc_type,
			int doc_page_width, int doc_page_height, int doc_copies,
			double doc_scale, int doc_orientation, int doc_duplex_mode,
			boolean doc_color);

	/**
	 * 获取页面图片 pagenum：页码
	 */
	public void PrtDocRequestPagePngFile(int pagenum);

	/**
	 * 打开文档
	 */
	public void PrtDocOpen();

	/**
	 * 关闭文档
	 */
	public void PrtDocExit();

}
