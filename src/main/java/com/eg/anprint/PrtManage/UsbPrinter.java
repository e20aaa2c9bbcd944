/*
 * Drives a USB printer-class device for print jobs. The constructor finds the printer interface
 * and its first OUT endpoint, opens and claims it, reads the device ID, and reports the connection
 * state to a handler. It keeps the connection only when the ID was read. Callers then pass a job,
 * driver and handler through setParams, and startPrintingThread runs print, which renders pages to
 * a content file and either stores the output in .prn files or streams it through writeData.
 * writeData gathers bytes in a 4096-byte buffer, and flushTransferBufferDataToUSB sends them as
 * max-packet-size bulk transfers. The isDestory flag, set by setDestoryFlag or by a failed write,
 * stops the copy loop, the read loop and the retry loop.
 */
package com.eg.anprint.PrtManage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eg.android.prtdrv.PrtDrv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class UsbPrinter {
    /**
     * Class 7 with subclass 1 marks the printer interface. Request codes 0, 1 and 2 are the
     * printer-class GET_DEVICE_ID, GET_PORT_STATUS and SOFT_RESET. Types 161 and 33 are the class,
     * interface-targeted IN and OUT request types.
     */
    public static final int PRINTER_INTERFACE_CLASS = 7;
    public static final int PRINTER_INTERFACE_SUBCLASS = 1;
    public static final int REQUEST = 0;
    public static final int REQUEST_GETSTATUS = 1;
    public static final int REQUEST_TYPE = 161;
    /**
     * A chunk that fails more than this many times triggers a status check in
     * flushTransferBufferDataToUSB. The count then restarts, so it does not cap the retries.
     */
    private static final int REWIRITE_COUNT = 10;
    public static final int SOFTRESET = 33;
    public static final int SRREQUEST = 2;
    public static final int SRVALUE = 0;
    /**
     * Timeout in milliseconds for every control and bulk transfer in this class.
     */
    private static final int TIMEOUT = 3000;
    public static final int VALUE = 1;
    private String TEMP_DIR;
    /**
     * Sum of rendered content bytes for one print call, posted with renderTime in DEBUG_INFO.
     */
    private int contentSize;
    private PrtManage.PrtJobInfo curPrtJob;
    private UsbDeviceConnection mConnection;
    private Context mContext;
    private Handler mHandler;
    private UsbDevice mUsbDevice;
    private UsbEndpoint mEndpointOut;
    private UsbInterface mUsbInterface;
    private UsbManager mUsbManager;
    /**
     * Message what posted after a successful print, with proParam as arg1; both come from
     * setParams.
     */
    private int nextProcedure;
    private String[] pageArray;
    private int proParam;
    private PrtDrv printDriver;
    private long renderTime;
    private boolean isUsed = false;
    /**
     * Set once claimInterface succeeds; isOpen returns early on it, and only close(true) clears
     * it.
     */
    private boolean claimFlag = false;
    /**
     * Max packet size of the OUT endpoint and the bulk chunk size. It stays 0 when no OUT endpoint
     * exists, which makes writeData refuse all data.
     */
    private int transferSize = 0;
    /**
     * Staging buffer for bulk output; transferBufferDataLength counts the valid bytes from index
     * 0. Setting that count to 0 on cancel drops unsent bytes.
     */
    private byte[] usbTransferBuffer = new byte[4096];
    private int transferBufferDataLength = 0;
    /**
     * Cancel flag read by print's copy and read loops and by the flush retry loop; setParams
     * clears it for each job.
     */
    private boolean isDestory = false;
    private boolean isUSBPrinterFound = false;
    /**
     * Filled by the constructor or getUsbPrinterDeviceID; the driver queries below need at least
     * two characters of it.
     */
    private String deviceID = null;
    private boolean isWriteDataFail = false;

    /**
     * Reports CONNECTED or CONN_FAILED through the given handler as USB_PRINTER_CONN_STATE. Note
     * that mHandler stays null until setParams.
     */
    public UsbPrinter(Context context, Handler handler, UsbManager usbManager, UsbDevice usbDevice) {
        int interfaceIndex;
        int length;
        UsbEndpoint endPoint;
        Log.d("usbPrinter", "Try to new mUsbPrinter class.");
        this.mContext = context;
        this.mUsbManager = usbManager;
        this.mUsbDevice = usbDevice;
        int interfaceCount = this.mUsbDevice.getInterfaceCount();
        // The first interface with class 7 and subclass 1 wins. If none matches, mUsbInterface
        // stays null, isOpen fails and CONN_FAILED is posted.
        for (int index = 0; index < interfaceCount; index++) {
            UsbInterface usbInterface = this.mUsbDevice.getInterface(index);
            int interfaceClass = usbInterface.getInterfaceClass();
            int interfaceSubclass = usbInterface.getInterfaceSubclass();
            if (interfaceClass == PRINTER_INTERFACE_CLASS && interfaceSubclass == PRINTER_INTERFACE_SUBCLASS) {
                this.mUsbInterface = usbInterface;
                break;
            }
        }
        if (this.mUsbInterface != null) {
            int endpointCount = this.mUsbInterface.getEndpointCount();
            for (int index = 0; index < endpointCount; index++) {
                endPoint = this.mUsbInterface.getEndpoint(index);
                // Direction 0 is USB_DIR_OUT. The first OUT endpoint carries all print data, and
                // its max packet size sets the flush chunk size.
                if (endPoint.getDirection() == 0) {
                    this.mEndpointOut = endPoint;
                    this.transferSize = this.mEndpointOut.getMaxPacketSize();
                    this.transferBufferDataLength = 0;
                    break;
                }
            }
        }

        Message stateMessage = handler.obtainMessage(PrtDocInterface.USB_PRINTER_CONN_STATE);
        // open(true) gets the connection and isOpen then claims the interface; the device-ID
        // request needs both.
        open(true);
        if (isOpen()) {
            try {
                byte[] buffer = new byte[512];
                if (this.mUsbInterface != null) {
                    // The interface number goes in the high byte of wIndex with a zero low byte;
                    // for example, interface id 1 gives 256.
                    interfaceIndex = (this.mUsbInterface.getId() << 8) & 65280;
                } else {
                    interfaceIndex = 0;
                }
                length = this.mConnection.controlTransfer(REQUEST_TYPE, REQUEST, VALUE, interfaceIndex, buffer, buffer.length, TIMEOUT);
                // A negative transfer result reports 11 and leaves isUSBPrinterFound false, so the
                // finally block closes the device.
                if (length >= 0) {
                    // the first two bytes hold the big-endian length of the device ID
                    length = ((buffer[0] & 255) << 8) | (buffer[1] & 255);
                    // Capping at 500 keeps offset 2 plus the length inside the 512-byte buffer.
                    // For example, leading bytes 0x01 0x10 give 272, and the string is taken from
                    // buffer[2] through buffer[273].
                    if (length >= 500) {
                        length = 500;
                    }
                    this.deviceID = new String(buffer, 2, length);
                    Log.d("UsbPrinter", "deviceID[ " + this.deviceID + " ]");
                    this.isUSBPrinterFound = true;
                    stateMessage.arg1 = PrtManage.USB_PRINTER_CONNECTED;
                    handler.sendMessage(stateMessage);
                } else {
                    stateMessage.arg1 = PrtManage.USB_PRINTER_CONN_FAILED;
                    handler.sendMessage(stateMessage);
                }
            } catch (Exception e) {
                this.isUSBPrinterFound = false;
                e.printStackTrace();
                stateMessage.arg1 = PrtManage.USB_PRINTER_CONN_FAILED;
                handler.sendMessage(stateMessage);
            } finally {
                // A found printer keeps its open, claimed connection because close(false) does
                // nothing. Otherwise close(true) releases and closes it.
                if (this.isUSBPrinterFound) {
                    close(false);
                } else {
                    close(true);
                }
            }
        } else {
            this.isUSBPrinterFound = false;
            stateMessage.arg1 = PrtManage.USB_PRINTER_CONN_FAILED;
            handler.sendMessage(stateMessage);
        }
    }

    /**
     * Needs setParams first and runs on the thread from startPrintingThread. Renders pageArray
     * into content.prt under TEMP_DIR through the driver, then stores or sends that file. Every
     * path ends by posting at least one message to mHandler.
     */
    private void print() {
        String contentPath = this.TEMP_DIR + "content.prt";
        this.renderTime = 0;
        this.contentSize = 0;
        // N-up settings go to the driver only when several pages are rendered together.
        if (this.pageArray.length != 1) {
            int orientation = 0;
            // In file input mode the first image's bounds are read without decoding pixels. A
            // width greater than the height sets orientation 1; for example, 3508x2480 gives 1.
            if (this.curPrtJob.inputSrcMode == PrtDrv.inputSrcFileMode) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.pageArray[0], options);
                if (options.outWidth > options.outHeight) {
                    orientation = 1;
                }
            }
            this.printDriver.DrvSetNupParameters(this.curPrtJob.nUp, this.curPrtJob.nup_order, this.curPrtJob.nup_border, (byte) orientation);
            if (this.curPrtJob.makeModel != null && this.curPrtJob.makeModel.contains("ABC")) {
                this.printDriver.DrvSetAdditionalParameters(this.curPrtJob.mediaType, this.curPrtJob.manualDuplexMode, this.curPrtJob.customSizeWidth, this.curPrtJob.customSizeHeight, this.curPrtJob.outputScaling, this.curPrtJob.densityAdjustment, 0);
            }
        }
        int result;
        long renderStart = System.currentTimeMillis();
        // With isFirstPage set, the sixth argument is 1 only on the call that finds
        // isPrintFirstPage set, which then clears it, and 0 otherwise. Without isFirstPage it is
        // always 1.
        if (this.curPrtJob.isFirstPage) {
            if (!this.curPrtJob.isPrintFirstPage) {
                result = this.printDriver.DrvOutputPage(this.pageArray, this.pageArray.length, this.curPrtJob.copy, contentPath, this.curPrtJob.pageSize, (byte) 0, (byte) 0);
            } else {
                result = this.printDriver.DrvOutputPage(this.pageArray, this.pageArray.length, this.curPrtJob.copy, contentPath, this.curPrtJob.pageSize, (byte) 1, (byte) 0);
                this.curPrtJob.isPrintFirstPage = false;
            }
        } else {
            result = this.printDriver.DrvOutputPage(this.pageArray, this.pageArray.length, this.curPrtJob.copy, contentPath, this.curPrtJob.pageSize, (byte) 1, (byte) 0);
        }
        // renderTime was zeroed above, so this holds the time of this single render call.
        this.renderTime = (System.currentTimeMillis() - renderStart) + this.renderTime;
        if (result == 0) {
            Message message;
            // executionMode 1 writes the output to stored files instead of the USB endpoint.
            if (this.curPrtJob.executionMode == 1) {
                this.curPrtJob.parsedPageNum = this.curPrtJob.parsedPageNum + 1;
                this.curPrtJob.currentPrintPageCount = this.curPrtJob.currentPrintPageCount + 1;
                Log.d("UsbPrinter", "OutputContentPage(USB) and current parsed page number is [" + this.curPrtJob.parsedPageNum + "]");
                // Stored files roll over after storedPageNumber pages. With storedPageNumber 5,
                // the sixth page resets parsedPageNum to 1, moves to the next file number and
                // closes the current stream, so a new one is opened below.
                if (this.curPrtJob.parsedPageNum > this.curPrtJob.storedPageNumber) {
                    this.curPrtJob.parsedPageNum = 1;
                    this.curPrtJob.currentFileNumber = this.curPrtJob.currentFileNumber + 1;
                    try {
                        if (this.curPrtJob.printDataStoredStream != null) {
                            this.curPrtJob.printDataStoredStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.curPrtJob.printDataStoredStream = null;
                }
                Log.d("UsbPrinter", "OutputContentPage(USB) and current printing file number is [" + this.curPrtJob.currentFileNumber + "]");
                if (this.curPrtJob.printDataStoredStream == null) {
                    try {
                        // The name is printFileName, a dash, the file number and .prn, for example
                        // "out-2.prn". An existing file of that name is deleted before the stream
                        // opens.
                        String storedFileName = this.curPrtJob.printFileName + "-" + this.curPrtJob.currentFileNumber + ".prn";
                        Log.d("UsbPrinter", "OutputContentPage(USB) and the stored PRN file name is [" + storedFileName + "]");
                        if (storedFileName != null) {
                            File storedFile = new File(storedFileName);
                            if (storedFile != null && storedFile.exists()) {
                                storedFile.delete();
                            }
                            this.curPrtJob.printDataStoredStream = new FileOutputStream(storedFileName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (this.curPrtJob.printDataStoredStream == null) {
                    Log.d("UsbPrinter", "OutputContentPage(USB) and can not create the printing data stored file !!");
                    message = new Message();
                    message.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
                    this.mHandler.sendMessage(message);
                    return;
                }
                message = new Message();
                message.what = PrtDocInterface.UPDATE_PROGRESS;
                // Stored-mode progress counts pages: 3 of 12 gives 25. It is raised to at least 1.
                int progress = (int) ((((float) this.curPrtJob.currentPrintPageCount) / this.curPrtJob.totalPageCount) * 100.0f);
                if (progress < 1) {
                    progress = 1;
                }
                message.arg1 = progress;
                this.mHandler.sendMessage(message);
            }
            int writeFailed;
            Message resultMessage;
            File contentFile = new File(contentPath);
            // The file length feeds both the byte progress ratio and contentSize, narrowed to int.
            int contentLength = (int) contentFile.length();
            this.contentSize += contentLength;
            int sentSize = 0;
            int copies;
            // For PCL6 and PCL5 the content file is sent once; for other emulations the whole file
            // is resent copy times.
            if (this.curPrtJob.printEmulator == PrtDrv.PCL6 || this.curPrtJob.printEmulator == PrtDrv.PCL5) {
                copies = 1;
            } else {
                copies = this.curPrtJob.copy;
            }
            try {
                for (int copyIndex = 0; copyIndex < copies; copyIndex++) {
                    // A cancel between copies drops buffered bytes and skips the remaining copies.
                    if (this.isDestory) {
                        this.transferBufferDataLength = 0;
                        break;
                    }
                    InputStream fileInputStream = new FileInputStream(contentFile);
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        } else if (this.isDestory) {
                            this.transferBufferDataLength = 0;
                            break;
                        } else {
                            // false when the content chunk was already sent together with the header
                            boolean writeContent;
                            // PrtManage.isHeader is shared static state. The header file goes out
                            // once, with the first chunk read here, and clearing the flag sends
                            // later chunks and copies alone.
                            if (PrtManage.isHeader) {
                                byte[] headerData = PrtManage.getBytesFromFile(this.TEMP_DIR + "header.prt");
                                // In stored mode the header is written alone to the stored stream
                                // and the chunk follows below; a null stream counts as a failure.
                                if (this.curPrtJob.executionMode == 1) {
                                    writeFailed = 1;
                                    if (this.curPrtJob.printDataStoredStream != null) {
                                        try {
                                            this.curPrtJob.printDataStoredStream.write(headerData, 0, headerData.length);
                                            writeFailed = 0;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            writeFailed = 1;
                                        }
                                    }
                                    if (writeFailed != 0) {
                                        Log.d("UsbPrinter", "OutputContentPage(USB) and can not write the printing data into stored file !!");
                                        resultMessage = new Message();
                                        resultMessage.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
                                        this.mHandler.sendMessage(resultMessage);
                                        this.isDestory = true;
                                        this.isWriteDataFail = true;
                                        this.transferBufferDataLength = 0;
                                        // This break leaves only the read loop; the copy loop then
                                        // sees isDestory and stops.
                                        break;
                                    }
                                    writeContent = true;
                                } else {
                                    // Over USB, the header and the first chunk are joined into one
                                    // array. For example, a 60-byte header plus a 4096-byte chunk
                                    // gives 4156 bytes, so the chunk is not written again.
                                    byte[] headerAndData = new byte[(headerData.length + read)];
                                    System.arraycopy(headerData, 0, headerAndData, 0, headerData.length);
                                    System.arraycopy(buffer, 0, headerAndData, headerData.length, read);
                                    if (!writeData(headerAndData, headerData.length + read, false)) {
                                        this.isDestory = true;
                                        this.isWriteDataFail = true;
                                        this.transferBufferDataLength = 0;
                                        break;
                                    }
                                    writeContent = false;
                                }
                                PrtManage.isHeader = false;
                            } else {
                                writeContent = true;
                            }
                            if (this.curPrtJob.executionMode == 1) {
                                writeFailed = 0;
                                // writeFailed starts at 1 whenever a chunk must be stored, and
                                // only a successful write clears it; with nothing pending it stays
                                // 0.
                                if (writeContent) {
                                    writeFailed = 1;
                                }
                                if (this.curPrtJob.printDataStoredStream != null && writeContent) {
                                    try {
                                        this.curPrtJob.printDataStoredStream.write(buffer, 0, read);
                                        writeFailed = 0;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (writeFailed != 0) {
                                    Log.d("UsbPrinter", "OutputContentPage(USB) and can not write the printing data into stored file !!");
                                    resultMessage = new Message();
                                    resultMessage.what = PrtDocInterface.PRINT_DATA_WRITE_FAILURE;
                                    this.mHandler.sendMessage(resultMessage);
                                    this.isDestory = true;
                                    this.isWriteDataFail = true;
                                    this.transferBufferDataLength = 0;
                                    break;
                                }
                            } else {
                                boolean written = true;
                                if (writeContent) {
                                    // With flush false the tail stays in usbTransferBuffer and
                                    // goes out when a later write fills it.
                                    written = writeData(buffer, read, false);
                                }
                                // sentSize also counts the chunk that went with the header.
                                // Progress is bytes over all copies: 4096 of a 100000-byte file
                                // with 2 copies gives 2.
                                if (written) {
                                    sentSize += read;
                                    message = new Message();
                                    message.what = PrtDocInterface.UPDATE_PROGRESS;
                                    message.arg1 = (int) ((((float) sentSize) / ((float) (contentLength * copies))) * 100.0f);
                                    if (message.arg1 < 1) {
                                        message.arg1 = 1;
                                    }
                                    this.mHandler.sendMessage(message);
                                } else {
                                    this.isDestory = true;
                                    this.isWriteDataFail = true;
                                    this.transferBufferDataLength = 0;
                                    break;
                                }
                            }
                            // Every chunk read, in either mode, is also copied to the collate
                            // stream when one exists; its write errors are only logged.
                            if (this.curPrtJob.pcl3GuiCollateStream != null) {
                                try {
                                    this.curPrtJob.pcl3GuiCollateStream.write(buffer, 0, read);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    fileInputStream.close();
                }
            } catch (Exception e) {
                // A missing content file or a read error fails the job like a failed write.
                this.isWriteDataFail = true;
                e.printStackTrace();
            } finally {
                // The finally block runs after exceptions too, so DEBUG_INFO with render
                // milliseconds and content bytes is posted before the outcome.
                resultMessage = new Message();
                resultMessage.what = PrtDocInterface.DEBUG_INFO;
                resultMessage.arg1 = (int) this.renderTime;
                resultMessage.arg2 = this.contentSize;
                this.mHandler.sendMessage(resultMessage);
                // A cancel or failure posts CANCEL_THREAD, with arg1 set to 1 only for a write
                // failure, and that flag is cleared for the next job. Success posts the procedure
                // chosen in setParams.
                if (this.isDestory || this.isWriteDataFail) {
                    this.transferBufferDataLength = 0;
                    resultMessage = new Message();
                    resultMessage.what = PrtDocInterface.CANCEL_THREAD;
                    if (this.isWriteDataFail) {
                        resultMessage.arg1 = 1;
                        this.isWriteDataFail = false;
                    }
                    this.mHandler.sendMessage(resultMessage);
                } else {
                    resultMessage = new Message();
                    resultMessage.what = this.nextProcedure;
                    resultMessage.arg1 = this.proParam;
                    this.mHandler.sendMessage(resultMessage);
                }
            }
            return;
        }
        // Rendering failed: driver result 13 posts message 11, and any other nonzero result posts
        // PRT_DOC_MSG_PAGE_RENDED with ERROR_RENDERPAGE.
        this.transferBufferDataLength = 0;
        Message errorMessage;
        if (result == 13) {
            errorMessage = new Message();
            errorMessage.what = 11;
            this.mHandler.sendMessage(errorMessage);
            return;
        }
        errorMessage = new Message();
        errorMessage.what = PrtDocInterface.PRT_DOC_MSG_PAGE_RENDED;
        errorMessage.arg1 = PrtDocInterface.ERROR_RENDERPAGE;
        errorMessage.obj = null;
        this.mHandler.sendMessage(errorMessage);
    }

    /**
     * Only flag true acts. It releases and closes when both interface and connection are set, then
     * clears them and the claim flag, so isOpen returns false afterwards. Nothing shown sets
     * mUsbInterface again.
     */
    public void close(boolean flag) {
        if (flag) {
            if (!(this.mUsbInterface == null || this.mConnection == null)) {
                // Released once: an unplugged printer never lets the release succeed, and closing
                // the connection frees the interface anyway.
                this.mConnection.releaseInterface(this.mUsbInterface);
                this.mConnection.close();
            }
            this.mUsbInterface = null;
            this.mConnection = null;
            this.claimFlag = false;
        }
    }

    /**
     * Sends the first transferBufferDataLength bytes of usbTransferBuffer in transferSize chunks.
     * For example, 4096 bytes with a 512 packet size make 8 transfers, and 1000 bytes make 512
     * then 488. The count drops before each send, so on failure those bytes count as gone.
     */
    public boolean flushTransferBufferDataToUSB() {
        byte[] chunk = new byte[this.transferSize];
        int offset = 0;
        while (this.transferBufferDataLength > 0) {
            int chunkSize;
            if (this.transferBufferDataLength > this.transferSize) {
                chunkSize = this.transferSize;
                this.transferBufferDataLength -= this.transferSize;
            } else {
                chunkSize = this.transferBufferDataLength;
                this.transferBufferDataLength = 0;
            }
            // Returns false if a chunk would read past the end of the staging buffer.
            if (this.usbTransferBuffer.length - offset < chunkSize) {
                return false;
            }
            System.arraycopy(this.usbTransferBuffer, offset, chunk, 0, chunkSize);
            offset += chunkSize;
            int transferred = -1;
            int retryCount = 0;
            // A chunk is retried until bulkTransfer reports bytes sent. Past 10 failed tries, a
            // status of 3 posts USB_MAY_DISCONNECT and the count restarts. Only a lost claim, a
            // cancel or a null connection ends the loop with failure.
            while (transferred <= 0) {
                if (retryCount > REWIRITE_COUNT) {
                    if (getUSBPrinterStatus() == 3) {
                        this.mHandler.sendEmptyMessage(PrtDocInterface.USB_MAY_DISCONNECT);
                    }
                    retryCount = 0;
                }
                if (!(this.claimFlag && !this.isDestory && this.mConnection != null)) {
                    break;
                }
                transferred = this.mConnection.bulkTransfer(this.mEndpointOut, chunk, chunkSize, TIMEOUT);
                retryCount++;
            }
            if (transferred <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Needs a device ID of at least two characters; the driver maps it to a model name.
     */
    public String getMakeModel(PrtDrv printDriver) {
        if (this.deviceID == null || this.deviceID.length() < 2) {
            return null;
        }
        return printDriver.DrvGetPrinterModelName(this.deviceID);
    }

    /**
     * Returns -1 without a usable ID or when the driver answers -1; otherwise the driver's
     * emulator code narrowed to a byte.
     */
    public byte getPrinterEmulator(PrtDrv printDriver) {
        int emulatorResult;
        byte emulator = -1;
        if (this.deviceID == null || this.deviceID.length() < 2) {
            return emulator;
        }
        String makeModel = getMakeModel(printDriver);
        emulatorResult = printDriver.DrvGetPrinterEmulator(this.deviceID, makeModel);
        if (emulatorResult != -1) {
            emulator = (byte) emulatorResult;
        }
        return emulator;
    }

    /**
     * Returns 3 without an interface or when the request fails. Otherwise it returns 1 if bit 0x20
     * is set, else 0 if bit 0x08 is set, else 2. Status 0x28 has both bits and gives 1, because
     * 0x20 is tested first.
     */
    public byte getUSBPrinterStatus() {
        if (this.mUsbInterface == null) {
            return 3;
        }
        byte[] status = new byte[1];
        if (this.mConnection.controlTransfer(REQUEST_TYPE, REQUEST_GETSTATUS, 0, (this.mUsbInterface.getId() << 8) & 65280, status, 1, TIMEOUT) >= 0) {
            // port status byte: 0x20 paper empty, 0x08 no error
            if ((status[0] & 32) == 32) {
                return 1;
            } else if ((status[0] & 8) == 8) {
                return 0;
            } else {
                return 2;
            }
        }
        return 3;
    }

    /**
     * Re-reads the device ID over the open connection, decoding it as the constructor does.
     * Updates deviceID only on success and returns null when the request fails or throws.
     */
    public String getUsbPrinterDeviceID() {
        int interfaceIndex = 0;
        String result = null;
        try {
            byte[] buffer = new byte[512];
            if (this.mUsbInterface != null) {
                interfaceIndex = (this.mUsbInterface.getId() << 8) & 65280;
            }
            int length = this.mConnection.controlTransfer(REQUEST_TYPE, REQUEST, VALUE, interfaceIndex, buffer, buffer.length, TIMEOUT);
            if (length >= 0) {
                // the first two bytes hold the big-endian length of the device ID
                length = ((buffer[0] & 255) << 8) | (buffer[1] & 255);
                if (length >= 500) {
                    length = 500;
                }
                this.deviceID = new String(buffer, 2, length);
                Log.d("UsbPrinter", "deviceID[ " + this.deviceID + " ]");
                result = this.deviceID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Claims the interface with force, detaching any kernel driver, only until a claim succeeds.
     * Later calls return the cached claimFlag without touching the device.
     */
    public boolean isOpen() {
        if (this.mUsbInterface == null || this.mConnection == null) {
            return false;
        }
        if (this.claimFlag) {
            return true;
        }
        if (!this.mConnection.claimInterface(this.mUsbInterface, true)) {
            return false;
        }
        this.claimFlag = true;
        return true;
    }

    /**
     * True only with a usable device ID and a nonzero driver answer.
     */
    public boolean isPDFDirect(PrtDrv printDriver) {
        if (this.deviceID == null || this.deviceID.length() < 2 || printDriver.DrvSupportPDFDirect(this.deviceID) == 0) {
            return false;
        }
        return true;
    }

    public boolean isUSBPrinterFound() {
        return this.isUSBPrinterFound;
    }

    public boolean isUsed() {
        return this.isUsed;
    }

    /**
     * open(false) only reports whether a connection is already held.
     */
    public boolean open(boolean flag) {
        if (flag) {
            this.mConnection = this.mUsbManager.openDevice(this.mUsbDevice);
        }
        if (this.mConnection != null) {
            return true;
        }
        return false;
    }

    public void setDestoryFlag(boolean flag) {
        this.isDestory = flag;
    }

    public void setParams(String[] pageArray, PrtManage.PrtJobInfo curPrintJob, String tempDir, PrtDrv printDrv, int what, int proParam, Handler handler) {
        this.pageArray = pageArray;
        this.curPrtJob = curPrintJob;
        this.TEMP_DIR = tempDir;
        this.printDriver = printDrv;
        this.nextProcedure = what;
        this.proParam = proParam;
        this.mHandler = handler;
        this.isDestory = false;
    }

    /**
     * close(false) does nothing, so marking the printer unused changes only the flag and keeps the
     * connection.
     */
    public void setUsed(boolean flag) {
        this.isUsed = flag;
        if (!this.isUsed) {
            close(false);
        }
    }

    /**
     * Sends a zero-length class OUT request to the printer interface; without an interface nothing
     * is sent.
     */
    public void softresetUSBPrinter() {
        if (this.mUsbInterface != null) {
            this.mConnection.controlTransfer(SOFTRESET, SRREQUEST, SRVALUE, (this.mUsbInterface.getId() << 8) & 65280, new byte[1], 0, TIMEOUT);
        }
    }

    /**
     * Each call starts a new thread that uses this object's fields, so a second call during a
     * print would share pageArray, the staging buffer and the flags.
     */
    public void startPrintingThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UsbPrinter.this.print();
            }
        }).start();
    }

    /**
     * Appends length bytes to usbTransferBuffer and flushes each time it fills; with flush true a
     * partial tail is also sent. Returns false without an endpoint, claim or packet size, or when
     * a flush fails. With 1000 bytes buffered, writing 4156 copies 3096 and flushes 4096, then
     * buffers the last 1060.
     */
    public boolean writeData(byte[] data, int length, boolean flush) {
        int offset = 0;
        if (this.mEndpointOut != null && isOpen() && this.transferSize != 0) {
            while (length > 0) {
                int free = this.usbTransferBuffer.length - this.transferBufferDataLength;
                // free is reused as the byte count copied in this pass.
                if (length > free) {
                    length -= free;
                } else {
                    free = length;
                    length = 0;
                }
                System.arraycopy(data, offset, this.usbTransferBuffer, this.transferBufferDataLength, free);
                offset += free;
                this.transferBufferDataLength = free + this.transferBufferDataLength;
                if (this.transferBufferDataLength == this.usbTransferBuffer.length && !flushTransferBufferDataToUSB()) {
                    return false;
                }
            }
            if (!flush || this.transferBufferDataLength == 0 || flushTransferBufferDataToUSB()) {
                return true;
            }
            return false;
        }
        return false;
    }
}
