package com.renvaren.tgv.lib;

import java.util.List;

/**
 * An interface layer between the native TGV library and
 * the Android file access API.
 *
 */
public final class TGVFileSys {
    public TGVFileSys() {
    	nativeInitFileSys();
    }
    
    private void closeResources() {
    	// Call native close resources.
    	nativeFreeResources();
    }
    
    /**
     * Retrieve a list of the absolute paths to external storage for this device.
     * @return A set of strings representing the paths to the external storage for
     * this device.
     */
    public String[] getExternalDrivePaths() {
    	String[] pathString = null;
    	// Creates the shared instance if none exists yet, using whatever data directory was set
    	// last.
    	TGVExternalStorage externalStorage = TGVExternalStorage.getTGVExternalStorageObject();
    	if (externalStorage != null) {
	    	List<String> externalStorageList = externalStorage.getAllExternalDrives();
	    	if (externalStorageList != null) {
	    		// An empty list gives an empty array. Null is returned only when no list exists.
	    		pathString = externalStorageList.toArray(new String[externalStorageList.size()]);
	    	}
    	}
    	return pathString;
    }
    
    /** Native free resources. */
    private native void nativeFreeResources();
    
    /** Native connect to native file system. */
    private native void nativeInitFileSys();
    
    /**
     * Notify a card event (either mount or dismount).
     * @param bMountQuery is a boolean value indicating whether the card is being inserted or removed.
     */
    private native void nativeNotifyCardEvent(boolean bMountQuery);
    
    /** Notify that a card has been mounted. */
    public void notifyCardMount() {
        nativeNotifyCardEvent(true);
    }
    
    /** Notify that a card has been unmounted. */
    public void notifyCardUnmount() {
        nativeNotifyCardEvent(false);
    }
}
