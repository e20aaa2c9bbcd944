/*
 * Runs print and preview jobs on Android by turning a document's pages into an ordered list of
 * render requests, then passing the rendered files through a print driver to a network socket or a
 * USB printer. StartPrintJob adjusts the job settings and, for network printing, connects on a
 * worker thread. StartPrintJobLatterPartWork then sizes the pages and asks for the page count.
 * Every later step is a message handled by mainHandler on the constructing thread's Looper.
 * SortRenderPageSequence builds previewPageInfo, one entry per output side, plus a singly linked
 * PageSequence walk list whose negative page numbers mark remainders, blank sides and the
 * manual-duplex pause. Each rendered page fills an n-up slot group that an output thread sends;
 * its completion message advances the walk until the tail is written and PRT_DOC_MSG_CLOSED cleans
 * up and calls the exit callback, while stored-file transfer, printer search and USB permission
 * reuse the shared curPrtJob and isDestory state.
 */
package com.eg.anprint.PrtManage;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.eg.android.NetSearch.SNMP;
import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One instance runs one job at a time through the curPrtJob field; StartPrintJob overwrites that
 * field unconditionally, so starting a second job while one is running replaces the first job's
 * state.
 */
public class PrtManage {
	/**
	 * Static, so every PrtManage instance shares it; OutputPrintHeader sets it to true for every
	 * non-preview job, and nothing in this class sets it back to false.
	 */
	public static boolean isHeader = false;						
	/**
	 * StartPrintJob stores one of these two codes in exitCode: PREVIEW_EXIT_CODE for the PNG
	 * emulator and PRINT_EXIT_CODE for everything else. Every exit path hands exitCode to
	 * prtManageExitCallback.
	 */
	public final static int PRINT_EXIT_CODE 				= 	0x0001;			//打印结束码
	public final static int PREVIEW_EXIT_CODE				= 	0x0002;			//预览结束码
	
	/**
	 * Receives the Printer found by SearchLenovoAbcPrinter; the result is delivered on
	 * mainHandler's thread once the background search has ended.
	 */
	public interface prtManagePrinterCallBack{
		public void onPrinterFinish(Printer eg_printer);
	}

	//Toast显示信息函数接口
	public interface prtManageWarningCallBack{
		/**
		 * nWarningCode is one of the ERROR_, WARNING_, USB_ or PRINTDATA_ constants below, the raw
		 * arg1 of a USB_PRINTER_CONN_STATE message, or a page count plus 100. For example, seven
		 * pages arrive as 107.
		 */
		public void onManageWarning(int nWarningCode);
	}
	
	//LoadingDlg显示信息函数接口
	public interface prtManageDlgCallBack{
		/**
		 * The modes this class posts itself are INITIAL_DOC, PRINTING_DOC and COLLATE_PAGES.
		 * nPageNum is the output side or copy number, and nLengthCount is a progress value, or 0
		 * when unused.
		 */
		public void onLoadingDlgShow(int nStatus, int nPageNum,int nLengthCount);
		public void onLoadingDlgDismiss();
		/**
		 * Called when the walk reaches the manual-duplex pause. The handler passed in is
		 * mainHandler, and the job only resumes when a MANUAL_DUPLEX_OK message reaches it.
		 */
		public void replacePaperDlgShow(Handler handler, boolean isReplaceFront);
	}
	
	//打印预览退出码结束接口
	public interface prtManageExitCallBack{
		/**
		 * nTotalPages is the number of output sides built for the last job. It is 0 when
		 * StartPrintJob reset it and no sort followed.
		 */
		public void onManageExit(int nExitCode, int nTotalPages); 
	}
	
	/* 参数说明：
	 *  Context 			mContext 					调用处上下文
	 * 	String				TEMP_DIR					临时目录，为空则使用应用的files目录
	 *  printerCallBack     mPrinterCallback 			向调用处反馈打印机信息
	 *  prtManageWarningCallBack 	mPrtManageWarningCallBack	用于根据ErrorCode拉起提示Toast
	 */
	public PrtManage(Context mContext, String TEMP_DIR, prtManagePrinterCallBack mPrinterCallback, prtManageExitCallBack mPrtExitCallback,
			prtManageDlgCallBack mPrtManageDlgCallBack, prtManageWarningCallBack mPrtManageWarningCallBack) {
		// Stores the callbacks, settles the temp directory, deletes stale .prt files there, and
		// builds mainHandler and the socket. The no-argument Handler binds to the Looper of the
		// thread running this constructor, so construction must happen on a thread that has one,
		// such as the UI thread.
		this.mContext 					= mContext;		
		mPrtPrinterCallback				= mPrinterCallback;
		this.mPrtExitCallback 			= mPrtExitCallback;
		this.mPrtManageDlgCallBack		= mPrtManageDlgCallBack;
		this.mPrtManageWarningCallBack	= mPrtManageWarningCallBack;
		
		// The app's files directory is the default. The TEMP_DIR argument shadows this field, and
		// replaces it only when it is non-blank and exists, or can be created, as a directory. The
		// trailing slash matters because every temp path is built by plain concatenation, for
		// example TEMP_DIR + "header.prt".
		this.TEMP_DIR					= mContext.getFilesDir().getAbsolutePath(); 
		this.TEMP_DIR 					+= "/";
		
		if((null != TEMP_DIR) && !"".equals(TEMP_DIR.trim())){
			File dir  					= new File(TEMP_DIR); 
			if(!dir.exists()){
				dir.mkdirs();
			}
			if(dir.exists() && dir.isDirectory()){
				this.TEMP_DIR 			= dir.getAbsolutePath(); 
				this.TEMP_DIR 			+= "/";
			}
		}
		// Removes .prt leftovers from an earlier run, so the header, tail and collate files of the
		// next job start fresh.
		ClearTempDirectory();

		// After a job starts, each step arrives here as a message, so most job state changes
		// happen on this handler's thread. Worker threads report back only by posting to it.
		mainHandler 					= new Handler() {
			@Override
			public void handleMessage (Message msg) {
				File			f;
				int				errorFlag, i;
				
			    switch (msg.what) {
			    // Posted by StartPrintJob when the IP is missing, or by networkTask after a failed
			    // connect. The job is dropped before any page work begins.
			    case MSG_CONNECT_PRINTER_FAIL:
			    	ToastFunc(ERROR_IP_CONNECT);
			    	curPrtJob 					= null;
			    	break;
			    // networkTask connected, so the sizing and page-count request that StartPrintJob
			    // deferred runs now.
			    case MSG_CONNECT_PRINTER_OK:
			    	StartPrintJobLatterPartWork(curPrtJob);
			    	break;
			    // Timing figures from the renderer, kept only for getRenderTime and
			    // getContentSize.
			    case PrtDocInterface.DEBUG_INFO:
			    	renderTime					= msg.arg1;
			    	contentSize					= msg.arg2;
			    	break;
			    // arg1 is the document's page count. Sorting builds the walk list and sets
			    // printPageCount. Zero sides means no requested page was in range; the job then
			    // ends with rangeEror set, so the closing message skips the finish toast.
			    // Otherwise the header is written before the first page is requested with
			    // GetNextRenderPage(0). An HTML timeout takes this same path.
			    case PrtDocInterface.PRT_DOC_MSG_INIT:	//打印初始
			    case PrtDocInterface.PRT_DOC_MSG_HTML_TIMEOUT:
			    	PRT_LOG("MAIN MSG", "PRT_DOC_MSG_INIT!");
			    	UpdateLoadingDlgMsg(INITIAL_DOC);
			    	// A job cancelled before the count arrived skips sorting, and only the dialog
			    	// text is updated.
			    	if(!isDestory){
			       		curPrtJob.totalPageCount= msg.arg1;
			       		SortRenderPageSequence(curPrtJob.totalPageCount);
		       			totalPages = curPrtJob.printPageCount;
			    		if(curPrtJob.printPageCount == 0) {
			    			ToastFunc(ERROR_PRINT_RANGE);
			    			curPrtJob.rangeEror = true;
			    			DocExit();
			    		}else{
			    			OutputPrintHeader();
					    	GetNextRenderPage(0);
			    		}
			       	}
			    	break;
			    case PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED:	//页面渲染完成
			    	PRT_LOG("MAIN MSG", "PRT_DOC_MSG_PAGE_RENDED!");
			    	
			    	// arg1 is the requested page number, or ERROR_RENDERPAGE or
			    	// ERROR_ILLEGAL_PAGE, and obj is the rendered file path. Any error ends the
			    	// job through DocExit instead of registering the page.
			    	if(!isDestory && curPrtJob != null){
			    		errorFlag   			= 0;
			    		if(msg.arg1 == PrtDocInterface.ERROR_RENDERPAGE){						//页面渲染失败
			    			ToastFunc(ERROR_RENDER_PAGE);
			    			errorFlag			= 1;
			    		}else if(msg.arg1 == PrtDocInterface.ERROR_ILLEGAL_PAGE){					//页码不合法
			    			ToastFunc(ERROR_ILLEGAL_PAGE);
			    			errorFlag			= 1;
			    		}

			    		if(msg.obj != null)
			    			f 					= new File((String)msg.obj);
			    		else
			    			f					= null;
			    		
			    		// The marker name posted by PrintBlankPage is not a real file, so only
			    		// other paths must exist. A null path always counts as a missing file.
			    		if(msg.obj == null || !"egblank.egd".equalsIgnoreCase((String)msg.obj)){
				    		if(f == null || !f.exists()){
				    			ToastFunc(ERROR_FILE_NOT_EXSIT);
				    			errorFlag		= 1;
				    		}
			    		}
			    		if(errorFlag == 0){
			    			// Print jobs add the page to the current n-up group. Preview jobs
			    			// first clear isBusy. CheckWaitingPtr returns false when an awaited
			    			// sheet is set and is not the sheet this page belongs to; the file
			    			// just rendered is then deleted instead of registered.
			    			if(curPrtJob.printEmulator != PrtDrv.PNG){
			    				RegistePagePath(msg.arg1,(String)msg.obj);
			    			}else{
				    			curPrtJob.isBusy = false;
				    			if(CheckWaitingPtr()){
				    				RegistePagePath(msg.arg1,(String)msg.obj);
				    			}else{
				    				f.delete();
				    			}
				    		}
			    		}else{
			    			PRT_LOG("MAIN MSG", "ERROR_RENDER_PAGE!");
			    			DocExit();
			    		}
			    	}
			    	break;
			    // Runs for every job end. It dismisses the dialog while curPrtJob is still set,
			    // then releases the socket, the USB printer and the collate stream before
			    // reporting the outcome.
			    case PrtDocInterface.PRT_DOC_MSG_CLOSED:	//打印结束，正常退出还是异常都在这里处理
			    	PRT_LOG("MAIN MSG", "PRT_DOC_MSG_CLOSED!");
			    	ClearLoadingStatus();
			    	
			    	// When obj is set, it is the renderer's Looper; quitting it lets that thread's
			    	// loop end.
			    	if(msg.obj != null){
			    		((Looper)msg.obj).quit();
			    	}
			    	if(null != socket){
						socket.Close();
					}
			    	
				    if(isUseUsbPrinter()){
				    	mUsbPrinter.close(false);
				    }
				    
				    if(null != curPrtJob){
						curPrtJob.isBusy 	= false;
						// Closed here too, for a job that was cancelled or failed before OutputCollatePage.
						closeStream(curPrtJob.pcl3GuiCollateStream);
				    }
				    
			    	// Read before curPrtJob is cleared below, because clearing drops the job and
			    	// its rangeEror flag.
			    	if(curPrtJob != null && curPrtJob.rangeEror)
						errorFlag 			= 1;
					else
						errorFlag			= 0;
				    
			    	if(!isDestory){
		    			curPrtJob 			= null;
		    			if(msg.arg1 == PrtDocInterface.ERROR_INIT){
		    				ToastFunc(ERROR_INITIAL);
		    			}else if(errorFlag == 0 && !isWriteDataFail){		//没有Range错误和数据发送错误
		    				ToastFunc(WARNING_FINISH_PRINTING);
		    			}
			    	}else if(null != curPrtJob) 
			    		curPrtJob 			= null;
			    	
			    	if(isWriteDataFail){
			    		ToastFunc(ERROR_WRITE_DATA);
			    		isWriteDataFail 	= false;
		    		}
			    	
		    		// The exit callback fires on every closing message, with the exit code chosen
		    		// in StartPrintJob and the side count from the sort. Before that, a job that
		    		// was not cancelled gets ERROR_INITIAL on an init failure, or the finish toast
		    		// when there was neither a range error nor a write failure.
		    		if(null != mPrtExitCallback){ 
		    			mPrtExitCallback.onManageExit(exitCode,totalPages);
		    		}
			    	
			    	// Header, tail and collate temp files are deleted only after the close,
			    	// because OutputCollatePage reads prtcollate.prt until it calls DocExit.
			    	ClearTempDirectory();
			    	break;
			    // The output thread has sent the last group. The slots are cleared and the tail is
			    // written; then either the remaining collated copies are sent from prtcollate.prt
			    // or the document is closed.
			    case PrtDocInterface.PRO_ALL_OUTPUT_DONE:	//所有数据输出完成
			    	outputDataThread 		= null;
			    	for(i = 0; i < curPrtJob.nUp; i ++){
		    			if(curPrtJob.nUpPagePath[i] != null)
		    				curPrtJob.nUpPagePath[i] = null;
		    		}
			    	OutputPrintTail();
			    	if(curPrtJob.pcl3GuiCollateStream != null)
			    		OutputCollatePage();
			    	else
			    		DocExit();
			    	break;
			    // The partial group before a -1 marker has been sent, and the current node is that
			    // marker, so stepping once reaches the page after it. If the marker was the last
			    // node, the slots are flushed once more, and the job only finishes when nothing
			    // was pending.
			    case PrtDocInterface.PRO_REMAIN_OUTPUT_DONE:	//剩余页输出完成，继续后面的页
			    	outputDataThread 		= null;
			    	for(i = 0; i < curPrtJob.nUp; i ++){
		    			if(curPrtJob.nUpPagePath[i] != null)
		    				curPrtJob.nUpPagePath[i] = null;
		    		}
			    	curPrtJob.sequence 		= curPrtJob.sequence.next;
			    	if(curPrtJob.sequence != null){
			    		if(curPrtJob.sequence.parent != null){
			    			UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
			    			lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
			    		}
			    		RequestDestPage(curPrtJob.sequence.pageNum);
			    	}else{
			    		if(OutPutRemainPagePath(PrtDocInterface.PRO_ALL_OUTPUT_DONE))
			    		{
			    			OutputPrintTail();
			    			if(curPrtJob.pcl3GuiCollateStream != null)
				    			OutputCollatePage();
				    		else
				    			DocExit();
			    		}
			    	}
			    	break;
			    // arg1 is the page that completed the group. Any nonzero value makes
			    // GetNextRenderPage step to the next node rather than restart at the current one.
			    case PrtDocInterface.PRO_SIDE_OUTPUT_DONE:	//一组数据输出完成，取下一页
			    	outputDataThread 		= null;
			    	for(i = 0; i < curPrtJob.nUp; i ++){
		    			if(curPrtJob.nUpPagePath[i] != null)
		    				curPrtJob.nUpPagePath[i] = null;
		    		}
			    	GetNextRenderPage(msg.arg1);
			    	break;
			    // An output thread has stopped; arg1 == 1 marks a failed write, which the closing
			    // message reports later. With a job still set, the normal close path runs.
			    // Otherwise the dialog, socket and exit callback are handled here directly, the
			    // same way ExitPrintJob handles them.
			    case PrtDocInterface.CANCEL_THREAD:
			    	PRT_LOG("prtManager -- handleMessage","Cancel thread processing");
					if(msg.arg1 == 1) isWriteDataFail = true;
			    	outputDataThread 		= null;
			    	if(null != curPrtJob)
			    		DocExit();
			    	else {
						if(mPrtManageDlgCallBack != null){
					    	mPrtManageDlgCallBack.onLoadingDlgDismiss();
					   	}
						if(null != socket){
							socket.Close();
						}
						if(null != mPrtExitCallback){
							mPrtExitCallback.onManageExit(exitCode,totalPages);
						}
					}
			    	break;
			    // Message code 11 ends the job with WARNING_LIMIT_VERSION through ExitPrintJob,
			    // after clearing the output thread reference so that ExitPrintJob takes the close
			    // path.
			    case 11:
			    	outputDataThread 		= null;
			    	ToastFunc(WARNING_LIMIT_VERSION);
			    	ExitPrintJob();
			    	break;
			    // When obj is present, it is the dialog mode as an Integer and arg1 is the number
			    // to show, for example COLLATE_PAGES with the copy number. Without obj, arg1 is a
			    // progress value shown against the last displayed side.
			    case PrtDocInterface.UPDATE_PROGRESS:	//更新进度显示
			    	if(msg.obj != null){
			    		UpdateLoadingDlgMsg(((Integer)msg.obj).intValue(), msg.arg1);
			    	}else{
			    		UpdateLoadingDlgMsg(PRINTING_DOC, lastDisplayPageNum, msg.arg1);
			    	}
			    	break;
			    // The user confirmed that the paper was reloaded. MANUAL_DUPLEX_ID is nonzero, so
			    // GetNextRenderPage steps past the pause node and requests the first page of the
			    // second half.
			    case PrtDocInterface.MANUAL_DUPLEX_OK:
			    	GetNextRenderPage(MANUAL_DUPLEX_ID);
			    	break;
			    // Result of SearchLenovoAbcPrinter, handed to the printer callback on this thread.
			    case PrtDocInterface.PRT_DOC_MSG_FIND_LENOVO_ABC_PRINTERS:
			    {
			    	Printer printer = (Printer)msg.obj;
			    	if(null != mPrtPrinterCallback){
			    		mPrtPrinterCallback.onPrinterFinish(printer);
			    	}
			    	break;
			    }
			    // The renderer asks for the back sides; this shows the same paper prompt as the
			    // pause node in RequestDestPage.
			    case PrtDocInterface.REQUEST_MANUAL_DUPLEX_BACKPAGES:
			    	PRT_LOG("MAIN MSG", "REQUEST_MANUAL_DUPLEX_BACKPAGES !\n");
			       	RequestManualDuplexBackPage();
			    	break;
			    // Page count for PDF or text input, reported to the warning callback with 100
			    // added, so 12 pages arrive as 112.
			    case PrtDocInterface.PRT_DOC_MSG_TOTAL_PAGE_NUMBER:
			    	int txt_totalPages = msg.arg1;
			    	PRT_LOG("prtManager", "The current printing PDF/TEXT page number is " + txt_totalPages);
					ToastFunc(txt_totalPages + 100);
					break;
			    case PrtDocInterface.SOCKET_DISCONNECT:
					ToastFunc(WARNING_NETWORKPRINTER_CONN_FAILED);
					break;
			    // arg1 already holds a warning code and is passed on unchanged.
			    case PrtDocInterface.USB_PRINTER_CONN_STATE:
			    	ToastFunc(msg.arg1);
			    	break;
			    case PrtDocInterface.USB_MAY_DISCONNECT:
			    	ToastFunc(WARNING_USBPRINTER_MAY_DISCONNECT);
			    	break;
			    // Print data could not be stored. The output thread reference is cleared first, so
			    // ExitPrintJob closes the job itself instead of waiting for a thread.
			    case PrtDocInterface.PRINT_DATA_WRITE_FAILURE:
		    		Log.d("PrtMange","Printing data can not be stored, exit the printing job !!");
		    		outputDataThread = null;
		    		ToastFunc(ERROR_PRINTDATA_CANNOT_MAKE);
		    		ExitPrintJob();
		    		break;
			    default:
			    	break;
			    }
		 	}};	
		 	// The socket is given mainHandler, so it can only be built once the handler exists.
		 	socket 							= new AppSocket(mainHandler);
	}
	
