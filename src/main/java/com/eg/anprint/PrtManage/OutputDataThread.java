/*
 * Runs one print step on a background thread: the native driver renders the pages into a content
 * file under the temp directory, and that file is then streamed to the printer socket, or in
 * execution mode 1 into numbered .prn files. A shared header file is sent once, before the first
 * data chunk. Text and PDF sources are rendered and sent one page at a time, other sources are
 * rendered in a single driver call, and the manual duplex back pass sends the back-side file
 * without rendering. Progress, errors and timing go to the handler as messages, another thread can
 * abort through the volatile flag, and the final message picks the next procedure, a manual-duplex
 * request or a cancel.
 */
package com.eg.anprint.PrtManage;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class OutputDataThread extends Thread{
	/**
	 * Source paths handed to the driver; only element 0 is used on the text and PDF path, and its
	 * length counts the pages for N-up elsewhere.
	 */
	private String [] pageArray;
	private String TEMP_DIR;
	private PrtDrv printDriver;
	private AppSocket socket;
	
	/**
	 * Sum of the sizes of the content files produced, counted once per rendered file and not per
	 * copy; reported as arg2 of DEBUG_INFO.
	 */
	private int contentSize;
	/**
	 * Milliseconds spent inside the driver render calls, summed over all pages; reported as arg1
	 * of DEBUG_INFO.
	 */
	private long renderTime;
	/**
	 * The message code and argument sent when the step ends normally, so the caller chooses what
	 * runs after this thread.
	 */
	private int nextProcedure;
	private int proParam;
	/**
	 * Volatile because SetDestoryFlag is called from another thread; it is polled between pages,
	 * between copies and before each chunk, and it is also set here when a write fails.
	 */
	private volatile boolean isDestory = false;
	private Handler mHandler;
	private PrtManage.PrtJobInfo curPrtJob;
	/**
	 * Makes the cancel message carry arg1 = 1, so the receiver can tell a failed write from a user
	 * abort.
	 */
	private boolean isWriteDataFail = false;
	/**
	 * When set, the next run skips rendering and sends the back-side file content_b.prt, but only
	 * under the conditions checked in the else branch.
	 */
	private boolean continueForDuplexBackPages = false;
	
	public void SetContinueForDuplexPageFlag(){
		Log.d("OutputPageData", "Now can print the manual duplex back pages !\n");
		continueForDuplexBackPages = true;
	}
	
	public void SetDestoryFlag(boolean value){
		this.isDestory = value;
	}
	
	private void Assert(boolean condition)
	{
	} 
	private void PRT_LOG(String message,String info){
	}
	public OutputDataThread(String [] pageArr,PrtManage.PrtJobInfo curJob,String tmp_dir,PrtDrv drv,
			AppSocket sock,int procedures,int param,Handler handler){
		this.pageArray = pageArr;
		this.curPrtJob = curJob;
		this.TEMP_DIR = tmp_dir;
		this.printDriver = drv;
		this.socket = sock;
		this.nextProcedure = procedures;
		this.proParam = param;
		this.mHandler = handler;
		this.isDestory = false;
	}
	public void run(){
	// Set to 1 only when the driver left a non-empty back-side file; the finally block then asks
	// for the manual duplex pass instead of the next procedure.
	int duplexOutputPageFlag = 0;
	// set when the driver reports error 13; then no follow-up procedure is started
	boolean cannotWriteContentFile = false;
	try
	{
		contentSize = 0;
		renderTime = 0;

		String contentData;
		
		// The manual duplex back-page pass renders nothing; it is handled below.
		if ((curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode || curPrtJob.inputSrcMode == PrtDrv.inputSrcPDFMode) && !continueForDuplexBackPages)
		{
			contentData = TEMP_DIR + "content.prt";
			printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, (byte)0);
			// The driver writes no page data here; it only counts the pages the document yields at
			// this page size and N-up setting, and 0 means parsing failed.
			int totalPages = printDriver.DrvGetTXTPDFPageNumber(pageArray[0], contentData, curPrtJob.pageSize, (byte)0);
			if (totalPages == 0)
			{
				Message parsedFailedMsg = new Message();
				parsedFailedMsg.what = PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED;
				parsedFailedMsg.arg1 = PrtDocInterface.ERROR_RENDERPAGE;
				parsedFailedMsg.obj = null;
				mHandler.sendMessage(parsedFailedMsg);
				// The finally block still runs after this and the other early returns, so
				// DEBUG_INFO is always sent, and with the abort flag clear the next-procedure
				// message follows too.
				return;
			}
			else
			{
				Message parsedPageNumberMsg = new Message();
				parsedPageNumberMsg.what = PrtDocInterface.PRT_DOC_MSG_TOTAL_PAGE_NUMBER;
				parsedPageNumberMsg.arg1 = totalPages;
				parsedPageNumberMsg.obj = null;
				mHandler.sendMessage(parsedPageNumberMsg);
			}

			int printCopyNumber = curPrtJob.copy;
			if ((curPrtJob.printEmulator == PrtDrv.PCL6) ||(curPrtJob.printEmulator == PrtDrv.PCL5))
			{
				// For PCL5 and PCL6 the file is streamed once, and the copy count is passed to the
				// driver instead; other emulators get the same file streamed copy times.
				printCopyNumber = 1;
			}
			for (int page=1; page<=totalPages; ++page)
			{
				long start;
				long end;              
				start = System.currentTimeMillis();
				int nRet = printDriver.DrvPrintTXTPDFPage(pageArray[0], printCopyNumber, 
															contentData,
															curPrtJob.pageSize, (byte)0, (byte)0, page);

				end= System.currentTimeMillis();
				renderTime = renderTime + (end-start);
				if (nRet != 0)
				{
					Message parsedFailedMsg = new Message();
					parsedFailedMsg.what = PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED;
					parsedFailedMsg.arg1 = PrtDocInterface.ERROR_RENDERPAGE;
					parsedFailedMsg.obj = null;
					mHandler.sendMessage(parsedFailedMsg);
					return;
				}	
				
				if(isDestory == true){
					//job aborted
					return;
				}
				
				// Each page is rendered into the same content.prt, so the file must be fully sent
				// before the next page overwrites it.
				File contentFile = new File(contentData);
				if (contentFile == null || !contentFile.exists())
				{
					Log.e("OutputPageData","contentData = null error..");
					Assert(true);
				}
				long fileLen = contentFile.length();
				// A length above the int range is only logged before the cast below.
				if (fileLen > 0x7FFFFFFF)
				{
					Log.d("OutputContentPage","file is too large, file.length=="+fileLen);
				}
				
				
				int fileSize =(int)(fileLen);
				contentSize += fileSize;
				
				int copyIndex = 0;
				// Reset for each page, so progress restarts at every page. Example: a 1000-byte
				// page and 2 copies after 500 bytes gives 500/2000*100 = 25.
				int totalWriteBytes = 0;

				for (;copyIndex<printCopyNumber; copyIndex++)
				{
					Log.d("OutputPageData","copyCount=="+printCopyNumber+", currPrint copy=="+(copyIndex+1));
					if(isDestory == true){
						break;
					}
					
					InputStream fis = new FileInputStream(contentFile);
					byte writeBuf[] = new byte[PrtManage.SOCKET_WRITE_BLOCK_SIZE];
					int len;
					while (((len = fis.read(writeBuf)) > 0) && (isDestory == false)){
						// PrtManage.isHeader is static, so the header goes out once for all pages
						// and copies until another part of PrtManage sets it again.
						if(PrtManage.isHeader == true){
							//write header file first
							byte headerData[] = PrtManage.getBytesFromFile(TEMP_DIR+"header.prt");
							socket.WriteData(headerData, 0, headerData.length);
							PrtManage.isHeader = false;
						}
						int ret = socket.WriteData(writeBuf, 0, len);
						if (ret != 0)
						{
							// A non-zero socket result stops every loop through the abort flag,
							// and the finally block then reports a cancel with arg1 = 1.
							isDestory = true;
							isWriteDataFail = true;
							break;
						}
						totalWriteBytes = totalWriteBytes + len;
						Message msg = new Message();
						msg.what = PrtDocInterface.UPDATE_PROGRESS; // progress in percent
						msg.arg1 = (int)(((float)totalWriteBytes/(float)(fileSize*printCopyNumber))*100);
						// Kept at 1 or more so the first chunks of a large file still show
						// progress after integer truncation.
						if(msg.arg1 < 1)
							msg.arg1 = 1;
						mHandler.sendMessage(msg);
					}
					fis.close();
				}
			}
		}
		else
		{
			// Back-page pass: the driver already produced content_b.prt during the front pass, so
			// it is sent as is; with manualDuplexMode 2 or any other source, the page is rendered
			// normally.
			if (continueForDuplexBackPages 
				&& curPrtJob.manualDuplexMode != 2 
				&& (curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode || curPrtJob.inputSrcMode == PrtDrv.inputSrcPDFMode || curPrtJob.printEmulator == PrtDrv.LENOVOGDI) )
			{
				contentData = TEMP_DIR + "content_b.prt";
			}
			else
			{
				contentData = TEMP_DIR + "content.prt";
				PRT_LOG("OutputPageData", ",curPrtJob.pageSize = " + (int)curPrtJob.pageSize);
				// N-up settings apply only when several pages are combined. For image files the
				// bounds of the first image alone set the orientation flag: 1 when it is wider
				// than tall, otherwise 0.
				if (pageArray.length != 1)
				{
					byte imgPortrait = 0x00; // Default: Set the flag as Portrait
					if (curPrtJob.inputSrcMode == PrtDrv.inputSrcFileMode)  // Get the image width and height
					{
						BitmapFactory.Options opts = new BitmapFactory.Options();   
		                opts.inJustDecodeBounds = true;   
		                BitmapFactory.decodeFile(pageArray[0], opts);
		                if(opts.outWidth > opts.outHeight)
		                {
			               	 imgPortrait = 0x01; // Set the flag as Landscape
		                }
					}
					printDriver.DrvSetNupParameters(curPrtJob.nUp, curPrtJob.nup_order, curPrtJob.nup_border, imgPortrait);
				}
				
				
				long start;
				long end;  
				start = System.currentTimeMillis();
				int ret;
				// The sixth driver argument is 0 only for the first page while isPrintFirstPage is
				// still set; that flag is cleared after the call, so every later call passes 1.
				if(curPrtJob.isFirstPage == true){
					if(curPrtJob.isPrintFirstPage == false){
						ret = printDriver.DrvOutputPage(pageArray, pageArray.length, 
								curPrtJob.copy, contentData, curPrtJob.pageSize, 
								(byte)0, (byte)0);
					}else{
						ret = printDriver.DrvOutputPage(pageArray, pageArray.length, 
								curPrtJob.copy, contentData, curPrtJob.pageSize, 
								(byte)1, (byte)0);
						//the first page output,set isPrintFirstPage flag to false
						curPrtJob.isPrintFirstPage = false;
					}
				}else{
				    ret = printDriver.DrvOutputPage(pageArray, pageArray.length, 
											curPrtJob.copy, contentData, curPrtJob.pageSize, 
											(byte)1, (byte)0);
				}
				
				end = System.currentTimeMillis();
				renderTime = renderTime + (end - start);
				if (ret != 0)
				{
					// Driver result 13 sends message code 11 and sets cannotWriteContentFile, so
					// the finally block sends neither a next step nor a cancel.
					if (ret == 13){
						Message msg = new Message();
						msg.what = 11;
						mHandler.sendMessage(msg);
						cannotWriteContentFile = true;
						return;
					}else{
						Message parsedFailedMsg = new Message();
						parsedFailedMsg.what = PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED;
						parsedFailedMsg.arg1 = PrtDocInterface.ERROR_RENDERPAGE;
						parsedFailedMsg.obj = null;
						mHandler.sendMessage(parsedFailedMsg);
						return;
					}
				}
			
				// Only for GDI output from text or PDF: a non-empty content_b.prt left by the
				// driver means back sides are waiting for a manual duplex pass.
				if (curPrtJob.manualDuplexMode != 2 
					&& (curPrtJob.inputSrcMode == PrtDrv.inputSrcTEXTMode || curPrtJob.inputSrcMode == PrtDrv.inputSrcPDFMode) 
					&& curPrtJob.printEmulator == PrtDrv.LENOVOGDI)
				{
					String duplexDataName = TEMP_DIR + "content_b.prt";
					File duplexFile = new File(duplexDataName);
					if (duplexFile != null && duplexFile.exists() && duplexFile.length() > 0)
					{
						duplexOutputPageFlag = 1;
						Log.e("OutputPageData","duplex contentData is exist..\n");
					}
					else
					{
						duplexOutputPageFlag = 0;
					}
				}
			}
			try{
				// Store mode: pages go into files named printFileName-N.prn, storedPageNumber
				// pages per file. Example: with 3 pages per file, the 4th page resets the counter
				// to 1, closes file 1 and opens file 2.
				if (curPrtJob.executionMode == 1)
				{
					curPrtJob.parsedPageNum ++;
					curPrtJob.currentPrintPageCount++;
					Log.d("OutputPageData","OutputContentPage and current parsed page number is ["+curPrtJob.parsedPageNum+"]");
					if(curPrtJob.parsedPageNum > curPrtJob.storedPageNumber ){
						curPrtJob.parsedPageNum = 1;
						curPrtJob.currentFileNumber++;
						try{
							//close the current file before switching to the next one
							if(curPrtJob.printDataStoredStream != null){
								curPrtJob.printDataStoredStream.close();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						curPrtJob.printDataStoredStream = null;
					}
					Log.d("OutputPageData","OutputContentPage and current printing file number is ["+curPrtJob.currentFileNumber+"]");
					//create file
					try{
						if( curPrtJob.printDataStoredStream == null ){
							String createName = null;
							createName = curPrtJob.printFileName+"-"+curPrtJob.currentFileNumber+".prn";
							Log.d("OutputPageData","OutputContentPage and the stored PRN file name is ["+createName+"]");
							if(createName != null) {
								File tempFile = new File(createName);
								// An existing file of the same name is removed so a new stream
								// starts empty.
								if(tempFile != null && tempFile.exists()){
									//delete the file
									tempFile.delete();
								}
								curPrtJob.printDataStoredStream = new FileOutputStream(createName);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
					if( curPrtJob.printDataStoredStream == null ){
						Log.d("OutputPageData","OutputContentPage and can not create the printing data stored file !!");
						Message storeErrorMsg = new Message();
						storeErrorMsg.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
						mHandler.sendMessage(storeErrorMsg);
						return;
					}else{
						Message progressMsg = new Message();
						progressMsg.what = PrtDocInterface.UPDATE_PROGRESS; // progress in percent
						// Store-mode progress counts pages, not bytes: page 2 of 8 gives 2/8*100 =
						// 25.
						progressMsg.arg1 = (int)(((float)curPrtJob.currentPrintPageCount/(float)curPrtJob.totalPageCount)*100);
						if(progressMsg.arg1 < 1)
							progressMsg.arg1 = 1;
						mHandler.sendMessage(progressMsg);
					}
				}
				
				File contentFile = new File(contentData);
				if (contentFile == null || !contentFile.exists())
				{
					Log.e("OutputPageData","contentData = null error..");
					Assert(true);
				}
				long fileLen = contentFile.length();
				if (fileLen > 0x7FFFFFFF)
				{
					Log.d("OutputContentPage","file is too large, file.length=="+fileLen);
				}
				int fileSize = (int)(fileLen);
				contentSize += fileSize;
				
				int totalWriteBytes = 0;
				// Same copy rule as the text and PDF path: PCL5 and PCL6 send the file once.
				int  printCopyNumber = curPrtJob.copy;
				if(curPrtJob.printEmulator == PrtDrv.PCL6 ||
					curPrtJob.printEmulator == PrtDrv.PCL5){
					printCopyNumber = 1;
				}
				for (int copyIndex=0; copyIndex<printCopyNumber; copyIndex++)
				{
					Log.d("OutputPageData","copyCount=="+printCopyNumber+", currPrint copy=="+(copyIndex+1));
					if(isDestory == true){
						break;
					}
					
					InputStream fis = new FileInputStream(contentFile);
					byte writeBuf[] = new byte[PrtManage.SOCKET_WRITE_BLOCK_SIZE];
					int len;
					while (((len = fis.read(writeBuf)) > 0) &&(isDestory == false))
					{
						if(PrtManage.isHeader == true){
							//write header file first
							int storeError = 0;
							byte headerData[] = PrtManage.getBytesFromFile(TEMP_DIR+"header.prt");
							// In store mode the header goes into the stored file, and a failed
							// write ends the step with PRINT_DATA_WRITE_FAILURE, closing the input
							// first because this return skips the close below.
							if(curPrtJob.executionMode == 1){
								if( curPrtJob.printDataStoredStream != null){
									try{
										curPrtJob.printDataStoredStream.write(headerData,0,headerData.length);
										storeError = 0;
									}catch(Exception e){
										storeError = 1;
										e.printStackTrace();
									}
								}else
									storeError = 1;
							
								if(storeError == 1){
									Log.d("OutputPageData","OutputContentPage and can not write the printing data into stored file !!");
									Message storeErrorMsg = new Message();
									storeErrorMsg.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
									mHandler.sendMessage(storeErrorMsg);
									fis.close();
									return;
								}
							}else{
								socket.WriteData(headerData, 0, headerData.length);
							}
							PrtManage.isHeader = false;
						}
						
						// Each chunk goes to exactly one target, the stored file or the socket;
						// only the socket branch updates byte progress.
						if(curPrtJob.executionMode == 1 ){
							int storeError = 0;
							if( curPrtJob.printDataStoredStream != null){
								try{
									curPrtJob.printDataStoredStream.write(writeBuf,0,len);
									storeError = 0;
								}catch(Exception e){
									storeError = 1;
									e.printStackTrace();
								}
							}else
								storeError = 1;
							
							if(storeError == 1){
								Log.d("OutputPageData","OutputContentPage and can not write the printing data into stored file !!");
								Message storeErrorMsg = new Message();
								storeErrorMsg.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
								mHandler.sendMessage(storeErrorMsg);
								fis.close();
								return;
							}
						}
						else
						{
							int ret = socket.WriteData(writeBuf, 0, len);
							if (ret != 0)
							{
								isDestory = true;
								isWriteDataFail = true;
								break;								
							}
							totalWriteBytes = totalWriteBytes + len;
							Message msg = new Message();
							msg.what = PrtDocInterface.UPDATE_PROGRESS; // progress in percent
							msg.arg1 = (int)(((float)totalWriteBytes/(float)(fileSize*printCopyNumber))*100);
							if(msg.arg1 < 1)
								msg.arg1 = 1;
							mHandler.sendMessage(msg);
						}
						
						// In both modes each chunk is also copied into the collate stream when the
						// job has one, and a write error there is only printed.
						if(curPrtJob.pcl3GuiCollateStream != null){
							//also copy the data into the collate stream
							try{
								curPrtJob.pcl3GuiCollateStream.write(writeBuf,0,len);
							}catch(Exception temp){
								temp.printStackTrace();
							}
						}
					}
					fis.close();
				}
			}catch (Exception e) {
				// A missing content file or a read error fails the job like a failed write.
				isDestory = true;
				isWriteDataFail = true;
				e.printStackTrace();	
			}
		}
	}catch(Exception e){
		e.printStackTrace();
	}finally{
		// report render time and content size
		Message msg = new Message();
		// Sent on every exit, including early returns and exceptions, with the time and size
		// gathered so far.
		msg.what = PrtDocInterface.DEBUG_INFO;
		msg.arg1 = (int)renderTime;
		msg.arg2 = contentSize;
		mHandler.sendMessage(msg);
		// The success messages depend only on the abort flag, so a step that returned early after
		// a render or store error, with the flag clear, still sends the next-procedure message.
		if (!cannotWriteContentFile) {
			if( isDestory == false){
				if (duplexOutputPageFlag == 1)
				{
					msg = new Message();
					msg.what = PrtDocInterface.REQUEST_MANUAL_DUPLEX_BACKPAGES;
					mHandler.sendMessage(msg);
				}
				else
				{
					msg = new Message();
					msg.what = this.nextProcedure;
					msg.arg1 = this.proParam;
					mHandler.sendMessage(msg);	
				}
			}else{
				msg = new Message();
				msg.what = PrtDocInterface.CANCEL_THREAD;
				if(isWriteDataFail == true){
					msg.arg1 = 1;
					// Cleared after use so a later cancel from this object is not reported as a
					// write failure.
					isWriteDataFail = false;
				}
				mHandler.sendMessage(msg);	
			}
		}
	}
	}
}
