package com.renvaren.tgv.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An interface layer between the native TGV library and
 * the Android file access API.
 *
 */
public final class TGVFile {
		
    /**
     * Buffer size used when no file descriptor gives a length.
     */
    private static final int BUFFERED_STREAM_SIZE = 4096;

    /**
     * Used in {@link #fileSeek(com.renvaren.tgv.lib.TGVFile.AssetStream, int, int)}.
     */
    public static final int SEEK_SET = 0;

    /**
     * Used in {@link #fileSeek(com.renvaren.tgv.lib.TGVFile.AssetStream, int, int)}.
     */
    public static final int SEEK_CUR = 1;

    /**
     * Used in {@link #fileSeek(com.renvaren.tgv.lib.TGVFile.AssetStream, int, int)}.
     */
    public static final int SEEK_END = 2;
    
    /** The Android context in which we are working. */
    private Context context;
	private final static String contentScheme = "content://";
	private final static String contentPrefix = "/content/";
	private final static String cpcontentPrefix = "/cpcontent/";

	private Map<String, Uri> uriMap;
	/**
	 * Numbers this instance's content map entries, from 1.
	 */
	private int contentIndex;
    
    /**
     * Inner class to hold the data representing a file.
     */
    private class AssetStream {
    	int fileSize;
    	int currentOffset;
    	String fileType;
    	InputStream inputStream;

    	AssetStream(){
    		fileSize = 0;
    		currentOffset = 0;
    	}
    	
    	int getCurrentOffset() {
    		return currentOffset;
    	}
    	
    	int getSize() {
    		return fileSize;
    	}
    	
    	String getType() {
    		return fileType;
    	}

    	InputStream getStream(){
    		return inputStream;
    	}
  
    	void setCurrentOffset(int currentOffset) {
    		this.currentOffset = currentOffset;
    	}

    	void setSize(int fileSize) {
    		this.fileSize = fileSize;
    	}
    	
    	void setType(String fileType) {
    		this.fileType = fileType;
    	}

    	/**
    	 * The read limit is the whole file size, so reset() can return to the start after any
    	 * amount has been read. This must run before the first read.
    	 */
    	void setMark() {
    		inputStream.mark(fileSize);
    	}

    	void setStream(InputStream inputStream) {
    		this.inputStream = inputStream;
    	}

    }
   
    private static final String debugTag = "TGVFile.java";

    /**
     * Construct the object.
     * @param context The context on which we are running.
     */
    public TGVFile(Context context) {
    	this.context = context;
    	initFile();
    	contentIndex=1;
    	uriMap = new HashMap<String, Uri>();
    }
   
    /**
     * Called from the native layer to close any
     * native resources associated with the class instance.
     */
    private void closeResources() {
    	TGVLog.d(debugTag, "closeResources called");
    	
    	// Call native close resources.
    	freeResources();
    }

    /** Native function called to close resources. */
    private native void freeResources();
    
    /** Native function called to connect to the native file system. */
    private native void initFile();

    /**
     * Used in the move a Android file object to a new offset.
     * @param assetStream The file to move.
     * @param desiredOffset the offset to move to.
     * @return The absolute offset after the move.
     */    
    private int moveOffset(AssetStream assetStream, int desiredOffset) {
    	int actualOffset = assetStream.getCurrentOffset();
    	InputStream inputStream = assetStream.getStream();

    	try {
    		if (desiredOffset < actualOffset) {
    			inputStream.reset();
    			int skippedLen = (int)inputStream.skip(desiredOffset);
    			// Nothing was skipped for a non-zero target, so the old offset is kept and the
    			// stream is skipped back to it.
    			if (desiredOffset != 0 && skippedLen == 0) {
    				// Nothing was skipped; return to the previous position.
    				inputStream.skip(actualOffset);
    			} else {
    				actualOffset = skippedLen;
    			}
    		} else {
    			int skippedLen = (int) inputStream.skip(desiredOffset - actualOffset);
    			if (skippedLen > 0) { 
    				actualOffset += skippedLen;
    			}
    		}
    		
    		if (actualOffset > assetStream.getSize()) {
    			actualOffset = assetStream.getSize();
    		}
    	} catch (IOException e) {
    		TGVLog.d(debugTag, "Seek Error in Resource: " + e);
    		actualOffset = -1;
    	}
    	return actualOffset;
    }