	// ////////////////////////////////////////////////////////static 和使用常量区///////////////////////////////////////////////////
	private static final String ACTION_USB_PERMISSION = "com.eg.android.USB_PERMISSION";
	
	/**
	 * Posted to mainHandler by StartPrintJob and networkTask to report the network connect result.
	 */
	public static final int MSG_CONNECT_PRINTER_FAIL 				= -1;		//连接网络打印机失败
	public static final int MSG_CONNECT_PRINTER_OK 					= 101;		//连接网络打印机成功
	
	/**
	 * Warning codes passed to onManageWarning. All of them are below 100, while page counts travel
	 * on the same channel as count + 100.
	 */
	public static final int ERROR_RENDER_PAGE						= 1;
	public static final int ERROR_ILLEGAL_PAGE						= 2;
	public static final int ERROR_FILE_NOT_EXSIT					= 3;
	public static final int ERROR_INITIAL 							= 4;
	public static final int WARNING_FINISH_PRINTING					= 5;
	public static final int WARNING_LIMIT_VERSION					= 6;
	public static final int ERROR_IP_CONNECT 						= 7;
	public static final int ERROR_PRINT_RANGE						= 8;
	public static final int ERROR_WRITE_DATA 						= 9;
	
	/**
	 * USB and stored-data codes use the same warning channel and numbering as the codes above.
	 */
	public static final int USB_PRINTER_NOT_FOUND 					= 10;
	public static final int USB_PRINTER_CONN_FAILED                 = 11;
	public static final int USB_PRINTER_CONNECTED                   = 12;
	public static final int WARNING_NETWORKPRINTER_CONN_FAILED      = 13;
	public static final int WARNING_USBPRINTER_MAY_DISCONNECT       = 14;
	public static final int ERROR_PRINTDATA_CANNOT_MAKE			    = 15;
	public static final int PRINTDATA_DOESNOT_EXIST					= 16;
	public static final int PRINTDATA_TRANSFERRING_START			= 17;
	public static final int PRINTDATA_TRANSFERRING_COMPLETED		= 18;
	public static final int PRINTDATA_TRANSFERRING_CANCELLED		= 19;
	
	/**
	 * Sent once per finished preview sheet, or once per page for text and PDF input.
	 */
	public static final int PREVIEW_PAGE_OK                         = 20;

	/**
	 * Negative page numbers that serve as list markers and never match a document page.
	 * BLANK_PAGE_ID sends a blank side as a group of its own. BLANK_PAGE_JUST_REGISTE_ID only
	 * fills one slot of a group with a blank. MANUAL_DUPLEX_ID pauses for the paper dialog. The
	 * literal -1 marks where a partial group must be flushed.
	 */
	private final int BLANK_PAGE_ID                                 = -2;
	private final int MANUAL_DUPLEX_ID 								= -3;
	private final int BLANK_PAGE_JUST_REGISTE_ID 			        = -4;
	
	/**
	 * Modes passed as nStatus to onLoadingDlgShow.
	 */
	public final static int  INITIAL_DOC           					= 1;
	public final static int  PRINTING_DOC           				= 2; 
	public static final int	 COLLATE_PAGES			 				= 3;
	/**
	 * Block size for socket writes in OutputCollatePage, and the default buffer size in
	 * transferPrintDataToTarget.
	 */
	public static final int SOCKET_WRITE_BLOCK_SIZE 				= 20480;
	public static final int LIMITNUM                                = 10;

	// ////////////////////////////////////////////////////////Private变量区///////////////////////////////////////////////////
	boolean					isPreParsingOpened						= true;										//打印预览是否打开
	private int				renderTime;
	private int	 			contentSize;
	/**
	 * When true, StartPrintJob caps print jobs at nUp × 10 page numbers, meaning ten sheets' worth
	 * of pages.
	 */
	boolean 				isLimitVersion							= false;	//判断是不是Demo版
	
	/**
	 * Set by a failed socket write in OutputCollatePage or transferPrintDataToTarget, or by
	 * CANCEL_THREAD with arg1 1. The next PRT_DOC_MSG_CLOSED reports ERROR_WRITE_DATA and clears
	 * it, and also suppresses the finish toast.
	 */
	private boolean			isWriteDataFail							= false;									//判断writeData是否错误
	private AppSocket		socket;																				//网络接口
	/**
	 * Window, in preview sheets, within which GetPreParsingPageNum looks for uncached sheets and
	 * beyond which it deletes cached files. At 65535, a document with fewer sheets is searched
	 * whole and nothing is ever pruned.
	 */
	private final int      	CACHE_COUNT         					= 0xffff;
	private Context 		mContext								= null;										//调用主程序上下文
	private prtManagePrinterCallBack				 				mPrtPrinterCallback;						//网络打印机反馈接口变量
	private prtManageExitCallBack					 				mPrtExitCallback;							//打印管理退出接口变量
	private prtManageDlgCallBack    				 				mPrtManageDlgCallBack;						//打印管理对话框信息显示接口变量
	private prtManageWarningCallBack				 				mPrtManageWarningCallBack;
	/**
	 * Exit code and side count of the last job, passed to onManageExit on every exit path.
	 */
	int						exitCode;
	int 					totalPages;
	
	/**
	 * Side number last shown in the dialog. UPDATE_PROGRESS messages without a mode reuse it, so
	 * progress updates keep showing the current side.
	 */
	private int 			lastDisplayPageNum;
	
	/**
	 * Overwritten in the constructor. Every temp file name is appended to it, so after
	 * construction it always ends with a slash.
	 */
	private String			TEMP_DIR								= "/mnt/sdcard/";
	/**
	 * Collate file. For PCL3GUI with more than one collated copy, this class writes the header and
	 * tail into it, and OutputCollatePage resends the whole file for each further copy.
	 */
	private String 			prtContent								= "prtcollate.prt";										//逐份打印的临时文件名称

	private Handler			mainHandler	    						= null;										//管理主线程，所有线程操作必须返回mainHandler处理
	/**
	 * Keeps show and dismiss of the loading dialog paired. SetLoadingStatus sets it once per job;
	 * ClearLoadingStatus dismisses only while it is set.
	 */
	private boolean			isLoading								= false;									//判断Loading状态是否需要关闭
	/**
	 * Cancel flag. ExitPrintJob sets it, and so does a failed collate or transfer write. The
	 * collate, transfer and preview loops check it. StartPrintJob, SearchLenovoAbcPrinter and
	 * transferPrintDataToTarget clear it. While it is set, INIT skips sorting and the closing
	 * message shows neither the init toast nor the finish toast.
	 */
	private boolean			isDestory 								= false;
	/**
	 * One driver shared by every job of this manager and by the output threads it is handed to.
	 * OutputPrintHeader opens the device for a job and OutputPrintTail closes it.
	 */
	private PrtDrv 			printDriver								= new PrtDrv();								//底层打印驱动
	/**
	 * Holds the settings the caller fills in, plus the per-job state this class derives.
	 * StartPrintJob and StartPrintJobLatterPartWork rewrite several settings before the sort
	 * (copy, duplex, quality, nUp, pageSize), so after a job the object holds the adjusted values,
	 * not the ones given.
	 */
	public class 			PrtJobInfo								//打印任务信息
	{
		/**
		 * Number of output sides that SortRenderPageSequence built, equal to
		 * previewPageInfo.length, or 0 when nothing was in range.
		 */
		int						printPageCount;
		int						totalPageCount;									//打印文件的总页数
		
		/**
		 * One slot per page of an output side, so the array has nUp entries. RegistePagePath fills
		 * the first empty slot; every output-done handler empties all of them.
		 */
		String[] 				nUpPagePath;								
		public int				copy									= 1;			//份数
		public boolean			isCollate								= false;		//是否逐份打印
		/**
		 * Copies sent as whole-document repeats: the copy count when isCollate is set, otherwise
		 * 1, and always 1 for any duplex job.
		 */
		int						collateCount;
		int						pageArrayPos;
		boolean					isCancel;
		/**
		 * True while the preview cache is being filled. The value held before StartPreParsing runs
		 * decides whether GetPreParsingPageNum prunes distant sheets.
		 */
		boolean					isPreParsing;
		/**
		 * True while a page render is outstanding. It is set at job start and whenever a preview
		 * page is requested, and cleared when a preview page arrives or the job closes.
		 */
		boolean					isBusy;
		/**
		 * Set by RegistePagePath when page 1 is registered, and reset at job start.
		 */
		boolean          		isPrintFirstPage;
		
		/**
		 * Set when no requested page is in range; it makes the close path skip the finish toast.
		 */
		boolean					rangeEror;
		/**
		 * 1-based preview sheet the cache search is centred on. StartPrintJob sets it to 1 for
		 * previews.
		 */
		int						previewCurrentPage;
		/**
		 * Nonzero while a specific preview sheet is awaited. CheckWaitingPtr compares it with the
		 * sheet of the page just rendered and resets it to 0 either way.
		 */
		int						waitingPageNum;
		/**
		 * Open only for PCL3GUI jobs with more than one collated copy. Whether it is set decides
		 * if finishing goes through OutputCollatePage or straight to DocExit.
		 */
		FileOutputStream		pcl3GuiCollateStream;
		/**
		 * Optional 1-based page selection in output order. The sort drops entries outside
		 * 1..totalPageCount, so {3, 0, 9, 2} on a 5-page document leaves {3, 2}.
		 */
		public int[]			pageArray;
		
		/**
		 * Chooses the DrvOutputPage flag for preview sheets. When true, only the sheet that
		 * CheckPreviewPage marks as last gets 1; when false, every sheet gets 1.
		 */
		public boolean			isFirstPage  							= false;
		//Job setting
		public String			ip;
		public int				port					 				= AppSocket.APPSOCKPORT;
		public String			makeModel 								= "";
		public byte[]			userID;
		public byte[]			clientName;
		public byte[]			documentName;
		/**
		 * PNG means preview; every other value that StartPrintJob accepts means printing. Values
		 * outside its list make StartPrintJob return false.
		 */
		public byte				printEmulator        					= PrtDrv.PCL6;
		public	byte			colorMode               				= 1;
		public 	byte			quality    			  					= 2;				//分辨率
		public	byte			pageSize 				 	    		= 0;
		public	int				watermarkFactor 						= 50;				//水印透明度
		public	String			watermarkPNGFile;                               		//水印文件的全路径
		public	byte			mirror 									= 0;				//镜像管理
		/**
		 * Derived in StartPrintJobLatterPartWork: 2 when duplexMode is 0; otherwise 0 for
		 * duplexOrder 0 and 1 for any other order.
		 */
		public	byte			duplex            				   	= 2;    			//双面打印
		/**
		 * When false, or for LENOVOGDI with input other than text or PDF, the sort walks sheets
		 * from last to first instead of in document order.
		 */
		public	boolean			isOrder 								= true;				//能否顺序打印
		public	byte			alignmentMode							= 0;				//对齐模式
		public	byte			inputSrcMode							= 0;
		
		/**
		 * Pages per output side. Values of 0 or less become 1, and the booklet orders force 2.
		 */
		public	byte			nUp 									= 1;
		public	byte			nup_order								= 0;
		public	byte			nup_border								= 0;
		
		public	byte			nup_orientation     					= 0;
		
		//AddInfor
		public	String			backgroundPNGFile;
		public	byte			isFitto									= 1;
		
		/**
		 * Effects by value. 0 leaves copies and collation alone. 1 with order 0 or 1 takes the
		 * manual-duplex ordering. 2 with order 0 or 1 may add a leading blank side in the reversed
		 * walk. Orders 2 and 3 with mode 1 or 2 build a booklet. PNG previews force 0.
		 */
		public	byte			duplexMode								= 0;					
		/**
		 * Orders 2 and 3 build a booklet. They differ in which slot of an even side, 0 or 1,
		 * receives the higher page number.
		 */
		public	byte			duplexOrder								= 0;				
		/**
		 * Chooses between the orderings in ResortForManualDuplex, and is passed to the paper
		 * dialog.
		 */
		public	boolean			isPrintFront							= false;
		/**
		 * Render size in pixels for one page cell, computed in StartPrintJobLatterPartWork and
		 * passed to the page callback with each request.
		 */
		private int	[]			pixelWH									= new int[2]; 
		/**
		 * Page size taken from DefaultPhysicalSize, with width and height swapped for landscape
		 * n-up, and passed to both document callbacks.
		 */
		private int []			physicalWH								= new int[2];
		/**
		 * Current node of the walk list. The handlers move it forward, so after a job it no longer
		 * points at the list head.
		 */
		PageSequence			sequence;
		public	int				backGroundAlphaFactor 					= 50;
		public 	byte			picAutoFit								= 1;				//IMAGE是否自动按页面大小输出
		public 	byte			tonerSave								= 0;				//碳粉保存
		//打印数据保存相关
		public byte 				printDataStoredMode 				= 0;
		/**
		 * 1 stores print data instead of sending it: StartPrintJob makes no socket connection, and
		 * OutputPrintTail writes the tail to printDataStoredStream.
		 */
		public byte 				executionMode 						= 0;
		public String				printFileName 						= null;				//保存打印数据的文件名称
		/**
		 * In stored mode StartPrintJob resets these counters. A storedPageNumber of 1 or less
		 * restarts at parsed page 1 and file 0; anything higher starts at parsed page 0 and file
		 * 1.
		 */
		public int 					parsedPageNum 						= 1;
		public int 					currentFileNumber 					= 0;
		public int 					currentPrintPageCount 				= 0;
		public int 					storedPageNumber 					= 1;
		public FileOutputStream		printDataStoredStream 				= null;				//保存打印数据的输出流
		
		public byte					mediaType							= 0;
		/**
		 * StartPrintJob resets this to 2. It becomes 0 or 1 only for LENOVOGDI with duplexMode 1
		 * and inputSrcMode above 2. GetNextRenderPage and OutPutRemainPagePath check it for text
		 * and PDF input.
		 */
		public byte					manualDuplexMode					= 2;
		public int					customSizeWidth						= 0;
		public int					customSizeHeight					= 0;
		public int					outputScaling						= 100;				//打印缩放比率
		public int					densityAdjustment					= 0;				//图像的整体密度调整
		public byte 			    txtCharSet 							= 1; 				//txt文件的编码方式
		
		public byte					zebraPrintMode;
		public byte				    zebraMediaType;
		public byte				    zebraMediaDarkness;
		public byte				    zebraMediaTracking;
		public byte				    zebraReprintAfterError;
		public byte				    zebraConfigUpdate;
		public byte				    zebraSpeed;
		public int				    zebraLeftMargin;
		public int				    zebraRightMargin;
		public int				    zebraTopMargin;
		public int				    zebraBottomMargin;
		
		/**
		 * When set, page requests go to this renderer, which posts its results itself. When null,
		 * mRequireCallback supplies the page count and each page file synchronously.
		 */
		public PrtDocInterface	printDoc;
		public DocRequireInterface		mRequireCallback;
		
		/**
		 * One entry per output side, with printPageNum counting from 1. For previews each entry
		 * also caches its rendered PNG path.
		 */
		PageInfo[]				previewPageInfo;
	};
	
	/**
	 * array holds the side's slot nodes by position; AddSequence counts positions from 1. A blank
	 * side has a single slot.
	 */
	class PageInfo
	{
		PageSequence[]			array;
		String					previewPagePath;
		int						printPageNum;
	}
	
	/**
	 * Node of the singly linked walk list. pageNum is either a document page or a negative marker.
	 * parent is null for the -1 and MANUAL_DUPLEX_ID markers, and filePath is only set for
	 * previews.
	 */
	class PageSequence
	{
		String					filePath;
		PageSequence			next;
		int						pageNum;
		PageInfo				parent;
	}
	
    /**
     * Non-null while a network output thread is sending a group. Every output-done handler clears
     * it, and ExitPrintJob uses it to decide whether to stop that thread or close the job itself.
     */
    private OutputDataThread  		outputDataThread 						= null;
	/**
	 * The job being run. It is null between jobs and after the closing message, and several
	 * handler cases check it before touching job state.
	 */
	private PrtJobInfo				curPrtJob								= null;
	
	/**
	 * Shows the dialog only for print jobs, never for previews. curPrtJob must already be set.
	 */
	private void SetLoadingStatus(int status)
	{
		if(curPrtJob.printEmulator != PrtDrv.PNG)
		{
			if(!isLoading)
			{
				isLoading		= true;
				SetAllFuncEnable(false);
			}
			if(null != mPrtManageDlgCallBack){
		    	mPrtManageDlgCallBack.onLoadingDlgShow(status, 0, 0);
		    }
		}
	}
	
