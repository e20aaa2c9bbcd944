package com.renvaren.tgv.lib;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A singleton class used to identify any external storage associated with a 
 * specific Android device.
 */
public class TGVExternalStorage {
	/**
	 * Must be set before the first instance is created, because the constructor copies
	 * /proc/mounts into this directory; while it is null the copy goes to "null/mounts.txt".
	 */
	private static String dataDirectory = null;

	/** Singleton instance */
	private static TGVExternalStorage instance = null;

    private List<String> allExternalDrives;
    
    private static final String debugTag = "TGVExternalStorage";
	
    /**
     * The drive list is built once here, so drives mounted later only appear after
     * resetTGVExternalStorageObject() and a new instance.
     */
    private TGVExternalStorage() {
    	allExternalDrives = getExternalDrives();
    }
    
    /**
     * Copy a file from one location to another.
     * @param src Where to copy from.
     * @param dst Where to copy to.
     */
	private static void fileCopy(String src, String dst) {
		File srcFile = new File(src);
		File dstFile = new File(dst);
		
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		
		try {
			inputStream  = new FileInputStream(srcFile);
			outputStream = new FileOutputStream(dstFile);
			
			int readByte;
			while ((readByte = inputStream.read()) != -1) {
				outputStream.write(readByte);
			}
		} catch (IOException e) {
			TGVLog.d(debugTag, "fileCopy: Error copying '" + src + "' to '" + dst + "':" + e.getMessage());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					TGVLog.d(debugTag, "fileCopy: Error closing '" + src + "':" + e.getMessage());
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					TGVLog.d(debugTag, "fileCopy: Error closing '" + dst + "':" + e.getMessage());
				}
			}
		}
	}

    /**
     * An internal method used to determine a list of external drives associated with
     * the devices on which we are running.
     * Besides the primary external storage, only writeable vfat mounts listed in
     * /proc/mounts are included.
     * @return The list of all external drives that we think are an option for storing
     * useful TGV-related data.
     */
    private List<String> getExternalDrives(){
    	BufferedReader bufferedReader = null;
    	List<String> extDrives = new ArrayList<String>();
    	
    	// The mounted primary external storage goes first in the list and
    	// must not be added a second time from the mounts file.
    	File excludedDrive = null;
    	
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        	excludedDrive = Environment.getExternalStorageDirectory();
        	extDrives.add(excludedDrive.getAbsolutePath());        
        }
		final String mountFile = dataDirectory + "/mounts.txt";
        // The copy is parsed rather than /proc/mounts itself. If the copy cannot be read, only the
        // primary storage is returned.
        fileCopy("/proc/mounts", mountFile);

        File mountFileObject = new File(mountFile);
        if (mountFileObject.canRead()) {
            try {
				bufferedReader = new BufferedReader(new FileReader(mountFileObject));
				Pattern multipleSpacePattern = Pattern.compile("\\s+");
				
				String mountEntry;
				while ((mountEntry = bufferedReader.readLine()) != null) {
					// With a limit of 4, the line "dev /mnt/x vfat rw 0 0" gives [dev, /mnt/x,
					// vfat, "rw 0 0"]. Lines with fewer than four fields are skipped.
					String[] splitEntry = multipleSpacePattern.split(mountEntry, 4);
					if (splitEntry.length == 4) {
						// This is a substring match, so any type name containing "vfat" is
						// accepted.
						if (splitEntry[2].contains("vfat")) {
							String drive = splitEntry[1];
					        File testObject = new File(drive);

					        if (testObject.canWrite()) {
					        	// Add the drive unless it is the primary external
					        	// storage already in the list (see above).
					        	if ((excludedDrive == null) || !(excludedDrive.getAbsolutePath().equals(drive))) {
					        		extDrives.add(drive);
					        	}
					        	TGVLog.d(debugTag, "getExternalDrives: Mounted: " + drive);
					        } else {
					        	TGVLog.d(debugTag, "getExternalDrives: Not Writeable: " + drive);
					        }
						} else {
							TGVLog.d(debugTag, "getExternalDrives: Ignoring. not vfat: '" + mountEntry +"'");
						}
					} else {
						TGVLog.d(debugTag, "getExternalDrives: Line is incorrect format: '" + mountEntry + "'");
					}
				}
			} catch (IOException e) {
				TGVLog.d(debugTag, "getExternalDrives: Error reading '/proc/mounts':" + e.getMessage());
			} catch (NullPointerException e) {
				TGVLog.d(debugTag, "getExternalDrives: NullPointerError");
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException e) {
						TGVLog.d(debugTag, "getExternalDrives: Error closing BufferedReader: +" + e.getMessage());
					}
				}
			}
        }
    	return extDrives;
    }
    
    /**
     * Get the singleton instance for this class.
     * @return The singleton instance for this class.
     */
    public static TGVExternalStorage getTGVExternalStorageObject() {
        // Created lazily and without synchronization, so the first call should come from one
        // thread.
        if (instance == null) {
            instance = new TGVExternalStorage();
        }
        return instance;
    }
    
    /**
     * Used to set the data directory.
     * @param dataDirectory The data directory to use
     * @return The singleton instance for this class.
     */
    public static TGVExternalStorage getTGVExternalStorageObject(String dataDirectory) {
    	// A new directory has no effect on an existing instance's drive list until the instance is
    	// reset.
    	TGVExternalStorage.dataDirectory = dataDirectory;
    	return getTGVExternalStorageObject();
    }

    /**
     * Used to clear the singleton instance.
     */
    public static void resetTGVExternalStorageObject() {
    	instance = null;
    }
    
    /**
     * Get a list of the absolute paths to all external drives
     * associated with the device.
     * @return The list of all external drives relevant for the
     * TGV library to use when saving data that is expected to be
     * portable across any device and TGV platform.
     */
    public List<String> getAllExternalDrives() {
        return allExternalDrives;
    }
    
    /**
     * The first on the list of drives returned by
     * {@link #getAllExternalDrives()}.
     * This is generally the one that should be used by the user,
     * unless the user manually specifies a different one.
     * @return The absolute path to the drive to use by default.
     * Can be null if no drive exists at all.
     */
    public String getPrimaryExternalDrive() {
    	return ((allExternalDrives != null) && !allExternalDrives.isEmpty()) ? 
    			allExternalDrives.get(0) : null;
    }	
}