    /**
     * The equivalent of the C stdio seek() function.
     * @param assetStream The file to seek in.
     * @param offset The offset from which to perform the seek.
     * @param origin From where to do the seek.
     * 
     */
    private int seek(AssetStream assetStream, int offset, int origin) {
    	int retValue = 1;
    	
    	switch (origin) {
    		case TGVFile.SEEK_SET:
    			if (offset >= 0) {
    				retValue = moveOffset(assetStream, offset);
    			} else {
    				retValue = -1;
    			}
    			break;
    		case TGVFile.SEEK_CUR:
    			retValue = moveOffset(assetStream, assetStream.getCurrentOffset() + offset);
    			break;
    		case TGVFile.SEEK_END:
    			// Only non-positive offsets from the end are allowed. For example, size 500 and
    			// offset -20 gives 480.
    			if (offset <= 0) {
    				retValue = moveOffset(assetStream, assetStream.getSize() + offset);
   				} else {
   					retValue = -1;
   				}
    			break;
    		default:
    			break;
    	}
    	return retValue;
    }
    
    /**
     * This method will return a uri string which can be used by streams to identify and open a 
     * file that in this context is SECURABLE.
     * @param uri INPUT Uri referencing a file.
     * @return String a valid uri that streams can open cleanly.
     */
    public String addContentUri(Uri uri) {
    	if (uri == null) {
    		return null;
    	}
    	ContentResolver content = context.getContentResolver();

        final MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
        final String extension = mimeMap.getExtensionFromMimeType(content.getType(uri));
        // Names look like "/cpcontent/item3.png", with the extension taken from the MIME type. An
        // unknown type yields a null extension, which concatenation turns into ".null".
        String contentPath = cpcontentPrefix+"item"+ contentIndex++ +"."+extension;
        TGVLog.d(debugTag,"adding content map entry for:"+contentPath);
        uriMap.put(contentPath, uri);
        return contentPath;
    }

    /**
     *This method will empty the uri map
     */
    public void clearUriMap() {
    	uriMap.clear();
    }

    /** 
     *  This is called to close a file/stream.
     * @param assetStream The file or stream to close.
     * @see java.io.FileInputStream#close() 
     * @return 0 if successful.
     */
    public int fileClose(AssetStream assetStream) {
    	InputStream inputStream = assetStream.getStream();
    	int returnValue = 0;
    	try {
    		inputStream.close();
    	} catch (IOException e) {
    		returnValue = -1;
    		TGVLog.d(debugTag, "Error in Resource Close");
    	}
        return returnValue;
    }
    