	/**
	 * Reverses SetLoadingStatus once per show, and only while a non-preview job is still set. It
	 * must therefore run before the close path clears curPrtJob.
	 */
	private void ClearLoadingStatus()
	{
		if(curPrtJob != null && curPrtJob.printEmulator != PrtDrv.PNG)
		{
			if(isLoading)
			{
				isLoading		= false;
				SetAllFuncEnable(true);
				if(null != mPrtManageDlgCallBack){
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
				}
				
			}
		}
	}
	
	private void SetAllFuncEnable(boolean isEnable)
	{
	}
	
	private void UpdateLoadingDlgMsg(int mode)
	{
		UpdateLoadingDlgMsg(mode, 0);
	}
	
	private void UpdateLoadingDlgMsg(int mode, int num)
	{
		UpdateLoadingDlgMsg(mode, num, 0);
	}
	
	/**
	 * All three overloads end here. Nothing is shown without a job or for preview jobs, so preview
	 * progress reaches the caller only through warnings such as PREVIEW_PAGE_OK.
	 */
	private void UpdateLoadingDlgMsg(int mode, int num, int process)
	{   
		if(curPrtJob != null && 
		   curPrtJob.printEmulator != PrtDrv.PNG)
		{
	    	if(null != mPrtManageDlgCallBack){
	    		mPrtManageDlgCallBack.onLoadingDlgShow(mode, num, process);
	    	}else{
		    	Log.d("PrtManager","The user defined callback procedure is NULL ..");
		    }
		}
	}
	
	/**
	 * Forwards the code to the warning callback and does nothing when none was given.
	 */
	private void ToastFunc(final int status){
		if(null != mPrtManageWarningCallBack){
			mPrtManageWarningCallBack.onManageWarning(status);
		}
	} 
	
	/**
	 * Builds previewPageInfo and the walk list for totalPages document pages. AddSequence pushes
	 * at the list head, so each branch adds pages from last to first in order to have them walked
	 * from first to last. The branch is chosen by duplexMode and duplexOrder (booklet or manual
	 * duplex), then by isOrder and emulator (reversed), then by pageArray (plain order).
	 * printPageCount is set from the side count at the end.
	 */
	private void SortRenderPageSequence(int totalPages){
		int		i, j, k;
		int		firstSequence, necessaryAdd, fillRemain, validCount, hasRemain;
		int		pArr[];
		
		// 只有一张纸时不需要双面
		if(curPrtJob.printEmulator == PrtDrv.LENOVOGDI
				&& curPrtJob.duplexMode == 1
				&& ((totalPages + curPrtJob.nUp - 1)/curPrtJob.nUp) <= 1){
			// Example: 2 pages at 2-up give (2 + 1) / 2 = 1 sheet, so duplexMode 1 becomes 2.
			curPrtJob.duplexMode = 2;
		}
		// For file input, the side count goes to the warning callback as count + 100. Example: 5
		// pages at 2-up give (5 + 1) / 2 = 3 sides, sent as 103.
		if(curPrtJob.inputSrcMode== PrtDrv.inputSrcFileMode){
			int p_count = (totalPages + curPrtJob.nUp - 1) / curPrtJob.nUp;
			PRT_LOG("SortRenderPageSequence","Current print/preview page number is" + p_count);
			p_count  = p_count + 100;
			ToastFunc(p_count);
		}
			
		// 小册子打印：每张纸两面各放两页
		if((curPrtJob.duplexMode == 2 || curPrtJob.duplexMode == 1)
       		&&
       	   (curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3)
       ){
			firstSequence			= 0;
			// Every booklet side is filled as exactly two slots, array[0] and array[1], so the
			// job is run 2-up whatever nUp it was given.
			Assert(curPrtJob.nUp != 2);
			curPrtJob.nUp = 2;
			curPrtJob.nUpPagePath = new String[2];
			
       		if(curPrtJob.pageArray == null){
       			// Sides needed: the page count rounded up to a multiple of 4, at two sides per
       			// sheet. Example: 5 pages give (5 + 3) / 4 × 2 = 4 sides holding 8 slots.
       			fillRemain 				= (totalPages + 3) / 4 * 2;
				if(curPrtJob.duplexMode == 1
						&& ((fillRemain) % 2) != 0){
					firstSequence 		= 1;
				}
				if(firstSequence == 0 ){
					curPrtJob.previewPageInfo 		=  new PageInfo[fillRemain];
				}
				else{
					curPrtJob.previewPageInfo 		=  new PageInfo[fillRemain + 1];
					
					curPrtJob.previewPageInfo[fillRemain] = new PageInfo();
					curPrtJob.previewPageInfo[fillRemain].array = new PageSequence[1];
					curPrtJob.previewPageInfo[fillRemain].printPageNum  		= fillRemain + 1;
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[fillRemain],1);
				}
				// Side i pairs page i + 1 with page 2 × sides − i, and slots past the document get
				// BLANK_PAGE_JUST_REGISTE_ID. Example with 5 pages and duplexOrder 2: [blank, 1],
				// [2, blank], [blank, 3], [4, 5].
				for(i = 0; i < fillRemain; i ++){
					curPrtJob.previewPageInfo[i] = new PageInfo();
					curPrtJob.previewPageInfo[i].printPageNum = i+1;
					curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
					
					curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
					curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
					curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
					curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];
					// k is the slot that takes the higher page. Order 2 puts it in slot 0 on even
					// sides and slot 1 on odd sides; order 3 does the opposite.
					if(curPrtJob.duplexOrder == 2){ 
						if(i % 2 == 0){
							k = 0;
						}else{
							k = 1;
						}
					}else{
						if(i % 2 == 0){
							k = 1;
						}else{
							k = 0;
						}
					}
					
					if( (fillRemain * 2) - i <= totalPages){
						curPrtJob.previewPageInfo[i].array[k].pageNum        = (fillRemain * 2) - i;
					}
					else{
						curPrtJob.previewPageInfo[i].array[k].pageNum        = BLANK_PAGE_JUST_REGISTE_ID;
					}
					if(i < totalPages){
						curPrtJob.previewPageInfo[i].array[k == 0 ? 1 : 0].pageNum        = i + 1;
					}
					else{
						curPrtJob.previewPageInfo[i].array[k == 0 ? 1 : 0].pageNum        = BLANK_PAGE_JUST_REGISTE_ID;
					}
				}
       		}else{
       			// Keeps only entries in 1..totalPages, in the caller's order. The original array
       			// is reused when every entry is valid; when none is valid, pArr is null and no
       			// sides are built.
       			for(i = 0, validCount = 0; i < curPrtJob.pageArray.length; i ++){
					if(curPrtJob.pageArray[i] > 0
					   && curPrtJob.pageArray[i] <= totalPages)
						validCount ++;
				}
				if(validCount == curPrtJob.pageArray.length)
					pArr = curPrtJob.pageArray;
				else if(validCount == 0)
					pArr = null;
				else
				{
					j = 0;
					pArr = new int[validCount];
					for(i = 0; i < curPrtJob.pageArray.length; i ++)
					{
						if(curPrtJob.pageArray[i] > 0
						   && curPrtJob.pageArray[i] <= totalPages)
						{
							pArr[j] = curPrtJob.pageArray[i];
							j ++;
						}
					}
				}

				if(pArr != null)
				{
					// Same pairing as above, but over the filtered selection, with slot values
					// taken from pArr by position. Example: pArr {3, 2} with order 2 gives (2 + 3)
					// / 4 × 2 = 2 sides, [blank, 3] and [2, blank].
					fillRemain 	= (validCount + 3) / 4 * 2;
					if(curPrtJob.duplexMode == 1
					   && ((fillRemain) % 2) != 0)
					{
						firstSequence 	= 1;
					}
					else
					{
						firstSequence	= 0;
					}
					if(firstSequence == 0)
						curPrtJob.previewPageInfo 		=  new PageInfo[fillRemain];
					else
					{
						curPrtJob.previewPageInfo 		=  new PageInfo[fillRemain + 1];
						
						curPrtJob.previewPageInfo[fillRemain] = new PageInfo();
						curPrtJob.previewPageInfo[fillRemain].array 			= new PageSequence[1];
						curPrtJob.previewPageInfo[fillRemain].printPageNum      = fillRemain + 1;
						AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[fillRemain],1);
					}
					for(i = 0; i < fillRemain; i ++)
					{
						curPrtJob.previewPageInfo[i] = new PageInfo();
						curPrtJob.previewPageInfo[i].printPageNum = i+1;
						curPrtJob.previewPageInfo[i].array = new PageSequence[curPrtJob.nUp];
						
						curPrtJob.previewPageInfo[i].array[0] = new PageSequence();
						curPrtJob.previewPageInfo[i].array[0].parent = curPrtJob.previewPageInfo[i];
						curPrtJob.previewPageInfo[i].array[1] = new PageSequence();
						curPrtJob.previewPageInfo[i].array[1].parent = curPrtJob.previewPageInfo[i];
						if(curPrtJob.duplexOrder == 2)
						{
							if(i % 2 == 0)
								k = 0;
							else
								k = 1;
						}
						else
						{
							if(i % 2 == 0)
								k = 1;
							else
								k = 0;
						}
						if( (fillRemain * 2) - i <= validCount)
						{
							curPrtJob.previewPageInfo[i].array[k].pageNum        = pArr[(fillRemain * 2) - i - 1];
						}
						else
						{
							curPrtJob.previewPageInfo[i].array[k].pageNum        = BLANK_PAGE_JUST_REGISTE_ID;
						}
						if(i < validCount)
						{
							curPrtJob.previewPageInfo[i].array[k == 0 ? 1 : 0].pageNum        = pArr[i];
						}
						else
						{
							curPrtJob.previewPageInfo[i].array[k == 0 ? 1 : 0].pageNum        = BLANK_PAGE_JUST_REGISTE_ID;
						}
					}
				}
				else
				{
					firstSequence	= 0;
				}
       		}
       		
       		// Booklet sides are linked next. Non-preview duplexMode 1 goes through the
       		// manual-duplex reordering. Otherwise sides are linked in order, or in swapped pairs
       		// when isOrder is false, so sides 1 to 4 walk as 2, 1, 4, 3.
       		if(curPrtJob.previewPageInfo != null){
       			curPrtJob.sequence 	= null;
       			if(curPrtJob.duplexMode != 2 && curPrtJob.printEmulator != PrtDrv.PNG){
       				ResortForManualDuplex(curPrtJob.previewPageInfo.length % 2 != 0 ? firstSequence + 1 : firstSequence, 0);
       			}else if(curPrtJob.isOrder){
	       			// The last side is pushed first, and slot 1 before slot 0, so the walk reads
	       			// side 1 slot 0, side 1 slot 1, side 2 slot 0, and so on.
	       			for(i=(curPrtJob.previewPageInfo.length - 1); i >= 0; i --){
						for(k=0; k<2; k++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i].array[1-k]);
						}
	       			}
       			}
       			else{		//相邻打印的页面进行交换排序
	       			// Steps two sides at a time from the end, so it relies on an even side count,
	       			// which the booklet count always gives.
	       			for(i=(curPrtJob.previewPageInfo.length - 1); i >= 0; i -=2){
						for(k=0; k<2; k++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[1-k]);
						}
						for(k=0; k<2; k++)
						{
							InsertSequence(curPrtJob.previewPageInfo[i].array[1-k]);
						}
	       			}
       			}
   			}
   		}else if(curPrtJob.printEmulator != PrtDrv.PNG
   		     && curPrtJob.duplexMode == 1
   		     && (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)
   	   )
   	{
   		// 手动双面：先按顺序排列，再重新排序
   		if(curPrtJob.pageArray == null){
   			// Sheets are laid out in plain order, with a trailing blank sheet when the sheet count
   			// is odd. ResortForManualDuplex then clears the list and rebuilds it from the slot
   			// arrays, so the AddSequence calls here matter only for filling slots.
   			firstSequence = 0;
   			// Example: 5 pages at 2-up give fillRemain 1 and necessaryAdd 2, so 3 sheets. That is
   			// odd, so a blank fourth sheet is added, and the sheets are [1, 2], [3, 4], [5],
   			// [blank].
   			fillRemain = totalPages % curPrtJob.nUp;
   			necessaryAdd = totalPages / curPrtJob.nUp;
   			if(fillRemain != 0){
   				if(((necessaryAdd + 1) % 2) != 0)
   					firstSequence 	= 1;
   				else
   					firstSequence 	= 0;
   				if(firstSequence == 0){
   					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
   				}else{
   					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 2];
   					curPrtJob.previewPageInfo[necessaryAdd + 1] = new PageInfo();
   					curPrtJob.previewPageInfo[necessaryAdd + 1].array = new PageSequence[1];
   					curPrtJob.previewPageInfo[necessaryAdd + 1].printPageNum = necessaryAdd + 2;
   					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[necessaryAdd + 1],1);
   				}
   				curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
   				curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[fillRemain];
   				curPrtJob.previewPageInfo[necessaryAdd].printPageNum = necessaryAdd + 1;
   				for(k = 0; k < necessaryAdd; k ++){
   					curPrtJob.previewPageInfo[k] = new PageInfo();
   					curPrtJob.previewPageInfo[k].printPageNum = k+1;
   					curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
   				}
   				// The partial sheet's slots are filled from its last page down. With one page left
   				// over, page 5 goes into slot 1.
   				for(k = 0; k < fillRemain; k ++){
   					AddSequence(totalPages - k, curPrtJob.previewPageInfo[necessaryAdd], fillRemain - k);
   				}
   			}else{
   				if((necessaryAdd % 2) != 0)
   					firstSequence 	= 1;
   				if(firstSequence == 0){
   					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
   				}else{
   					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
   					curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
   					curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[1];
   					curPrtJob.previewPageInfo[necessaryAdd].printPageNum = necessaryAdd + 1;
   					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[necessaryAdd],1);
   				}
   				for(k = 0; k < necessaryAdd; k ++){
   					curPrtJob.previewPageInfo[k] = new PageInfo();
   					curPrtJob.previewPageInfo[k].printPageNum = k+1;
   					curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
   				}
   			}
   			// Full sheet k receives pages nUp × (k − 1) + 1 through nUp × k in slots 1 to nUp.
   			for(k=necessaryAdd; k > 0; k --){
   				for(j=0; j < curPrtJob.nUp; j ++){
   					AddSequence(curPrtJob.nUp*k-j,curPrtJob.previewPageInfo[k - 1],curPrtJob.nUp-j);
				}
   			}
   			ResortForManualDuplex(firstSequence, fillRemain);
   		}else{
   			// Same layout as the branch above, but the pages come from the filtered selection pArr
   			// instead of 1..totalPages.
   			for(i = 0, validCount = 0; i < curPrtJob.pageArray.length; i ++)
			{
				if(curPrtJob.pageArray[i] > 0
				   && curPrtJob.pageArray[i] <= totalPages)
					validCount ++;
			}
			if(validCount == curPrtJob.pageArray.length)
				pArr = curPrtJob.pageArray;
			else if(validCount == 0)
				pArr = null;
			else
			{
				j = 0;
				pArr = new int[validCount];
				for(i = 0; i < curPrtJob.pageArray.length; i ++)
				{
					if(curPrtJob.pageArray[i] > 0
					   && curPrtJob.pageArray[i] <= totalPages)
					{
						pArr[j] = curPrtJob.pageArray[i];
						j ++;
					}
				}
			}
			if(pArr != null)
			{
				firstSequence = 0;
				fillRemain = validCount % curPrtJob.nUp;
				necessaryAdd = validCount / curPrtJob.nUp;
				if(fillRemain != 0){
					if(((necessaryAdd + 1) % 2) != 0)
						firstSequence 	= 1;
					else
						firstSequence 	= 0;
					if(firstSequence == 0){
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
					}else{
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 2];
						curPrtJob.previewPageInfo[necessaryAdd + 1] = new PageInfo();
						curPrtJob.previewPageInfo[necessaryAdd + 1].array = new PageSequence[1];
						curPrtJob.previewPageInfo[necessaryAdd + 1].printPageNum = necessaryAdd + 2;
					}
					curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
					curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[fillRemain];
					curPrtJob.previewPageInfo[necessaryAdd].printPageNum = necessaryAdd + 1;
					for(k = 0; k < necessaryAdd; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
					for(k = 0; k < fillRemain; k ++){
						AddSequence(pArr[validCount - k - 1], curPrtJob.previewPageInfo[necessaryAdd], fillRemain - k);
					}
				}else{
					if((necessaryAdd % 2) != 0)
						firstSequence 	= 1;
					else
						firstSequence 	= 0;
					if(firstSequence == 0){
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
					}else{
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
						curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
						curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[1];
						curPrtJob.previewPageInfo[necessaryAdd].printPageNum = necessaryAdd + 1;
					}
					for(k = 0; k < necessaryAdd; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
				}
				for(k=necessaryAdd; k > 0; k --)
				{
					for(j=0; j < curPrtJob.nUp; j ++)
					{
						AddSequence(pArr[curPrtJob.nUp*k-j-1],
									curPrtJob.previewPageInfo[k - 1],
									curPrtJob.nUp-j);
					}
				}
				ResortForManualDuplex(firstSequence, fillRemain);
			}
   		}
	}else if(!curPrtJob.isOrder
			||
			(curPrtJob.printEmulator == PrtDrv.LENOVOGDI
			 && 
			 curPrtJob.inputSrcMode !=PrtDrv.inputSrcTEXTMode
			 && 
			 curPrtJob.inputSrcMode !=PrtDrv.inputSrcPDFMode)
	){
		// 逆序排列
		if(curPrtJob.pageArray == null){
			// Sheets are walked from last to first, with pages in forward order inside each sheet.
			// A partial sheet becomes the first entry and is flushed by a -1 marker. Example: 5
			// pages at 2-up give sheets [5], [3, 4], [1, 2], walked as 5, −1, 3, 4, 1, 2.
			hasRemain = 0;
			firstSequence = 0;
			fillRemain = (totalPages % curPrtJob.nUp);
			necessaryAdd = totalPages / curPrtJob.nUp;
			if(fillRemain != 0){
				hasRemain = 1;
				// With a partial sheet the total is necessaryAdd + 1 sheets, so for duplexMode 2
				// with order 0 or 1 a leading blank side is added when that sum is odd.
				if(curPrtJob.printEmulator != PrtDrv.PNG
						&& curPrtJob.duplexMode == 2 
						&& (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)
						&& ((necessaryAdd + 1) % 2) != 0){
					firstSequence 	= 1;
				}else{
					firstSequence 	= 0;
				}
				
				if(firstSequence == 0){
					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
					curPrtJob.previewPageInfo[0] = new PageInfo();
					curPrtJob.previewPageInfo[0].array = new PageSequence[fillRemain];
					curPrtJob.previewPageInfo[0].printPageNum = 1;
					for(k = 1; k <= necessaryAdd; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
				}	
				else{
					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 2];
					curPrtJob.previewPageInfo[0] = new PageInfo();
					curPrtJob.previewPageInfo[0].array = new PageSequence[1];
					curPrtJob.previewPageInfo[0].printPageNum = 1;
					curPrtJob.previewPageInfo[1] = new PageInfo();
					curPrtJob.previewPageInfo[1].array = new PageSequence[fillRemain];
					curPrtJob.previewPageInfo[1].printPageNum = 2;
					for(k = 2; k <= necessaryAdd + 1; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
				}
			}
			else{
				// Example: 5 pages at 1-up with duplexMode 2 and order 0 give 5 full sheets. That
				// is odd, so entry 0 becomes a blank side and the walk runs blank, 5, 4, 3, 2, 1.
				if(curPrtJob.printEmulator != PrtDrv.PNG
						&& curPrtJob.duplexMode == 2 
						&& (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)
						&& ((necessaryAdd) % 2) != 0){
					firstSequence 	= 1;
				}
				
				if(firstSequence == 0){
					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
					for(k = 0; k < necessaryAdd; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
				}
				else{
					curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
					curPrtJob.previewPageInfo[0] = new PageInfo();
					curPrtJob.previewPageInfo[0].array = new PageSequence[1];
					curPrtJob.previewPageInfo[0].printPageNum = 1;
					for(k = 1; k < necessaryAdd + 1; k ++){
						curPrtJob.previewPageInfo[k] = new PageInfo();
						curPrtJob.previewPageInfo[k].printPageNum = k+1;
						curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
					}
				}
			}
			// Full sheet k goes to index necessaryAdd − k + hasRemain + firstSequence. Page group
			// 1 therefore lands on the last entry, and the walk runs from the highest group down.
			for(k=1; k <= necessaryAdd; k ++){
				for(j=0; j < curPrtJob.nUp; j ++){
					AddSequence(curPrtJob.nUp*k-j,
									curPrtJob.previewPageInfo[necessaryAdd - k + hasRemain + firstSequence],
									curPrtJob.nUp-j);
				}
			}
			// The partial sheet is pushed after the full ones, so it comes first in the walk. The
			// -1 marker, pushed before its pages, ends up right after them and flushes the
			// part-filled group. Preview jobs skip the marker because they do not collect slot
			// groups.
			if(fillRemain != 0){
				if(curPrtJob.printEmulator != PrtDrv.PNG){
					AddSequence(-1, null, 0);			//剩余页的输出标记
				}
				for(k = 0; k < fillRemain; k ++){
					AddSequence(totalPages - k, curPrtJob.previewPageInfo[firstSequence], fillRemain - k);
				}
			}
			// Pushed last, so the blank side is the first thing printed.
			if(firstSequence != 0){
				AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0],1);
			}
		}else{
			// Same reversed layout as above, built from the filtered selection pArr.
			for(i=0, validCount = 0; i < curPrtJob.pageArray.length; i ++){
				if(curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= totalPages){
					validCount ++;
				}
			}
			if(validCount == curPrtJob.pageArray.length)
				pArr = curPrtJob.pageArray;
			else if(validCount == 0)
				pArr = null;
			else{
				j = 0;
				pArr = new int[validCount];
				for(i = 0; i < curPrtJob.pageArray.length; i ++){
					if(curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= totalPages){
						pArr[j] = curPrtJob.pageArray[i];
						j ++;
					}
				}
			}

			if(pArr != null){
				hasRemain = 0;
				firstSequence = 0;
				fillRemain = validCount % curPrtJob.nUp;
				necessaryAdd = validCount / curPrtJob.nUp;
				if(fillRemain != 0){
					hasRemain = 1;
					if(curPrtJob.printEmulator != PrtDrv.PNG
							&& curPrtJob.duplexMode == 2
							&& (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)
							&& ((necessaryAdd + 1) % 2) != 0){
						firstSequence 	= 1;
					}else{
						firstSequence 	= 0;
					}
					
					if(firstSequence == 0){
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[fillRemain];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						for(k = 1; k <= necessaryAdd; k ++){
							curPrtJob.previewPageInfo[k] = new PageInfo();
							curPrtJob.previewPageInfo[k].printPageNum = k+1;
							curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
						}
					}	
					else{
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 2];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[1];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						
						curPrtJob.previewPageInfo[1] = new PageInfo();
						curPrtJob.previewPageInfo[1].array = new PageSequence[fillRemain];
						curPrtJob.previewPageInfo[1].printPageNum = 2;
						for(k = 2; k <= necessaryAdd + 1; k ++){
							curPrtJob.previewPageInfo[k] = new PageInfo();
							curPrtJob.previewPageInfo[k].printPageNum = k+1;
							curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
						}
					}
				}
				else{
					if(curPrtJob.printEmulator != PrtDrv.PNG
							&& curPrtJob.duplexMode == 2
							&& (curPrtJob.duplexOrder == 0 || curPrtJob.duplexOrder == 1)
							&& ((necessaryAdd) % 2) != 0){
						firstSequence 	= 1;
					}
					
					if(firstSequence == 0){
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
						for(k = 0; k < necessaryAdd; k ++){
							curPrtJob.previewPageInfo[k] = new PageInfo();
							curPrtJob.previewPageInfo[k].printPageNum = k+1;
							curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
						}
					}
					else	{
						curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
						curPrtJob.previewPageInfo[0] = new PageInfo();
						curPrtJob.previewPageInfo[0].array = new PageSequence[1];
						curPrtJob.previewPageInfo[0].printPageNum = 1;
						for(k = 1; k < necessaryAdd + 1; k ++){
							curPrtJob.previewPageInfo[k] = new PageInfo();
							curPrtJob.previewPageInfo[k].printPageNum = k+1;
							curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
						}
					}
				}
				for(k=1; k <= necessaryAdd; k ++){
					for(j=0; j < curPrtJob.nUp; j ++){
						AddSequence(pArr[curPrtJob.nUp*k-j-1],
									curPrtJob.previewPageInfo[necessaryAdd - k + hasRemain + firstSequence],
									curPrtJob.nUp-j);
					}
				}
				if(fillRemain != 0){
					if(curPrtJob.printEmulator != PrtDrv.PNG){
						AddSequence(-1, null, 0);			//剩余页的输出标记
					}
					for(k = 0; k < fillRemain; k ++){
						AddSequence(pArr[validCount-k-1], curPrtJob.previewPageInfo[firstSequence], fillRemain-k);
					}
				}
				if(firstSequence != 0){
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[0],1);
				}
			}
		}
	}else if(curPrtJob.pageArray != null){
		// 顺序排列
		for(i = 0, j = 0; i < curPrtJob.pageArray.length; i ++){
			// Plain order over the filtered selection. j counts the valid entries, then sheets are
			// filled as in the case without a selection below.
			if(curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= totalPages){
				j ++;
			}
		}
		if(j == curPrtJob.pageArray.length)
			pArr = curPrtJob.pageArray;
		else if(j == 0)
			pArr = null;
		else{
			k = 0;
			pArr = new int[j];
			for(i = 0; i < curPrtJob.pageArray.length; i ++){
				if(curPrtJob.pageArray[i] > 0 && curPrtJob.pageArray[i] <= totalPages){
					pArr[k] = curPrtJob.pageArray[i];
					k ++;
				}
			}
		}
		
		if(pArr != null){
			validCount = j;
			fillRemain = validCount % curPrtJob.nUp;
			necessaryAdd = validCount / curPrtJob.nUp;
			if(fillRemain != 0){
				curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
				curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
				curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[fillRemain];
				curPrtJob.previewPageInfo[necessaryAdd].printPageNum  = necessaryAdd + 1;
				for(k = 0; k < necessaryAdd; k ++){
					curPrtJob.previewPageInfo[k] = new PageInfo();
					curPrtJob.previewPageInfo[k].printPageNum = k+1;
					curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
				}
				for(k=0; k < fillRemain; k ++){
					AddSequence(pArr[validCount-k-1],curPrtJob.previewPageInfo[necessaryAdd],fillRemain-k);
				}
			}
			else{
				curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
				for(k = 0; k < necessaryAdd; k ++){
					curPrtJob.previewPageInfo[k] = new PageInfo();
					curPrtJob.previewPageInfo[k].printPageNum = k+1;
					curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
				}
			}
			for(k=necessaryAdd; k > 0; k --){
				for(j=0; j < curPrtJob.nUp; j ++){
					AddSequence(pArr[curPrtJob.nUp*k-j-1],
								curPrtJob.previewPageInfo[k - 1],
								curPrtJob.nUp-j);
				}
			}
		}
	}else{
		// Plain order. Example: 5 pages at 2-up give sheets [1, 2], [3, 4], [5]. The partial sheet
		// is pushed first, so it ends the walk, and the final flush in GetNextRenderPage sends its
		// single filled slot.
		fillRemain = totalPages % curPrtJob.nUp;
		necessaryAdd = totalPages / curPrtJob.nUp;
		if(fillRemain != 0){
			curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd + 1];
			curPrtJob.previewPageInfo[necessaryAdd] = new PageInfo();
			curPrtJob.previewPageInfo[necessaryAdd].array = new PageSequence[fillRemain];
			curPrtJob.previewPageInfo[necessaryAdd].printPageNum      = necessaryAdd + 1;
			for(k = 0; k < necessaryAdd; k ++){
				curPrtJob.previewPageInfo[k] = new PageInfo();
				curPrtJob.previewPageInfo[k].printPageNum = k+1;
				curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
			}
			for(k=0; k < fillRemain; k ++){
				AddSequence(totalPages-k,curPrtJob.previewPageInfo[necessaryAdd],fillRemain-k);
			}
		}
		else{
			curPrtJob.previewPageInfo 		=  new PageInfo[necessaryAdd];
			for(k = 0; k < necessaryAdd; k ++){
				curPrtJob.previewPageInfo[k] = new PageInfo();
				curPrtJob.previewPageInfo[k].printPageNum = k+1;
				curPrtJob.previewPageInfo[k].array = new PageSequence[curPrtJob.nUp];
			}
		}
		for(k=necessaryAdd; k > 0; k --){
			for(j=0; j < curPrtJob.nUp; j ++){
				AddSequence(curPrtJob.nUp*k-j,curPrtJob.previewPageInfo[k - 1],curPrtJob.nUp-j);
			}
		}
	}

	// previewPageInfo stays null on a new job when no selected page was in range. That gives 0
	// sides, which the INIT handler reports as ERROR_PRINT_RANGE.
	if(curPrtJob.previewPageInfo != null){
		curPrtJob.printPageCount 		=  curPrtJob.previewPageInfo.length;
	}
	else{
		curPrtJob.printPageCount 		=  0;
	}
}

	/**
	 * Turns one list node into a page request. The pause node shows the paper dialog and waits;
	 * blank markers answer at once with a blank path; real pages go to the renderer or the page
	 * callback. Every answer arrives as a PRT_DOC_MSG_PAGE_RENDED message, so the walk only
	 * continues from the handler and never re-enters this call.
	 */
	private void RequestDestPage(int pageNum)
   	{
   		if(pageNum == MANUAL_DUPLEX_ID)							
   		{
   			if(null != mPrtManageDlgCallBack){
				if(isUseUsbPrinter()){
					mUsbPrinter.flushTransferBufferDataToUSB();		//在人工双面的时候先把缓存数据发送到打印机
				}
				if(curPrtJob.printEmulator != PrtDrv.LENOVOGDI)
					mPrtManageDlgCallBack.replacePaperDlgShow(mainHandler,curPrtJob.isPrintFront);
   			}
   		}
   		else if(pageNum == BLANK_PAGE_ID 
   				|| 
   				pageNum == BLANK_PAGE_JUST_REGISTE_ID
   				)
   		{
   			PrintBlankPage(pageNum);
   		}
   		else
   		{
   			if(curPrtJob.printDoc != null){
   				curPrtJob.printDoc.PrtDocRequestPagePngFile(pageNum);
   			}else{
   				// The callback renders synchronously and returns a file path. A null path is
   				// posted as ERROR_RENDERPAGE, so the handler ends the job.
   				String filePath = curPrtJob.mRequireCallback.RequirePrintDataCallback(curPrtJob.physicalWH,curPrtJob.nup_orientation,pageNum, curPrtJob.pixelWH,curPrtJob.colorMode);
   				if(filePath != null)
   					PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED, pageNum,filePath, 0);
   				else
   					PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED, PrtDocInterface.ERROR_RENDERPAGE,filePath, 0);
   			}
   		}
	}
	
	/**
	 * Same paper prompt as the pause node, but started by the renderer's
	 * REQUEST_MANUAL_DUPLEX_BACKPAGES message. Nothing happens without a dialog callback.
	 */
	private void RequestManualDuplexBackPage()
	{
		if(null != mPrtManageDlgCallBack){
			PRT_LOG("MAIN MSG","Inform request manual duplex back pages !\n");
			if(isUseUsbPrinter()){
				mUsbPrinter.flushTransferBufferDataToUSB();		//在人工双面的时候先把缓存数据发送到打印机
			}
			if(curPrtJob.printEmulator != PrtDrv.LENOVOGDI){
				mPrtManageDlgCallBack.replacePaperDlgShow(mainHandler,curPrtJob.isPrintFront);    		
			}
		}
	}
	
	// 手动双面时把已排好的页面按正反面重新排序
	private void ResortForManualDuplex(int firstSequence,int fillRemain){
		int 				i, k;
		int					length;
		
		// Rebuilds the walk from the previewPageInfo slot arrays with InsertSequence, which pushes
		// at the head, so each branch is written from last to first. One half of the sheets goes
		// before MANUAL_DUPLEX_ID and the other half after it. firstSequence 1 means the last
		// entry is the added blank sheet. fillRemain is the slot count of the partial sheet, which
		// gets a -1 flush marker after it.
		curPrtJob.sequence = null;
		length = curPrtJob.previewPageInfo.length;
    	if(curPrtJob.isOrder && curPrtJob.printEmulator != PrtDrv.LENOVOGDI)
    	{
		 	// Example with four full 1-up sheets, ordered and front first: the walk is 4, 2,
		 	// MANUAL_DUPLEX_ID, 1, 3.
		 	if(curPrtJob.isPrintFront){
				if(firstSequence == 0){
					for(i = length - 1; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					for(i = 2; i < length; i += 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}else{
					// Example with three 1-up pages plus the blank fourth sheet: the walk is
					// blank, 2, MANUAL_DUPLEX_ID, 1, 3.
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-2].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-2].array[curPrtJob.nUp-k-1]);
						}
					}
					for(i = length - 3; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					for(i = 2; i < length - 1; i += 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[length-1],1);
				}
			}else{
				// Example with four full 1-up sheets: the walk is 2, 4, MANUAL_DUPLEX_ID, 1, 3.
				if(firstSequence == 0){
					for(i = length - 1; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[curPrtJob.nUp-k-1]);
						}
					}
					for(i = length - 2; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}else{
					// Example with three 1-up pages plus the blank fourth sheet: the walk is 2,
					// blank, MANUAL_DUPLEX_ID, 1, 3.
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-2].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-2].array[curPrtJob.nUp-k-1]);
						}
					}
					for(i = length - 3; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[length-1],1);
					for(i = length - 2; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}
			}
		}else if(curPrtJob.isPrintFront && curPrtJob.printEmulator != PrtDrv.LENOVOGDI){
			// Example with four full 1-up sheets, front first and not ordered: the walk is 4, 2,
			// MANUAL_DUPLEX_ID, 3, 1.
			if(firstSequence == 0){
				for(i = 1; i < length; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				AddSequence(MANUAL_DUPLEX_ID, null, 0);
				for(i = 2; i < length; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				if(fillRemain != 0){
					AddSequence(-1, null, 0);
					for(k = 0; k < fillRemain; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-1].array[fillRemain-k-1]);
					}
				}else{
					for(k = 0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-1].array[curPrtJob.nUp-k-1]);
					}
				}
			}else{
				// Example with three 1-up pages plus the blank fourth sheet: the walk is blank, 2,
				// MANUAL_DUPLEX_ID, 3, 1.
				for(i = 1; i < length - 1; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				if(fillRemain != 0){
					AddSequence(-1, null, 0);
					for(k = 0; k < fillRemain; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-2].array[fillRemain-k-1]);
					}
				}else{
					for(k = 0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-2].array[curPrtJob.nUp-k-1]);
					}
				}
				AddSequence(MANUAL_DUPLEX_ID, null, 0);
				for(i = 2; i < length; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[length-1],1);
			}
		}else{
			// Example with four full 1-up sheets: the walk is 2, 4, MANUAL_DUPLEX_ID, 3, 1.
			// LENOVOGDI gets no pause node, so its walk is 4, 2, 3, 1.
			if(firstSequence == 0){
				for(i = 1; i < length; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				if(curPrtJob.printEmulator != PrtDrv.LENOVOGDI){
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[curPrtJob.nUp-k-1]);
						}
					}
					for(i = length - 2; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}else{
					// The last side, which may be the partial one, is pushed last so it renders
					// first, ahead of the other even sides.
					for(i = 2; i < length; i += 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					if(fillRemain != 0){
						AddSequence(-1, null, 0);
						for(k = 0; k < fillRemain; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[fillRemain-k-1]);
						}
					}else{
						for(k = 0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[length-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}
			}else{
				// Example with three 1-up pages plus the blank fourth sheet: the walk is 2, blank,
				// MANUAL_DUPLEX_ID, 3, 1, or blank, 2, 3, 1 for LENOVOGDI.
				for(i = 1; i < length - 1; i += 2){
					for(k=0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
					}
				}
				if(fillRemain != 0){
					AddSequence(-1, null, 0);
					for(k = 0; k < fillRemain; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-2].array[fillRemain-k-1]);
					}
				}else{
					for(k = 0; k < curPrtJob.nUp; k ++){
						InsertSequence(curPrtJob.previewPageInfo[length-2].array[curPrtJob.nUp-k-1]);
					}
				}
				if(curPrtJob.printEmulator != PrtDrv.LENOVOGDI){
					AddSequence(MANUAL_DUPLEX_ID, null, 0);
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[length-1],1);
					for(i = length - 2; i > 0; i -= 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
				}else{
					for(i = 2; i < length - 1; i += 2){
						for(k=0; k < curPrtJob.nUp; k ++){
							InsertSequence(curPrtJob.previewPageInfo[i-1].array[curPrtJob.nUp-k-1]);
						}
					}
					AddSequence(BLANK_PAGE_ID, curPrtJob.previewPageInfo[length-1],1);
				}
			}
		}
	}
	
	/**
	 * Print jobs store the page in the first empty n-up slot. A full group, or a BLANK_PAGE_ID
	 * side, goes to the USB printing thread or a new OutputDataThread, whose PRO_SIDE_OUTPUT_DONE
	 * message resumes the walk; a group that is not yet full asks for the next page at once.
	 * Preview jobs store the path on the current node, then request the sheet's next missing page
	 * or, once the sheet is complete, move on to the next uncached sheet.
	 */
	private void RegistePagePath(int page,String pagePath)
	{
		int			i;
		
		if(curPrtJob.printEmulator != PrtDrv.PNG)
		{
			for(i = 0; i < curPrtJob.nUp; i ++)
			{
				if(curPrtJob.nUpPagePath[i] == null)
				{
					curPrtJob.nUpPagePath[i] = pagePath;
					if(page == 1)
						curPrtJob.isPrintFirstPage = true;
					// Example at 4-up: the fourth page fills slot 3 and starts output, while the
					// first three only continue the walk.
					if(i == curPrtJob.nUp - 1 || page == BLANK_PAGE_ID)	//凑足一组数据就输出
					{
						if(isUseUsbPrinter()){
							mUsbPrinter.setParams(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, PrtDocInterface.PRO_SIDE_OUTPUT_DONE, page, mainHandler);
			    			mUsbPrinter.startPrintingThread();
						}else{
							Assert(outputDataThread != null);
				    		outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR,
									printDriver, socket, PrtDocInterface.PRO_SIDE_OUTPUT_DONE, page, mainHandler);
			    			outputDataThread.start();
						}
			    		return;
					}
					break;
				}
			}
			GetNextRenderPage(page);
		}
		else
		{
			Assert(page != curPrtJob.sequence.pageNum);
			curPrtJob.sequence.filePath = pagePath;
			curPrtJob.sequence = CheckPreviewPage(curPrtJob.sequence);
			if(curPrtJob.sequence != null)
			{
				UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				curPrtJob.isBusy = true;
				RequestDestPage(curPrtJob.sequence.pageNum);
			}
			else
			{
				StartPreParsing(true);
			}
		}
	}
	
	/**
	 * A page of 0 starts the walk at the current node; any other value steps to the next node
	 * first. A -1 marker flushes the part-filled group and waits for PRO_REMAIN_OUTPUT_DONE,
	 * unless nothing was pending. At the end of the list the remaining slots are flushed; if
	 * nothing had to be sent, the tail is written and the job closes or starts the collated
	 * copies.
	 */
	private void GetNextRenderPage(int page)
	{
		PageSequence		nextSequence;
		
		if(page != 0)
		{
			// LENOVOGDI with text or PDF input and manualDuplexMode 0 or 1 does not walk the list.
			// Each call only checks for pending data, and finishes the job when there is none.
			if(curPrtJob.manualDuplexMode != 2
				&& (curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode || curPrtJob.inputSrcMode == PrtDrv.inputSrcPDFMode)
				&& curPrtJob.printEmulator == PrtDrv.LENOVOGDI)
			{
				if(OutPutRemainPagePath(PrtDocInterface.PRO_ALL_OUTPUT_DONE)){
					OutputPrintTail();
					DocExit();
				}
			}
			else
			{
				Assert(page == curPrtJob.sequence.pageNum ? false : true);
				curPrtJob.sequence = curPrtJob.sequence.next;
				if(curPrtJob.sequence != null){
					if(curPrtJob.sequence.pageNum != -1){
						nextSequence = curPrtJob.sequence;
					}else{
						// 遇到剩余页标记，先输出剩余页
						if(!OutPutRemainPagePath(PrtDocInterface.PRO_REMAIN_OUTPUT_DONE)){
							return;
						}
						curPrtJob.sequence = curPrtJob.sequence.next;
						nextSequence = curPrtJob.sequence;
					}
				}else{
					nextSequence = null;
				}
				if(nextSequence != null){
					if(nextSequence.parent != null){
						UpdateLoadingDlgMsg(PRINTING_DOC, nextSequence.parent.printPageNum);
						lastDisplayPageNum = nextSequence.parent.printPageNum;
					}
					RequestDestPage(nextSequence.pageNum);
				}else if(OutPutRemainPagePath(PrtDocInterface.PRO_ALL_OUTPUT_DONE)){
					OutputPrintTail();
					if(curPrtJob.pcl3GuiCollateStream != null)
						OutputCollatePage();
					else
						DocExit();
				}
			}
		}
		else if(curPrtJob.sequence != null)
		{
			if(curPrtJob.sequence.parent != null){
				UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
			}
			RequestDestPage(curPrtJob.sequence.pageNum);
		}
		else
		{
			Assert(true);
		}
	}
	
	/**
	 * Returns true only when nothing was waiting to be sent, so the caller may finish at once.
	 * false means an output run was started with printMode as its completion message, and the
	 * matching handler case continues the job from there.
	 */
	private boolean OutPutRemainPagePath(int printMode)
    {
    	int			i;
    
    	Assert(curPrtJob.printEmulator == PrtDrv.PNG);
    	
    	// For LENOVOGDI text or PDF jobs with manualDuplexMode 0 or 1, a non-empty content_b.prt
    	// in the temp directory is sent first. Over the network, the thread is also flagged with
    	// SetContinueForDuplexPageFlag.
    	if(curPrtJob.printEmulator == PrtDrv.LENOVOGDI
    			&&
    			curPrtJob.manualDuplexMode != 2
    			&&
    			(curPrtJob.inputSrcMode ==PrtDrv.inputSrcTEXTMode
    			 ||
    			 curPrtJob.inputSrcMode ==PrtDrv.inputSrcPDFMode)
	    	){
			File f = new File(TEMP_DIR + "content_b.prt");
    		if(f != null && f.exists() && f.length() > 0){
	    		if(isUseUsbPrinter()){
    				mUsbPrinter.setParams(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, printMode, 0, mainHandler);
    				mUsbPrinter.startPrintingThread();
    			}else{
    				Assert(outputDataThread != null);
	    			outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR,
							printDriver, socket, printMode, 0, mainHandler);
	    			outputDataThread.SetContinueForDuplexPageFlag();
	    			outputDataThread.start();
    			}
    			return false;
    		}
    	}
    	
		for(i = 0; i < curPrtJob.nUp; i ++)
		{
			if(curPrtJob.nUpPagePath[i] != null)
			{
	    		if(isUseUsbPrinter()){
    				mUsbPrinter.setParams(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR, printDriver, printMode, 0, mainHandler);
    				mUsbPrinter.startPrintingThread();
    			}else{
    				Assert(outputDataThread != null);
	    			outputDataThread = new OutputDataThread(curPrtJob.nUpPagePath, curPrtJob, TEMP_DIR,
							printDriver, socket, printMode, 0, mainHandler);
	    			outputDataThread.start();
    			}
    			return false;
			}
		}
    	
    	return (true);
    }
	
	/**
	 * Closes the collate file so its data is complete, then resends it collateCount − 1 times on a
	 * background thread, because the first copy has already gone out. Example: 3 collated copies
	 * mean two resends, with progress posted as copy 2 and copy 3. The resends always use the
	 * socket. A failed write sets isDestory and isWriteDataFail; unless reading throws, the job is
	 * then closed through DocExit.
	 */
	private void OutputCollatePage()
	{
		closeStream(curPrtJob.pcl3GuiCollateStream);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					File f = new File(TEMP_DIR + prtContent);
					if(f != null && f.exists()){
						long length = f.length();
						if(length > Integer.MAX_VALUE){
							Log.d("OutputCollatePage", "file is too large, file.length==" + length);
						}
						int collateCount = curPrtJob.collateCount;
						int tempCnt = 0;
						// 第一份已经发送，这里发送剩余的份数
						for(int copyIndex = 1; copyIndex < collateCount && !isDestory; copyIndex ++){
							InputStream is = new FileInputStream(f);
							PostMsg(mainHandler, PrtDocInterface.UPDATE_PROGRESS, copyIndex + 1, COLLATE_PAGES, 0);
							byte[] bArray = new byte[SOCKET_WRITE_BLOCK_SIZE];
							while(true){
								int ret = is.read(bArray);
								if(ret <= 0 || isDestory){
									break;
								}
								if(socket.WriteData(bArray, 0, ret) != 0){
									isDestory = true;
									isWriteDataFail = true;
									break;
								}
								tempCnt += ret;
								if(tempCnt >= 2097152){
									SystemClock.sleep(200);
									tempCnt = 0;
								}
							}
							is.close();
						}
					}
					if(curPrtJob != null){
						DocExit();
					}
				}catch(FileNotFoundException e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * Renders one finished preview sheet from the page files in filePaths, one per slot, into
	 * preview_<sheet>.png in the temp directory. Sheets with several slots first set the n-up
	 * layout. Text and PDF input is paged by the driver instead, reporting count + 100 and then
	 * one PREVIEW_PAGE_OK per page. Any cancel or render failure ends the job through
	 * ExitPrintJob.
	 */
	private void OutputPreviewPage(PageInfo pi, String filePaths[], boolean isLast)
	{
		String previewPath = TEMP_DIR + "preview_" + pi.printPageNum + ".png";
		PRT_LOG("OutputPreviewPage", ",curPrtJob.pageSize = " + curPrtJob.pageSize);
		if(isDestory){
			PRT_LOG("OutputPreviewPage", "Cancel the previewing");
			ExitPrintJob();
			return;
		}
		if(filePaths.length != 1){
			int orientation = 0;
			if(curPrtJob.inputSrcMode == PrtDrv.inputSrcFileMode){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(filePaths[0], options);
				// Only the image bounds are decoded. An 800 × 600 image gives orientation 1; 600 ×
				// 800 or a square gives 0.
				orientation = options.outWidth <= options.outHeight ? 0 : 1;
			}
			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, (byte)orientation);
			if(curPrtJob.printEmulator == PrtDrv.ZPLII){
				printDriver.DrvSetAdditionalParameters(curPrtJob.mediaType, curPrtJob.manualDuplexMode,
						curPrtJob.customSizeWidth, curPrtJob.customSizeHeight, curPrtJob.outputScaling,
						curPrtJob.densityAdjustment, 0);
				printDriver.DrvSetZebraParameter(curPrtJob.zebraPrintMode, curPrtJob.zebraMediaType,
						curPrtJob.zebraMediaDarkness, curPrtJob.zebraMediaTracking,
						curPrtJob.zebraReprintAfterError, curPrtJob.zebraConfigUpdate, curPrtJob.zebraSpeed,
						curPrtJob.zebraLeftMargin, curPrtJob.zebraRightMargin, curPrtJob.zebraTopMargin,
						curPrtJob.zebraBottomMargin);
			}else if(curPrtJob.makeModel != null
					&& (curPrtJob.makeModel.contains("2208") || curPrtJob.makeModel.contains("7208"))){
				printDriver.DrvSetAdditionalParameters(curPrtJob.mediaType, curPrtJob.manualDuplexMode,
						curPrtJob.customSizeWidth, curPrtJob.customSizeHeight, curPrtJob.outputScaling,
						curPrtJob.densityAdjustment, 0);
			}
		}
		if(curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode || curPrtJob.inputSrcMode == PrtDrv.inputSrcPDFMode){
			int pageCount = printDriver.DrvGetTXTPDFPageNumber(filePaths[0], previewPath, curPrtJob.pageSize, (byte)0);
			if(pageCount == 0){
				ToastFunc(ERROR_RENDER_PAGE);
				ExitPrintJob();
				return;
			}
			ToastFunc(pageCount + 100);
			for(int page = 1; page <= pageCount; page ++){
				if(printDriver.DrvPrintTXTPDFPage(filePaths[0], curPrtJob.copy, previewPath, curPrtJob.pageSize, (byte)0, (byte)0, page) != 0){
					ToastFunc(ERROR_RENDER_PAGE);
					ExitPrintJob();
					return;
				}
				if(isDestory){
					PRT_LOG("OutputPreviewPage", "Cancel the PDF/TEXT file previewing");
					ExitPrintJob();
					return;
				}
				ToastFunc(PREVIEW_PAGE_OK);
			}
		}else{
			int ret;
			if(curPrtJob.isFirstPage){
				if(isLast){
					ret = printDriver.DrvOutputPage(filePaths, filePaths.length, curPrtJob.copy, previewPath, curPrtJob.pageSize, (byte)1, (byte)0);
				}else{
					ret = printDriver.DrvOutputPage(filePaths, filePaths.length, curPrtJob.copy, previewPath, curPrtJob.pageSize, (byte)0, (byte)0);
				}
			}else{
				ret = printDriver.DrvOutputPage(filePaths, filePaths.length, curPrtJob.copy, previewPath, curPrtJob.pageSize, (byte)1, (byte)0);
			}
			if(ret != 0){
				if(ret == 13){
					ToastFunc(WARNING_LIMIT_VERSION);
					ExitPrintJob();
					return;
				}
				Assert(true);
			}
			if(isDestory){
				PRT_LOG("OutputPreviewPage", "Cancel the previewing");
				ExitPrintJob();
				return;
			}
			ToastFunc(PREVIEW_PAGE_OK);
		}
		// The PNG becomes the sheet's cache entry only while pre-parsing is on. The slot paths are
		// cleared either way, so CheckPreviewPage treats the sheet as incomplete again.
		if(isPreParsingOpened){
			pi.previewPagePath = previewPath;
		}else{
			File f = new File(previewPath);
			if(f != null && f.exists()){
				f.delete();
			}
		}
		for(int i = 0; i < pi.array.length; i ++){
			pi.array[i].filePath = null;
		}
	}
	
	/**
	 * Opens the driver for the job, which writes header.prt, then sets n-up, the text charset and
	 * extra media parameters as the emulator needs. It must run after sorting, because
	 * printPageCount is passed to the driver, and before the first page. A failed open cancels the
	 * job.
	 */
	private void OutputPrintHeader()
	{
		String headerPath = TEMP_DIR + "header.prt";
		byte duplexType = 2;
		int collateCount = curPrtJob.collateCount;
		if(curPrtJob.duplexMode == 2){
			// Example: duplexOrder 1 gives 4. Without duplexMode 2 the value stays 2.
			duplexType = (byte)(curPrtJob.duplexOrder + 3);
		}
		// For LENOVOGDI the copy count is handed to the driver as its collate count, and the job's
		// own copy count becomes 1 for good.
		if(curPrtJob.printEmulator == PrtDrv.LENOVOGDI){
			collateCount = curPrtJob.copy;
			curPrtJob.copy = 1;
		}
		PRT_LOG("OutputPrintHeader",
				"colorMode = " + curPrtJob.colorMode + ",printEmulator = " + curPrtJob.printEmulator
				+ ",quality = " + curPrtJob.quality + ",mirror = " + curPrtJob.mirror + ",collateCount = "
				+ collateCount + ",job-duplexMode = " + curPrtJob.duplexMode + ",drv-duplexMode = " + duplexType
				+ ",nUp = " + curPrtJob.nUp + ",nup_order = " + curPrtJob.nup_order + ",nup_border = "
				+ curPrtJob.nup_border + ",nup_orientation = " + curPrtJob.nup_orientation);
		printDriver.SetPrintDataWritingMode((byte)0);
		if(!printDriver.DrvOpenPrintDevice(curPrtJob.colorMode, curPrtJob.printEmulator, curPrtJob.quality,
				curPrtJob.mirror, collateCount, duplexType, headerPath, curPrtJob.watermarkPNGFile, curPrtJob.watermarkFactor,
				curPrtJob.backgroundPNGFile, curPrtJob.isFitto, curPrtJob.backGroundAlphaFactor, TEMP_DIR,
				curPrtJob.printPageCount, curPrtJob.picAutoFit, curPrtJob.makeModel, curPrtJob.nup_orientation,
				curPrtJob.alignmentMode, curPrtJob.inputSrcMode, curPrtJob.tonerSave)){
			ExitPrintJob();
			return;
		}
		if(curPrtJob.nUp == PrtDrv.ONE_UP){
			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border,
					curPrtJob.nup_orientation);
		}
		if(curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode){
			PRT_LOG("SetTxtCharSet",
					"curPrtJob.inputSrcMode = " + curPrtJob.inputSrcMode + " curPrtJob.txtCharSet = "
					+ curPrtJob.txtCharSet);
			printDriver.DrvSetTXTCharSet(curPrtJob.txtCharSet);
		}
		if((curPrtJob.printEmulator == PrtDrv.PNG && curPrtJob.makeModel != null
				&& (curPrtJob.makeModel.contains("2208") || curPrtJob.makeModel.contains("7208")))
				|| curPrtJob.printEmulator == PrtDrv.LENOVOGDI || curPrtJob.printEmulator == PrtDrv.ZPLII){
			int manualDuplexPages = 0;
			// Sheets are the page count rounded up by nUp, made even, then halved plus one.
			// Example: 5 pages at 1-up give 5 sheets, made 6, giving 4; 4 pages give 3.
			if(curPrtJob.printEmulator == PrtDrv.LENOVOGDI && curPrtJob.duplexMode == 1 && curPrtJob.inputSrcMode < 2
					&& (curPrtJob.duplexOrder == 1 || curPrtJob.duplexOrder == 0)){
				int sheets = (curPrtJob.totalPageCount + curPrtJob.nUp - 1) / curPrtJob.nUp;
				manualDuplexPages = sheets / 2 + 1;
				if(sheets - sheets / 2 * 2 > 0){
					sheets ++;
					manualDuplexPages = sheets / 2 + 1;
				}
			}
			PRT_LOG("SetAdditionalParameterscurPrtJob.totalPageCount = " + curPrtJob.totalPageCount,
					"curPrtJob.nUp = " + curPrtJob.nUp + "MDPXS = " + manualDuplexPages);
			printDriver.DrvSetAdditionalParameters(curPrtJob.mediaType, curPrtJob.manualDuplexMode,
					curPrtJob.customSizeWidth, curPrtJob.customSizeHeight, curPrtJob.outputScaling,
					curPrtJob.densityAdjustment, manualDuplexPages);
			if(curPrtJob.printEmulator == PrtDrv.ZPLII){
				printDriver.DrvSetZebraParameter(curPrtJob.zebraPrintMode, curPrtJob.zebraMediaType,
						curPrtJob.zebraMediaDarkness, curPrtJob.zebraMediaTracking,
						curPrtJob.zebraReprintAfterError, curPrtJob.zebraConfigUpdate, curPrtJob.zebraSpeed,
						curPrtJob.zebraLeftMargin, curPrtJob.zebraRightMargin, curPrtJob.zebraTopMargin,
						curPrtJob.zebraBottomMargin);
			}
		}
		// Other non-preview emulators read header.prt back. For PCL3GUI with several collated
		// copies, a fresh prtcollate.prt is started with the header.
		if(curPrtJob.printEmulator == PrtDrv.LENOVOGDI){
			isHeader = true;
		}else if(curPrtJob.printEmulator != PrtDrv.PNG){
			byte[] headerData = getBytesFromFile(headerPath);
			if(headerData == null){
				Assert(true);
			}
			isHeader = true;
			if(curPrtJob.printEmulator == PrtDrv.PCL3GUI && curPrtJob.collateCount > 1){
				// 逐份打印时先把数据保存到临时文件
				try{
					File f = new File(TEMP_DIR + prtContent);
					if(f != null && f.exists()){
						f.delete();
					}
					curPrtJob.pcl3GuiCollateStream = openStream(TEMP_DIR + prtContent);
					saveStream(curPrtJob.pcl3GuiCollateStream, headerData, 0, headerData.length);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Closes the driver, which writes tail.prt, then sends the tail for print jobs. In stored mode
	 * it is appended to the stored-data stream; otherwise it is written to USB as the last chunk
	 * or to the socket. It is also appended to the collate file when one is open.
	 */
	private void OutputPrintTail()
	{
		int storeFailed = 1;
		String tailPath = TEMP_DIR + "tail.prt";
		printDriver.DrvClosePrintDevice(tailPath);
		if(curPrtJob.printEmulator != PrtDrv.PNG){
			byte[] tailData = getBytesFromFile(tailPath);
			if(tailData == null){
				Assert(true);
			}
			// In stored mode the tail completes and closes the stored file. A missing stream or a
			// failed write deletes the stored files and warns ERROR_PRINTDATA_CANNOT_MAKE.
			if(curPrtJob.executionMode == 1){
				if(curPrtJob.printDataStoredStream != null){
					try{
						Log.d("OutputPrintTail",
								"OutputPrintTail and write the tail printing data into stored file and close !!");
						curPrtJob.printDataStoredStream.write(tailData, 0, tailData.length);
						curPrtJob.printDataStoredStream.close();
						storeFailed = 0;
						PostMsg(mainHandler, PrtDocInterface.UPDATE_PROGRESS, 100, null, 0);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				if(storeFailed != 0){
					Log.d("OutputPrintTail", "OutputPrintTail and can not write the printing data into stored file !!");
					DeletePrintFiles(curPrtJob.printFileName, curPrtJob.currentFileNumber);
					ToastFunc(ERROR_PRINTDATA_CANNOT_MAKE);
				}
			}else if(isUseUsbPrinter()){
				mUsbPrinter.writeData(tailData, tailData.length, true);
			}else{
				socket.WriteData(tailData, 0, tailData.length);
			}
			if(curPrtJob.pcl3GuiCollateStream != null){
				try{
					saveStream(curPrtJob.pcl3GuiCollateStream, tailData, 0, tailData.length);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns the 1-based sheet to render next for the preview cache, or 0 when none is missing.
	 * It tries the sheet after currentPage, then the one before, then scans forward and backward
	 * within CACHE_COUNT. Example with 5 sheets and currentPage 2: sheet 3 is chosen if uncached,
	 * otherwise sheet 1.
	 */
	private int GetPreParsingPageNum(int currentPage, boolean needProcess)
	{
		int i;
		int pageNum;
		int loopEndIndex = curPrtJob.previewPageInfo.length;
		
		// currentPage equal to the array length means there is no next sheet, and currentPage 1
		// means there is no previous one.
		if(currentPage != loopEndIndex  
		   && 
		   curPrtJob.previewPageInfo[currentPage].previewPagePath == null){
			pageNum = currentPage + 1;
		}
		else if(currentPage != 1  
				&& 
				curPrtJob.previewPageInfo[currentPage - 2].previewPagePath == null){
			pageNum = currentPage - 1;
		}
		else{
			pageNum = 0;
			loopEndIndex = currentPage + CACHE_COUNT;
			if(loopEndIndex > curPrtJob.previewPageInfo.length){
				loopEndIndex = curPrtJob.previewPageInfo.length;
			}
			for(i = currentPage + 1; i < loopEndIndex; i ++){
				if(curPrtJob.previewPageInfo[i].previewPagePath == null){
					pageNum = i + 1;
					break;
				}
			}
			if(pageNum == 0){
				i = currentPage - 1 - CACHE_COUNT;
				if(i < 0)
					i = 0;
				for(; i < currentPage; i ++){
					if(curPrtJob.previewPageInfo[i].previewPagePath == null){
						pageNum = i + 1;
						break;
					}
				}
			}
		}
		
		// Pruning: any sheet whose number differs from currentPage by more than CACHE_COUNT loses
		// both its page files and its preview PNG, so it counts as uncached again.
		if(needProcess){
			int d;
			for(i = 0; i < curPrtJob.previewPageInfo.length; i ++){
				d = Math.abs(curPrtJob.previewPageInfo[i].printPageNum - currentPage);
				if(d > CACHE_COUNT){
					for(int m = 0; m < curPrtJob.previewPageInfo[i].array.length; m ++){
						if(curPrtJob.previewPageInfo[i].array[m].filePath != null){
							File f = new File(curPrtJob.previewPageInfo[i].array[m].filePath);
							if(f != null && f.exists()){
								f.delete();
								System.out.println(" ***Delete Print PageSequence " + curPrtJob.previewPageInfo[i].array[m].parent.printPageNum);
							}
							else{
								System.out.println(" if (f.exists())\t  PageSequence == false " + curPrtJob.previewPageInfo[i].array[m].filePath);
							}
							curPrtJob.previewPageInfo[i].array[m].filePath = null;
						}
					}
					if(curPrtJob.previewPageInfo[i].previewPagePath != null){
						File f = new File(curPrtJob.previewPageInfo[i].previewPagePath);
						if(f != null && f.exists()){
							f.delete();
							System.out.println(" ***Delete Page " + curPrtJob.previewPageInfo[i].printPageNum);
						}
						else{
							System.out.println(" if (f.exists())\tPage   == false " + curPrtJob.previewPageInfo[i].previewPagePath);
						}
						curPrtJob.previewPageInfo[i].previewPagePath = null;
					}
				}
			}
			return pageNum;
		}
		
		return pageNum;
	}
	
	/**
	 * Looks at the sheet that ps belongs to. If every slot has a rendered file, the preview is
	 * produced and null is returned. Otherwise the first slot still missing a file is returned,
	 * and the caller requests that page. isLast marks sheet 1 for ordered jobs and the last sheet
	 * for the others.
	 */
	private PageSequence CheckPreviewPage(PageSequence ps)
	{
		PageInfo pi = ps.parent;
		int i;
		Assert(pi.previewPagePath != null || pi.array.length == 0);
		boolean isPreviewEnd = true; 
		for(i = 0; i < pi.array.length; i ++){
			if(pi.array[i].filePath == null)
			{
				isPreviewEnd = false;
				break;
			}
		}
		if(isPreviewEnd)
		{
			String			filePaths[] = new String[curPrtJob.nUp];
			boolean			isLast;
			for(i = 0; i < pi.array.length; i ++){
				filePaths[i] = pi.array[i].filePath;
			}
			if(curPrtJob.isOrder){
				if(pi.printPageNum == 1){
					isLast = true;
				}
				else{
					isLast = false;
				}
			}
			else{
				if(pi.printPageNum == curPrtJob.printPageCount){
					isLast = true;
				}
				else{
					isLast = false;
				}
			}
			OutputPreviewPage(pi,filePaths,isLast);
			PRT_LOG("CheckPreviewPage", "pageInfo.printPageNum = " + pi.printPageNum + " Finished!!");
			return null;
		}
		return pi.array[i];
	}
	
		
	/**
	 * Decides whether the page just rendered for the preview should be registered. With no sheet
	 * awaited it returns true. With one awaited, it stops pre-parsing and returns true only if
	 * that sheet is the current one; otherwise it turns to the previewCurrentPage sheet, requests
	 * its missing page and returns false.
	 */
	private boolean CheckWaitingPtr(){
		if(curPrtJob.waitingPageNum != 0){
			curPrtJob.isPreParsing = false;
			if(curPrtJob.sequence.parent.printPageNum == curPrtJob.waitingPageNum){//判断当前页面是否等于等待页面
				curPrtJob.waitingPageNum = 0;
				return true;
			}else{
				curPrtJob.waitingPageNum = 0;
				curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[curPrtJob.previewCurrentPage - 1].array[0]); 
				if(curPrtJob.sequence == null){
					return false;
				}else{	//无预览图像，则申请渲染页面
					UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
					lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
					curPrtJob.isBusy = true;
					RequestDestPage(curPrtJob.sequence.pageNum);
					return false;
				}
			}
		}else{
			return true;
		}
	}
	
	/**
	 * Picks the next uncached preview sheet and requests its first missing page. When none is
	 * left, the preview job ends through ExitPrintJob. Without needProcess the call is skipped
	 * while pre-parsing is running, and the isPreParsing value held before the call decides
	 * whether distant sheets are pruned.
	 */
	private void StartPreParsing(boolean needProcess){
		if(!isPreParsingOpened){
			return;
		}
		if(!needProcess && curPrtJob.isPreParsing)
			return;
		int pageNum = GetPreParsingPageNum(curPrtJob.previewCurrentPage,curPrtJob.isPreParsing);
		if(pageNum != 0){
			curPrtJob.isPreParsing = true;
			curPrtJob.sequence = CheckPreviewPage(curPrtJob.previewPageInfo[pageNum - 1].array[0]); 
			if(curPrtJob.sequence != null){
				UpdateLoadingDlgMsg(PRINTING_DOC, curPrtJob.sequence.parent.printPageNum);
				lastDisplayPageNum = curPrtJob.sequence.parent.printPageNum;
				curPrtJob.isBusy = true;
				RequestDestPage(curPrtJob.sequence.pageNum);
			}
		}else{
			curPrtJob.isPreParsing = false;
			ExitPrintJob();
		}
	}
	
	// ////////////////////////////////////////////////////////二级函数///////////////////////////////////////////////////
	
	// 删除临时目录下的.prt文件
	private void ClearTempDirectory()
	{
		// Deletes every file whose name contains .prt anywhere, such as header.prt, tail.prt,
		// content_b.prt and prtcollate.prt. The preview PNGs stay.
		if(new File(TEMP_DIR).exists())
		{  
		    for(File f:new File(TEMP_DIR).listFiles())
		    {  
		    	if(f.getName().indexOf(".prt")>=0){
		    		f.delete();
		    	}
		    }  
		}
	}
	
	private void CreateCancelingDialog(String message)
	{
		if(curPrtJob != null)
		{
		}
	}
	
	/**
	 * With a renderer the exit is left to PrtDocExit. Without one, the closing message is posted
	 * directly, so mainHandler's cleanup and the exit callback still run. curPrtJob must be set.
	 */
	private void DocExit()
	{
		if(curPrtJob.printDoc != null)
			curPrtJob.printDoc.PrtDocExit();
		else
			PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_CLOSED, 0, null, 0);
	}
	
	/**
	 * Cancels the current job or preview; isDestory stops every loop that checks it. With an
	 * output thread running, the socket is closed, the thread is told to stop, and nothing else
	 * happens here. Otherwise the job closes through DocExit, or, when there is no job, the
	 * dialog, socket and exit callback are handled directly.
	 */
	public void ExitPrintJob()
	{
		PRT_LOG("ExitPrintJob", "Call exit Print/Preview operation");
		isDestory = true;
		if(isUseUsbPrinter()){
			mUsbPrinter.setDestoryFlag(true);
		}
		if(outputDataThread == null){
			PRT_LOG("ExitPrintJob", "outputDataThread is NULL");
			if(curPrtJob != null){
				PRT_LOG("ExitPrintJob", "curPrtJob is not NULL");
				DocExit();
			}else{
				PRT_LOG("ExitPrintJob", "curPrtJob is NULL");
				if(mPrtManageDlgCallBack != null){
					mPrtManageDlgCallBack.onLoadingDlgDismiss();
				}
				if(null != socket){
					socket.Close();
				}
				if(null != mPrtExitCallback){
					mPrtExitCallback.onManageExit(exitCode, totalPages);
				}
			}
		}else{
			PRT_LOG("ExitPrintJob", "outputDataTHread is not NULL");
			if(null != socket){
				socket.Close();
			}
			if(outputDataThread != null){
				outputDataThread.SetDestoryFlag(true);
			}
		}
	}
	
	// ////////////////////////////////////////////////////////具体作用函数区///////////////////////////////////////////////////
	
	private void AddSequence(int pageNum, PageInfo parent, int position)
	{
		PageSequence 		ps;
		
		// Pushes a new node at the list head, so callers add nodes in the reverse of walk order.
		// With a parent, the node also fills slot position, which counts from 1, so position 2 is
		// array[1].
		ps 				= new PageSequence();
		ps.pageNum 		= pageNum;
		if(parent != null)
		{
			ps.parent = parent;
			parent.array[position - 1] = ps;
		}
		ps.next 		= curPrtJob.sequence;
		curPrtJob.sequence = ps;
	}
	
	private void InsertSequence(PageSequence newSequence)
	{
		// Pushes an existing slot node at the head without touching its parent's slot. Used to
		// reorder nodes that AddSequence already built.
		newSequence.next 		= curPrtJob.sequence;
		curPrtJob.sequence = newSequence;
	}
	
	/**
	 * Second half of job start, run directly or after networkTask connects; it works on the
	 * curPrtJob field. It sets render sizes, copies, collation and duplex, shows the loading
	 * dialog, then asks the page callback for the count. A positive count is posted as
	 * PRT_DOC_MSG_INIT; anything else is posted as PRT_DOC_MSG_CLOSED with ERROR_INIT after 500
	 * ms.
	 */
	public void StartPrintJobLatterPartWork(PrtJobInfo jobInfo)
	{
		// 根据边区方向取得页面尺寸
		if(curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
			// Portrait cells use the table size as it is, while landscape n-up swaps width and
			// height. For example, 1000 × 1400 becomes 1400 × 1000.
			curPrtJob.pixelWH[0]		= printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
			curPrtJob.pixelWH[1]	 	= printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
			curPrtJob.physicalWH[0] 	= printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
			curPrtJob.physicalWH[1]		= printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
		}else{
			curPrtJob.pixelWH[0] 		= printDriver.DefaultPagePixelSize[curPrtJob.pageSize].height;
			curPrtJob.pixelWH[1] 		= printDriver.DefaultPagePixelSize[curPrtJob.pageSize].width;
			curPrtJob.physicalWH[0] 	= printDriver.DefaultPhysicalSize[curPrtJob.pageSize].height;
			curPrtJob.physicalWH[1] 	= printDriver.DefaultPhysicalSize[curPrtJob.pageSize].width;
		}
		
		//根据选择的分辨率进行相应的尺寸放大
		double mul = 1;
		// HIGH_QUALITY doubles the pixel size, and qualities not listed keep a factor of 1. For
		// ESCPR the quality value itself is also rewritten to the matching resolution constant.
		if(curPrtJob.printEmulator != PrtDrv.ESCPR){
			switch(curPrtJob.quality)
			{
			case PrtDrv.NOMRAL_QUALITY:
				mul = 1.5;
				break;
			case PrtDrv.HIGH_QUALITY:
				mul = 2;
				break;
			case PrtDrv.RES300_QUALITY:
				mul = 3;
				break;
			case PrtDrv.RES400_QUALITY:
				mul = 4;
				break;
			case PrtDrv.RES600_QUALITY:
				mul = 6;
				break;
			default:
				break;
			}
		}else{
			switch(curPrtJob.quality)
			{
			case PrtDrv.DRAFT_QUALITY:
				mul = 1.2;
				curPrtJob.quality = PrtDrv.RES120_QUALITY;
				break;
			case PrtDrv.HIGH_QUALITY:
				mul = 2.4;
				curPrtJob.quality = PrtDrv.RES240_QUALITY;
				break;
			case PrtDrv.RES300_QUALITY:
				mul = 3.6;
				curPrtJob.quality = PrtDrv.RES360_QUALITY;
				break;
			default:
				break;
			}
		}
		// Each axis gets its own factor. Example: FOUR_UP with HIGH_QUALITY gives 2 / 2 = 1 on
		// both axes, so cells keep the table size. TWO_UP and EIGHT_UP in portrait also fold in
		// the width-to-height ratio.
		if(curPrtJob.nUp != PrtDrv.ONE_UP){
			double mul1 = mul;
			double mul2 = mul;
			switch(curPrtJob.nUp)
			{
			case PrtDrv.TWO_UP:
				if(curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
					mul1 = mul * curPrtJob.pixelWH[1] / 2 / curPrtJob.pixelWH[0];
					mul2 = mul * curPrtJob.pixelWH[0] / curPrtJob.pixelWH[1];
				}else{
					mul2 = mul / 2;
				}
				break;
			case PrtDrv.FOUR_UP:
				mul2 = mul / 2;
				mul1 = mul2;
				break;
			case PrtDrv.EIGHT_UP:
				if(curPrtJob.nup_orientation != PrtDrv.NUP_LANDSCAPE){
					mul1 = (mul * curPrtJob.pixelWH[1]) / 4 / curPrtJob.pixelWH[0];
					mul2 = mul * curPrtJob.pixelWH[0] / curPrtJob.pixelWH[1] / 2;
				}else{
					mul1 = mul / 2;
					mul2 = mul / 4;
				}
				break;
			case PrtDrv.NINE_UP:
				mul2 = mul / 3;
				mul1 = mul2;
				break;
			case PrtDrv.SIXTEEN_UP:
				mul2 = mul / 4;
				mul1 = mul2;
				break;
			default:
				break;
			}
			
			curPrtJob.pixelWH[0] = (int)(mul1 * curPrtJob.pixelWH[0]);
			curPrtJob.pixelWH[1] = (int)(mul2 * curPrtJob.pixelWH[1]);
		}else{
			curPrtJob.pixelWH[0] = (int)(mul * curPrtJob.pixelWH[0]);
			curPrtJob.pixelWH[1] = (int)(mul * curPrtJob.pixelWH[1]);
		}
		
		// Values of 0 or less pass through the scaling above by its default case and are only set
		// to 1 here.
		if(curPrtJob.nUp <= 0)
		{
			curPrtJob.nUp = 1;
		}
		if(curPrtJob.copy <= 0)
		{
			curPrtJob.copy = 1;
		}
		
		// Sized after nUp is final, so RegistePagePath has one slot per page of a side. The
		// booklet sort later resizes it to 2.
		curPrtJob.nUpPagePath = new String[curPrtJob.nUp];
		PRT_LOG("StartPrintJob", 
				",physicalWH[0] = " + curPrtJob.physicalWH[0] +
				",physicalWH[1] = " + curPrtJob.physicalWH[1] +
				",pixelWH[0] = " + curPrtJob.pixelWH[0] +
				",pixelWH[1] = " + curPrtJob.pixelWH[1]
				);

		// Collated copies become document repeats. Example: copy 3 with isCollate gives
		// collateCount 3 and copy 1.
		if(curPrtJob.isCollate)
		{
			curPrtJob.collateCount = curPrtJob.copy;
			curPrtJob.copy = 1;
		}
		else
		{
			curPrtJob.collateCount = 1;
		}
		
		if(curPrtJob.duplexMode == 0){
			curPrtJob.duplex = 2;
		}else{
			if(curPrtJob.duplexOrder == 1){
				curPrtJob.duplex = 1;
			}else if(curPrtJob.duplexOrder == 0){
				curPrtJob.duplex = 0;
			}else{
				curPrtJob.duplex = 1;
			}
		}
		
		// Any duplex mode drops collation, and drops copies too except for LENOVOGDI. The booklet
		// orders also reset nup_order to 0.
		if(curPrtJob.duplexMode != 0){ 
			if(curPrtJob.printEmulator != PrtDrv.LENOVOGDI)
				curPrtJob.copy = 1;
			curPrtJob.collateCount = 1;
			if(curPrtJob.duplexOrder == 2 || curPrtJob.duplexOrder == 3){
				curPrtJob.nup_order = 0;
			}
		}
		
		curPrtJob.rangeEror = false;
		curPrtJob.isPrintFirstPage = false;
		curPrtJob.isBusy = true;
		SetLoadingStatus(INITIAL_DOC);
		
		// With a renderer set, nothing is requested here. Otherwise the page callback is called
		// unconditionally, so it must be set.
		if(curPrtJob.printDoc != null)
		{
			Assert(true);
		}
		else
		{
			Assert(curPrtJob.mRequireCallback == null);
			int totalPages = curPrtJob.mRequireCallback.RequireDocTotalPageNumberCallback(curPrtJob.physicalWH,curPrtJob.nup_orientation);
			if(totalPages > 0)
				PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_INIT, totalPages,null, 0);
			else
				PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_CLOSED, PrtDocInterface.ERROR_INIT,null, 500);
		}
	}
	
	/* 参数说明：
	 * PrtJobInfo 		curPrtJob 		打印信息类
	 */
	public boolean StartPrintJob(PrtJobInfo curPrtJob)
	{

    	/*预览/打印信息预处理*/
    	boolean 	ret 			= false;
		int			necessaryAdd;
		
		// Entry point for a print or a preview: clears the cancel flag, makes the job current and
		// adjusts its settings. Returns false for a null job, for an emulator outside the accepted
		// list (3 and 9 are absent), or for a print job without an IP. Returns true once the
		// connect thread is started, whose result comes back as MSG_CONNECT_PRINTER_OK or _FAIL,
		// or after the start work ran directly for previews, USB or stored mode.
		isDestory					= false;
		this.curPrtJob 				= curPrtJob;

		if(this.curPrtJob != null)
		{
			Assert(outputDataThread != null);
			
			Log.d("PrtManage","printEmulator = " + this.curPrtJob.printEmulator + "PicAutoFit = " + this.curPrtJob.picAutoFit);
	    	if(this.curPrtJob.printEmulator == 0 || this.curPrtJob.printEmulator == 1
	    			|| this.curPrtJob.printEmulator == 2 || this.curPrtJob.printEmulator == 4
	    			|| this.curPrtJob.printEmulator == 5 || this.curPrtJob.printEmulator == 6
	    			|| this.curPrtJob.printEmulator == 7 || this.curPrtJob.printEmulator == 8
	    			|| this.curPrtJob.printEmulator == 10 || this.curPrtJob.printEmulator == 11
	    			|| this.curPrtJob.printEmulator == 12 || this.curPrtJob.printEmulator == 13
	    			|| this.curPrtJob.printEmulator == 14 || this.curPrtJob.printEmulator == 15
	    			|| this.curPrtJob.printEmulator == 16 || this.curPrtJob.printEmulator == 17
	    			|| this.curPrtJob.printEmulator == 18 || this.curPrtJob.printEmulator == 19)
	    	{
	    		
	    		// RICOHALTOGDI is handled as LENOVOGDI from here on, including in the sort and the
	    		// header.
	    		if(this.curPrtJob.printEmulator == PrtDrv.RICOHALTOGDI) this.curPrtJob.printEmulator = PrtDrv.LENOVOGDI;
	    		
	    		if(this.curPrtJob.executionMode == 1)
	    		{
	    			if(this.curPrtJob.storedPageNumber <= 1)
	    			{
	    				this.curPrtJob.storedPageNumber 	= 1;
	    				this.curPrtJob.parsedPageNum 		= 1;
	    				this.curPrtJob.currentFileNumber 	= 0;
	    			}
	    			else
	    			{
	    				this.curPrtJob.parsedPageNum 		= 0;
	    				this.curPrtJob.currentFileNumber 	= 1;
	    			}
	    		}
	    		
	    		// manualDuplexMode is reset for every job. Only LENOVOGDI with duplexMode 1 and
	    		// inputSrcMode above 2 turns this into duplexMode 0, with manualDuplexMode 0 for
	    		// order 0 and 1 for any other order.
	    		this.curPrtJob.manualDuplexMode 	= 2;
	    		if(this.curPrtJob.printEmulator == PrtDrv.PNG)
	    		{
	    			this.curPrtJob.duplexMode 		= 0;
	    		}
	    		if(this.curPrtJob.printEmulator == PrtDrv.LENOVOGDI){
	    			if(this.curPrtJob.duplexMode != 1){
	    				this.curPrtJob.duplexMode = 0;
	    			}
	    			if(this.curPrtJob.duplexMode == 1  &&
							this.curPrtJob.inputSrcMode > 2){
						this.curPrtJob.duplexMode = 0;
						if(this.curPrtJob.duplexOrder == 0){
							this.curPrtJob.manualDuplexMode = 0;
						}else{
							this.curPrtJob.manualDuplexMode = 1;
						}
	    			}
	    		}
	    		// For emulators other than LENOVOGDI and ZPLII, including PNG previews unless the
	    		// model name contains one of the two strings checked, the extended media settings
	    		// are reset. Page sizes above 11 fall back to 0, and scaling returns to 100
	    		// percent.
	    		if((this.curPrtJob.printEmulator != PrtDrv.PNG
	    			||
	    			this.curPrtJob.makeModel == null
	    			||
	    			(
	    			  (!this.curPrtJob.makeModel.contains("2208")) && (!this.curPrtJob.makeModel.contains("7208"))
	    			)
	    			)
	    			&&
	    			this.curPrtJob.printEmulator != PrtDrv.LENOVOGDI     
	    			&& 
	    			this.curPrtJob.printEmulator != PrtDrv.ZPLII
	    			)
	    		{
	    			this.curPrtJob.mediaType 			= 0;
	    			if(this.curPrtJob.pageSize > 11) 
	    			{
	    				this.curPrtJob.pageSize 		= 0;
	    			}
    				this.curPrtJob.customSizeWidth 		= 0;
    				this.curPrtJob.customSizeHeight 	= 0;
    				this.curPrtJob.outputScaling 		= 100;
    				this.curPrtJob.densityAdjustment 	= 0;
	    		}
				
		   		curPrtJob.sequence 			= null; 
		   		totalPages = 0;
				// Previews print one copy, uncollated, and start the cache at sheet 1.
				if(this.curPrtJob.printEmulator == PrtDrv.PNG)
				{
					exitCode 				= PREVIEW_EXIT_CODE;
					this.curPrtJob.copy 	= 1;
					this.curPrtJob.isCollate = false;
					this.curPrtJob.previewCurrentPage = 1;
				}
				else
				{
					exitCode 				= PRINT_EXIT_CODE;
					// Example at 2-up: the job is limited to pages 1 to 20, or to the first 20
					// entries of a given selection.
					if(isLimitVersion)
					{
						necessaryAdd = curPrtJob.nUp * 10;  //Demo版最多打印10张
						if(this.curPrtJob.pageArray == null){
							this.curPrtJob.pageArray = new int[necessaryAdd];
							for(int i = 0; i < necessaryAdd ; i ++){
								this.curPrtJob.pageArray[i] = i + 1;
							}
						}else{
							if(this.curPrtJob.pageArray.length > necessaryAdd){
								int newArr[] = new int[necessaryAdd];
								System.arraycopy(this.curPrtJob.pageArray, 0, newArr, 0, necessaryAdd);
								this.curPrtJob.pageArray = newArr;
							}
						}
					}
					
					// Network printing connects first. USB and stored mode skip the socket and
					// start directly below.
					if(!isUseUsbPrinter()){	//不使用USB
						Log.d("PrtManage","curPrtJob.port ["+curPrtJob.port+"]");
						if(this.curPrtJob.executionMode != 1){
							socket.setport(this.curPrtJob.port);
							
							if(null == this.curPrtJob.ip){
								Message msg    					= new Message();
								msg.what 						= MSG_CONNECT_PRINTER_FAIL;
								mainHandler.sendMessage(msg);
						    	return (ret);
							}
					
							new Thread(networkTask).start();					// 使用线程去尝试连接打印机
							return (true);
						}
					}
				}
				StartPrintJobLatterPartWork(this.curPrtJob);
				ret = true;
			}
	    }
    	
    	return (ret);
    }
	
	/**
	 * Runs on its own thread and makes a single connect attempt with the socket's timeout. The
	 * result is posted to mainHandler, where the job either continues or is dropped.
	 */
	Runnable networkTask = new Runnable() 
	{
		@Override
		public void run() {
			//仅仅是尝试连接1次
			if (AppSocket.OK != socket.Connect(curPrtJob.ip, AppSocket.CONNECT_TIMEOUT)) {
				Message msg 			= new Message();
				msg.what 				= MSG_CONNECT_PRINTER_FAIL;
				mainHandler.sendMessage(msg);
			}
			else {
				Message msg 			= new Message();
				msg.what 				= MSG_CONNECT_PRINTER_OK;
				mainHandler.sendMessage(msg);
			}
		}};
		
	
	public int getContentSize() {
		return contentSize;
	}
	public int getRenderTime() {
		return renderTime;
	}
	
	public String getCurrentVersion() {
		return "20160829";
	}
	
	/**
	 * Builds a job with only IP, emulator, colour mode and page callback set. Every other setting
	 * keeps its default, and printDoc stays null, so pages come from the callback.
	 */
	public PrtJobInfo getFastSetting(String ip, byte printEmulator, boolean isColor, DocRequireInterface mRequireCallback) {
		PrtJobInfo jobInfo = new PrtJobInfo();
		jobInfo.ip = ip;
		jobInfo.printEmulator = printEmulator;
		jobInfo.colorMode = isColor ? PrtDrv.COLOR_MODE : PrtDrv.MONO_MODE;
		jobInfo.mRequireCallback = mRequireCallback;
		return jobInfo;
	}
	
	/**
	 * Answers a blank marker as if it had been rendered. pageNum is kept so RegistePagePath can
	 * tell a full blank side from a blank slot. The path is the marker name that the rendered-page
	 * check skips.
	 */
	private void PrintBlankPage(int pageNum)
	{
		PostMsg(mainHandler, PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED, pageNum,"egblank.egd", 0);
	}
	
	// 调试用断言，当前不做任何处理
	private void Assert(boolean condition)
	{
	}
	
	private void PRT_LOG(String member, String status){
		android.util.Log.d(member,status);
	}
	
	/**
	 * Sends on the given handler after delayTime milliseconds, where 0 means as soon as possible.
	 * arg2 stays 0, and a null handler drops the message.
	 */
	private void PostMsg(Handler m_Handler, int what, int arg1, Object obj, int delayTime)
	{
		if(m_Handler != null)
		{
			Message 		m_Msg 			= new Message();
			m_Msg.what 						= what;
			m_Msg.arg1 						= arg1;
			m_Msg.obj 						= obj;
			m_Handler.sendMessageDelayed(m_Msg,delayTime);
		}
	}
	
	private void closeStream(FileOutputStream stream)
	{
		if(stream != null){
			try{
				stream.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
	}
	
	private FileOutputStream openStream(String fileName)
	{
		// Returns null when the file cannot be created, and saveStream then ignores the stream.
		FileOutputStream stream;
		try{
			stream = new FileOutputStream(fileName);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			stream = null;
		}
		return stream;
	}
	
	private void saveStream(FileOutputStream stream, byte[] data, int offset, int length)
	{
		// Write errors are caught here and not reported to the caller.
		if(stream != null){
			try{
				stream.write(data, offset, length);
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(Exception e){
			}
		}
	}
	
	/**
	 * Created by mUsbReceiver when permission is granted. It is null until then, and again after
	 * closeUSBPrinter.
	 */
	private UsbPrinter mUsbPrinter = null;
	/**
	 * True only when a USB printer object exists and has been marked for use with
	 * setUseUsbPrinter. Every send path checks this to choose USB over the socket.
	 */
	public boolean isUseUsbPrinter(){
		if(mUsbPrinter == null)
			return false;
		else
			return mUsbPrinter.isUsed();
	}
	// USB打印机接口类别
	private static final int USB_PRINTER_CLASS = 7;
	private static final int USB_PRINTER_SUBCLASS = 1;
	private UsbManager mUsbManager = null;
	/**
	 * Together these decide whether connUsbPrinter can reuse the open printer or must ask for
	 * permission again.
	 */
	private boolean isUSBPrinterAttached = false;
	private boolean isFirstConnectUSBPrinter = true;
	public void setUseUsbPrinter(boolean flag)
	{
		if(mUsbPrinter != null)
			mUsbPrinter.setUsed(flag);	
	}
	public void softresetUsbPrinter(){
		if(mUsbPrinter != null)
			mUsbPrinter.softresetUSBPrinter();
	}
	/**
	 * Reuses the printer when one is attached, found and already connected once. Otherwise it
	 * scans the attached devices for the first one with an interface of USB printer class 7,
	 * subclass 1, and asks the user for permission. The answer arrives later in mUsbReceiver,
	 * which creates the UsbPrinter; this call returns before that.
	 */
	public void connUsbPrinter()
	{
		if(isUSBPrinterAttached && 
		   (!isFirstConnectUSBPrinter)
		&&
		  (mUsbPrinter != null)
		&&
		  mUsbPrinter.isUSBPrinterFound()
		){
			if(mUsbPrinter != null && mUsbPrinter.isUSBPrinterFound()){
				Log.d("PrtManage","USB Printer already found and opened, using directly !");
				ToastFunc(USB_PRINTER_CONNECTED);
			}else{
				Log.d("PrtManage","USBPrinter class not ready or USB Printer doesn't found !");
				isFirstConnectUSBPrinter = true;
				isUSBPrinterAttached = false;
				ToastFunc(USB_PRINTER_NOT_FOUND);
			}
		}else{
			Log.d("PrtManage","First time to connect with USB Printer, get accessing permission !");
			mUsbManager = (UsbManager)mContext.getSystemService(Context.USB_SERVICE);
			if(mUsbManager == null){
				Log.d("PrtManager","mUSBManager is NULL");
				ToastFunc(USB_PRINTER_NOT_FOUND);
				return;
			}
			
		    HashMap<String, UsbDevice> map = mUsbManager.getDeviceList();
		    if(map != null){
				Iterator<UsbDevice> itt = map.values().iterator();
				UsbDevice mUsbDevice = null;
				while(itt.hasNext()){
		    		UsbDevice device = itt.next();
		    		int count = device.getInterfaceCount();
		    		boolean foundByUsbPrinter = false;
		    		for(int i = 0; i < count; i ++){
		        		UsbInterface intf = device.getInterface(i);
		        		if( (intf.getInterfaceClass() == USB_PRINTER_CLASS) &&
		        				(intf.getInterfaceSubclass() == USB_PRINTER_SUBCLASS)){
		        			mUsbDevice = device;
		        			foundByUsbPrinter = true;
		        			break;
		        		}
		        	}
		    		if(foundByUsbPrinter)
		    			break;
					Log.d("UsbDevice",device.toString());
				}
				if(mUsbDevice == null){
					Log.d("PrtManager","mUSBDevice is NULL");
					ToastFunc(USB_PRINTER_NOT_FOUND);
					return;
				}
		    	// The receiver unregisters itself after its first broadcast, so it is registered again
		    	// on every attempt that asks for permission.
		    	mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_PERMISSION));
		    	PendingIntent mPermissionIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(ACTION_USB_PERMISSION), 0);
		    	mUsbManager.requestPermission(mUsbDevice, mPermissionIntent);
		    }else{
				Log.d("PrtManager","map is NULL");
				ToastFunc(USB_PRINTER_NOT_FOUND);
				return;
		    }
		}
	}
	/**
	 * Marks a device as attached but forces the next connUsbPrinter through the permission
	 * request, because no UsbPrinter is created here.
	 */
	public void usbDeviceAttached()	{
		isUSBPrinterAttached = true;
		isFirstConnectUSBPrinter = true;
	}
	public void usbDeviceDeattached() {
		closeUSBPrinter();
	}
	/**
	 * Drops the printer and resets both flags, so the next connUsbPrinter asks for permission
	 * again.
	 */
	public void closeUSBPrinter(){
		if(mUsbPrinter != null){
			mUsbPrinter.close(true);
			mUsbPrinter = null;
		}		
		isUSBPrinterAttached = false;
		isFirstConnectUSBPrinter = true;
	}
	/**
	 * false when no UsbPrinter object exists.
	 */
	public boolean openUsbPrinter(){
		if(mUsbPrinter == null){
			Log.d("PrtManager", "mUSBPrinter is NULL, can not open usb printer." );
		}else{
			return mUsbPrinter.open(false);
		}
		return false;
	}
	/**
	 * Handles the permission result on the main thread. A grant creates the UsbPrinter and records
	 * whether it found the printer; a denial, or any other action, warns USB_PRINTER_CONN_FAILED.
	 * The receiver unregisters itself after every broadcast.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		 @Override
		 public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (ACTION_USB_PERMISSION.equals(action)) {
		            synchronized (this) {
		            	UsbDevice mUsbDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
		                	mUsbPrinter = new UsbPrinter(mContext,mainHandler,mUsbManager,mUsbDevice);
		                	if(mUsbPrinter != null && mUsbPrinter.isUSBPrinterFound()){
		                		isFirstConnectUSBPrinter = false;
		                		isUSBPrinterAttached = true;
					    	}else{
					    		isFirstConnectUSBPrinter = true;
					    		isUSBPrinterAttached = false;
					    	}
		                }else{
		    				Log.d("PrtMange-USB connect","Doesn't get EXTRA_PERMISSION_GRANTED for the USB operation !!");
		    				ToastFunc(USB_PRINTER_CONN_FAILED);
		    			}
		            }
		        }else{
		    		Log.d("PrtMange-USB connect","Doesn't get Right permission for the USB operation !!");
		    		ToastFunc(USB_PRINTER_CONN_FAILED);
		    	}
		        mContext.unregisterReceiver(this);
		 }
		};
	public boolean isUsbPrinterPDFDirect(){
		if(mUsbPrinter == null)
			return false;
		return mUsbPrinter.isPDFDirect(printDriver);
	}
	/**
	 * Reads a whole file into memory and returns null for a null name or a missing file. The loop
	 * is needed because one read may return fewer bytes than asked for.
	 */
	public static byte[] getBytesFromFile(String filename)
	{
		byte[] bytes = null;
		try{
			if(filename != null){
				File file = new File(filename);
				if(file != null && file.exists()){
					InputStream is = new FileInputStream(file);
				    long length = file.length();
				    bytes = new byte[(int)length];

				    int offset = 0;
				    int numRead = 0;
				    while (offset < bytes.length
				           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
				        offset += numRead;
				    }
				    if (offset < bytes.length) {
				        throw new IOException("Could not completely read file "+file.getName());
				    }
				    is.close();
				    return bytes;
				}
			}
		}catch(IOException e){
		}
		return bytes;
	}
	public String getUsbPrinterDeviceId(){
		if(mUsbPrinter == null)
			return null;
		return mUsbPrinter.getUsbPrinterDeviceID();
	}
	/**
	 * Returns 3 when no USB printer object exists; otherwise returns the printer's own status
	 * byte.
	 */
	public byte getUsbPrinterStatus()
	{
		if(mUsbPrinter == null)
			return 	3;
		return mUsbPrinter.getUSBPrinterStatus();
	}

	/**
	 * -1 when there is no USB printer.
	 */
	public byte getUsbPrinterEmulator(){
		byte ret = -1;
		if(mUsbPrinter == null)
			Log.d("PrtManage","Try to get USB Printer emulator, but mUSBPrinter is NULL !");
		else
			ret = mUsbPrinter.getPrinterEmulator(printDriver);
		return ret;
	}
	
	public String getUsbPrinterMakeModel(){
		String ret = null;
		if(mUsbPrinter == null)
			Log.d("PrtManage","Try to get USB Printer model name, but mUSBPrinter is NULL !");
		else
			ret = mUsbPrinter.getMakeModel(printDriver);
		return ret;
	}
	
	/**
	 * Most recent Printer searched, kept so SearchCancel reaches the search in progress. Each
	 * search replaces it.
	 */
	Printer eg_printer = null;
	/*
	 * 获取当前子网下所有打印机列表
	 */
	public Printer SearchAllPrinter(){	
		// Runs on the calling thread, unlike SearchLenovoAbcPrinter.
		eg_printer = new Printer();
		eg_printer.SearchAllPrinter();
		return eg_printer;
	}
	
	public void SearchCancel(){	
		if(eg_printer != null)
			eg_printer.SearchCancel();
	}
	
	// 在后台线程搜索打印机，结果通过mainHandler回调
	public void SearchLenovoAbcPrinter(){
		// Clears isDestory the way a job start does, then searches on a worker thread. The result
		// reaches the printer callback through mainHandler 200 ms after the search returns.
		isDestory = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				eg_printer = new Printer();
				eg_printer.SearchAllPrinter();
				Message msg = new Message();
				msg.what = PrtDocInterface.PRT_DOC_MSG_FIND_LENOVO_ABC_PRINTERS;
				msg.obj = eg_printer;
				mainHandler.sendMessageDelayed(msg, 200);
			}
		}).start();
	}
	
	/**
	 * Returns null when the socket check cannot reach ipAddress; otherwise returns the Printer
	 * after a search of that address. GetSpecificPrinterInfo does the same without the
	 * reachability check.
	 */
	public Printer SearchSpecificPrinter(String ipAddress){
		// 无法连接时返回null
		if(!socket.isCanConnection(ipAddress)){
			return null;
		}else{
			eg_printer = new Printer();
			eg_printer.SearchSpecificPrinter(ipAddress);
			return eg_printer;
		}
	}
	public Printer GetSpecificPrinterInfo(String ipAddress){
		eg_printer = new Printer();
		eg_printer.SearchSpecificPrinter(ipAddress);
		return eg_printer;
	}
	public String getSpecificPrinterMakeModel(String ipAddress){
		eg_printer = new Printer();
		String result = eg_printer.getPrinterMakeModel(ipAddress);
		return result;
	}
	/**
	 * Holds the two SNMP values copied from the query result.
	 */
	public class PrinterStatus{
		public int printerStatus;
		public int printerErrorState;
	}
	/**
	 * Queries the printer over SNMP on the calling thread. Returns null for a null or empty
	 * address, or when the query returns nothing.
	 */
	public PrinterStatus getPrinterStatus(String ipAddress){
		if(ipAddress == null || "".equals(ipAddress)){
			return null;
		}
		PrinterStatus printerStatus = null;
		SNMP.EGPRINTERSTS status = null;
		printerStatus = new PrinterStatus();
		
		SNMP snmp = new SNMP();
		status = snmp.GetPrinterStatus(ipAddress); 
		
		if(status != null){
			printerStatus.printerStatus = status.prnStatus;
			printerStatus.printerErrorState = status.prnDetectedErrorState;
		}else{
			printerStatus = null;
		}
		return printerStatus;
	}
	
	/**
	 * Sends the stored print files <PrnFilePath>-1.prn through <PrnFilePath>-<totalPageNum>.prn to
	 * targetIpAddress on the raw socket port, or to the USB printer when the address is null. All
	 * files are checked and their sizes summed before connecting, and they are deleted on every
	 * exit, whether it succeeds or fails. The sends and the pauses all run on the calling thread.
	 */
	public void transferPrintDataToTarget(String PrnFilePath,int totalPageNum,String targetIpAddress, int fileBufferSize){
		
		Log.d("transferPrintDataToTarget","Start TransferPrintDataToTarget processing...");
		// Cleared first, so an earlier cancel or a finished preview does not stop this transfer.
		isDestory = false;
		if(PrnFilePath != null && totalPageNum >=1){
			int i =1;
			File f = null;
			int totalLength = 0;
			long bufferSize = 0;
			while(i <= totalPageNum){
				if(isDestory){
					Log.d("transferPrintDataToTarget","The TransferPrintDataToTarget be cancelled ..");
					DeletePrintFiles(PrnFilePath, totalPageNum);
					return;
				}
				try{
					// Example: PrnFilePath "/tmp/job" and i 2 give "/tmp/job-2.prn".
					String prnFileName = PrnFilePath +"-"+i + ".prn";
					Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName + "]");
					f = null;
					if(prnFileName != null){
						f = new File(prnFileName);
						if(f == null || !f.exists() ){
							Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and doesn't exist !!");
							ToastFunc(PRINTDATA_DOESNOT_EXIST);
							DeletePrintFiles(PrnFilePath, totalPageNum);
							return;
						}
						bufferSize = f.length();
						Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and the size is ["+bufferSize+"]");
						if(bufferSize <= 0){
							Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and it is empty PRN file !!");
							ToastFunc(PRINTDATA_DOESNOT_EXIST);
							DeletePrintFiles(PrnFilePath, totalPageNum);
							return;
						}
						// The sum is kept as an int and serves as the reference both for progress
						// and for spotting the last USB chunk.
						totalLength = (int)(bufferSize + totalLength);
					}
					
					i++;
				}catch(Exception e){
					Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file accessed error !!");
					e.printStackTrace();
					ToastFunc(PRINTDATA_DOESNOT_EXIST);
					DeletePrintFiles(PrnFilePath, totalPageNum);
					return;
				}
			}
			Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN data length is [" + totalLength+ "]");
			if(totalLength <= 0){
				Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN data lendth is Zero !!");
				ToastFunc(PRINTDATA_DOESNOT_EXIST);
				DeletePrintFiles(PrnFilePath, totalPageNum);
				return;
			}
			// A null address selects USB: the printer is marked for use and opened. After a
			// successful open, every exit below unmarks it again.
			if(targetIpAddress!=null){
				socket.setport(AppSocket.APPSOCKPORT);
				if (AppSocket.OK != socket.Connect(targetIpAddress, AppSocket.CONNECT_TIMEOUT)) {
					ToastFunc(ERROR_IP_CONNECT);
					DeletePrintFiles(PrnFilePath, totalPageNum);
					return;
				}
			}else{
				setUseUsbPrinter(true);
				if(!openUsbPrinter()){
					Log.d("transferPrintDataToTarget","USB printer not ready now and the TransferPrintDataToTarget be cancelled ..");
					ToastFunc(USB_PRINTER_CONN_FAILED);
					DeletePrintFiles(PrnFilePath, totalPageNum);
					return;
				}
			}
			// A plain PCL6 job is made current so that the loading dialog, which needs a
			// non-preview job, can show the transfer progress. lastDisplayPageNum 1 is the side
			// number it shows.
			curPrtJob = new PrtJobInfo();
			if(curPrtJob == null){
				Log.d("transferPrintDataToTarget","Can not make transfer Job, the TransferPrintDataToTarget be cancelled ..");
				DeletePrintFiles(PrnFilePath, totalPageNum);
				ToastFunc(PRINTDATA_TRANSFERRING_CANCELLED);
				return;
			}
			curPrtJob.printEmulator = PrtDrv.PCL6;
			lastDisplayPageNum = 1;
			
			ToastFunc(PRINTDATA_TRANSFERRING_START);
			PostMsg(this.mainHandler, PrtDocInterface.UPDATE_PROGRESS, 0, null, 0);	// 显示传输进度
			
			i =1;
			// A buffer size of 0 or less falls back to 20480 bytes.
			fileBufferSize = (fileBufferSize <= 0) ? SOCKET_WRITE_BLOCK_SIZE: fileBufferSize;
			int tempCnt = 0;	// 每发送2M数据暂停一下
			int ret = 0;
			int percentage = 0;
			int RetVal = 0;
			int transferedBytes = 0;
			
			SystemClock.sleep(100);	//最初需要暂停0.1秒
			
			while(i <= totalPageNum){
				if(isDestory){
					Log.d("transferPrintDataToTarget","The TransferPrintDataToTarget be cancelled ..");
					DeletePrintFiles(PrnFilePath, totalPageNum);
					ToastFunc(PRINTDATA_TRANSFERRING_CANCELLED);
					return;
				}
				try{
					String prnFileName = PrnFilePath +"-"+i + ".prn";
					if(prnFileName != null){
						f = new File(prnFileName);
						if(f != null && f.exists()){
							if(f.length() == 0){
								Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and it is empty PRN file -- should not happen, before checked !!");
								if(targetIpAddress!=null){
									socket.Close();
								}else{
									setUseUsbPrinter(false);
								}
								DeletePrintFiles(PrnFilePath, totalPageNum);
								ToastFunc(PRINTDATA_DOESNOT_EXIST);
								return;
							}
							InputStream is = new FileInputStream(f);
							byte[] bArray = new byte[fileBufferSize];
				            while ((ret = is.read(bArray)) > 0){	// 一次读取buffer长度
				            	if(isDestory){
									Log.d("transferPrintDataToTarget","The TransferPrintDataToTarget-1 be cancelled ..");
									is.close();
									if(targetIpAddress!=null){
										socket.Close();
									}else{
										setUseUsbPrinter(false);
									}
									DeletePrintFiles(PrnFilePath, totalPageNum);
									ToastFunc(PRINTDATA_TRANSFERRING_CANCELLED);
									return;
								}
				            	transferedBytes += ret;
				            	RetVal = 0;
				            	if(isUseUsbPrinter()){
				            		boolean isLast = false;
				            		// The USB write whose chunk reaches the summed total is
				            		// flagged as the last. For example, with 120000 bytes in
				            		// total, it is the chunk ending at byte 120000.
				            		if(transferedBytes == totalLength){
				            			Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and it is LAST PRN Data !!");
				            			isLast = true;
				            		}
				            		if(!mUsbPrinter.writeData(bArray, ret, isLast)){
				            			RetVal = 1;
				            		}
				            	}else{
				            		RetVal = socket.WriteData(bArray, 0, ret);
				            	}
								if(RetVal != 0)
								{
									is.close();
									if(targetIpAddress!=null){
										socket.Close();
									}else{
										setUseUsbPrinter(false);
									}
									DeletePrintFiles(PrnFilePath, totalPageNum);
									if(isDestory){
										Log.d("transferPrintDataToTarget","The TransferPrintDataToTarget-2 be cancelled ..");
										ToastFunc(PRINTDATA_TRANSFERRING_CANCELLED);
										return;
									}else{
										Log.d("transferPrintDataToTarget","The Data writing error and TransferPrintDataToTarget be cancelled ..");
										isDestory = true;	
										isWriteDataFail = true;
										ToastFunc(ERROR_WRITE_DATA);
										return;
									}
								}
								// Example: 30000 of 120000 bytes gives 25. Values below 1 are
								// raised to 1, so every update after data has moved shows at least
								// 1.
								percentage = (int)((float)transferedBytes/(float)totalLength * 100f);
								percentage = percentage < 1 ? 1 : percentage;
								PostMsg(this.mainHandler, PrtDocInterface.UPDATE_PROGRESS, percentage, null, 0);	// 更新传输进度
								tempCnt += ret;
								// More than 2 MiB (2097152 bytes) since the last pause triggers a
								// 200 ms sleep, as in OutputCollatePage.
								if(tempCnt > 2097152){
									Log.d("transferPrintDataToTarget","Sleep 200ms ..");
									SystemClock.sleep(200);
									tempCnt = 0;
								}
				            }
				            is.close();
						}else{
							Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file name is [" + prnFileName+ "] and doesn't exist -- should not happen, before checked !!");
							if(targetIpAddress!=null){
								socket.Close();
							}else{
								setUseUsbPrinter(false);
							}
							ToastFunc(PRINTDATA_DOESNOT_EXIST);
							DeletePrintFiles(PrnFilePath, totalPageNum);
							return;
						}
					}
					i++;
				}catch(Exception e){
					Log.d("transferPrintDataToTarget","TransferPrintDataToTarget and the stored PRN file accessed is error -- should not happen, before checked !!");
					e.printStackTrace();
					if(targetIpAddress!=null){
						socket.Close();
					}else{
						setUseUsbPrinter(false);
					}
					DeletePrintFiles(PrnFilePath, totalPageNum);
					ToastFunc(PRINTDATA_DOESNOT_EXIST);
					return;
				}
			}
			DeletePrintFiles(PrnFilePath, totalPageNum);
			if(targetIpAddress!=null){
				socket.Close();
			}else{
				setUseUsbPrinter(false);
			}
			//所有数据传输完毕
			ToastFunc(PRINTDATA_TRANSFERRING_COMPLETED);
		}else{
			Log.d("transferPrintDataToTarget","The print file name is NULL or print file number is zero");
			ToastFunc(PRINTDATA_DOESNOT_EXIST);
		}
		
	}
	
	
	/*
	 * Delete printer data files when finish printing.
	 */
	public void DeletePrintFiles(String prnFileName, int fileNum){
		File f = null;
		Log.d("DeletePrintFiles","The made print data files will be deleted ..");
		// Deletes <prnFileName>-1.prn through <prnFileName>-<fileNum>.prn where they exist. A
		// fileNum of 0 or less deletes nothing.
		for(int i = 1; i <= fileNum; i ++){
			try{
				String prnFileFullName = prnFileName +"-"+i + ".prn";
				Log.d("DeletePrintFiles","Delete the stored PRN file name is [" + prnFileFullName+ "]");
				if(prnFileFullName != null){
					f = new File(prnFileFullName);
					if(f != null && f.exists() ){
						f.delete();
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
}