    /**
     * Open a file.
     * @param fileName The name of the file to open.
     * @param accessMode The access mode for opening the file.
     * @return AssetStream the Android data structure wrapping the file.
     */
    public AssetStream fileOpen(String fileName, int accessMode) {
    	
    	InputStream inputStream;
	    AssetStream assetStream;

    	int size = 0;
		assetStream = new AssetStream();

    	try {
    		
    		if((fileName.startsWith(cpcontentPrefix))) {
    			Uri uri = uriMap.get(fileName);
    			ContentResolver content = context.getContentResolver();
    			ParcelFileDescriptor descriptor = content.openFileDescriptor(uri, "r");
    			assetStream.setType(content.getType(uri));
    			TGVLog.d(debugTag, "opening as a content file:"+ fileName);
    			InputStream rawStream = content.openInputStream(uri); 
    			if (descriptor != null) { 
    				// The buffer holds the whole file, so the mark set in fileOpen covers every
    				// byte.
    				size = (int)descriptor.getStatSize();
    				descriptor.close();
    			}

    			// With no stat size (-1 for a pipe or socket, 0 for an empty file) the buffer starts at
    			// its default size.
    			inputStream = new BufferedInputStream(rawStream, size > 0 ? size : BUFFERED_STREAM_SIZE);
    		} else if (fileName.startsWith(contentPrefix)) {
    			String contentUri = contentScheme+fileName.substring(contentScheme.length()-1, fileName.lastIndexOf('/'));
    			Uri uri = Uri.parse(contentUri);
    			ContentResolver content = context.getContentResolver();
    			ParcelFileDescriptor descriptor = content.openFileDescriptor(uri, "r");
    			assetStream.setType(content.getType(uri));
    			TGVLog.d(debugTag, "opening as a content file:"+ contentUri);
    			InputStream rawStream = content.openInputStream(uri); 
    			if (descriptor != null) {
    				size = (int)descriptor.getStatSize();
    				descriptor.close();
    			}

    			inputStream = new BufferedInputStream(rawStream, size > 0 ? size : BUFFERED_STREAM_SIZE);
    		} else if (fileName.contains(".mcf") ||
    				fileName.contains(".jpg") ||
    				fileName.contains(".vcf")||
    				fileName.contains(".png")) {
    			TGVLog.d(debugTag, "opening as an asset");
    			AssetManager assetManager = context.getAssets();
    			inputStream = assetManager.open(fileName, AssetManager.ACCESS_RANDOM );
    		} else {
    			return null;
    		}

    		assetStream.setStream(inputStream);
    		// The size is the descriptor's stat size, or else whatever available() reports at open
    		// time, and it is also used as the mark limit.
    		assetStream.setSize(size > 0 ? size : inputStream.available());
        
    		assetStream.setMark();
    		TGVLog.d(debugTag, "is.markSupported():"+assetStream.getStream().markSupported());
    		TGVLog.d(debugTag, "File length is "+assetStream.getSize());
    	} catch (Exception e) {
    		TGVLog.d(debugTag, "Error in Resource open: "+e);
    		if (assetStream.getStream() != null) {
    			fileClose(assetStream);
    		}
    		assetStream = null;
    	}
    	return assetStream;
    }

    /**
     * Read data from any of the associated streams into the provided buffer.
     * @param assetStream the stream we wish to read from
     * @param buffer The destination for the data.
     * @param length The number of bytes of data to read.
     * @see java.io.FileInputStream#read(byte[])
     * @return The number of bytes of data copied into the buffer.
     */ 
    public int fileRead(AssetStream assetStream, byte[] buffer, int length) 
    {
        InputStream is = assetStream.getStream();
        int lengthRead = 0;
        try {
	    	// End of stream (-1) is reported to the caller as 0 bytes read.
	    	lengthRead = is.read(buffer, 0, length);
            if (lengthRead > 0)
            {
                assetStream.setCurrentOffset(assetStream.getCurrentOffset() + lengthRead);
            }
            else
            {
                lengthRead = 0;
            }
        } catch (IOException e) {
        	lengthRead = -1;
    		TGVLog.d(debugTag, "Read Error in Resource: ");
        }
        return lengthRead;        
    }

    /**
     * The equivalent of the C stdio seek() function.
     * @param assetStream The file to seek in.
     * @param offset The offset from which to perform the seek.
     * @param origin From where to do the seek.
     * @return The absolute offset after performing the seek.
     */
    public int fileSeek(AssetStream assetStream, int offset, int origin) 
    {
        InputStream is = assetStream.getStream();

        int currentOffset = seek(assetStream, offset, origin);
        
        try {
        	// After a failed seek the stream is returned to the last recorded offset, so later
        	// reads continue from the old position.
        	if (currentOffset < 0) {
        		// The seek failed.
        		// Restore the stream to the current position.
        		is.reset();
        		is.skip(assetStream.getCurrentOffset());

        		// Report the failure.
        		currentOffset = -1;
        	} else {
        		// The value of currentOffset is valid.
        		// Seek to where we've told to seek to.
        		assetStream.setCurrentOffset(currentOffset);
        	}
        } catch (IOException e) {
    		TGVLog.d(debugTag, "Cannot seek in Resource "+e);
    		currentOffset = -1;
        }
        return currentOffset;
    }
    
    /**
     * Obtain the size of the file.
     * @param assetStream the Android data structure for the file
     * @return The size of the file in bytes.
     */
    public int fileSize(AssetStream assetStream) {
        return assetStream.getSize();
    }
    
    /**
     * Obtain the type of a file.
     * @param assetStream the Android data structure for the file
     * @return The type of the file as a string.
     */
    public String fileType(AssetStream assetStream) {
        return assetStream.getType();
    }

}
