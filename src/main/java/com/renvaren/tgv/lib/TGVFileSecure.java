package com.renvaren.tgv.lib;

/**
* TGVFileSecure
* This class provides the java side interface into the secure file system.
*/
public class TGVFileSecure {
    /**
     * Set only by the constructor, so every method of a constructed instance has a target to
     * delegate to.
     */
    private TGVSecureFS secureObject = null;
    private Class<? extends TGVSecureFS> secureClass = null;

    /**
    * Constructor
    * @param secureClass The secure file system class to instantiate.
    */
    public TGVFileSecure(Class<? extends TGVSecureFS> secureClass) throws Exception {
        try {
            // The class needs an accessible no-argument constructor.
            secureObject = secureClass.newInstance();
            this.secureClass = secureClass;
        } catch (InstantiationException e) {
            throw new Exception("Cannot instantiate Secure FS class.");
        } catch (IllegalAccessException e) {
            throw new Exception("Secure FS class Cannot be accessed.");
        } catch (ExceptionInInitializerError e) {
            throw new Exception("Secure FS class cannot be initialised.");
        } catch (SecurityException e) {
            throw new Exception("Secure FS class security exception.");
        } catch (NullPointerException e) {
            throw new Exception("Secure FS class not registered.");
        }
    }

    /**
    * isSecurePath
    *
    * This method returns true if the file is contained in the secure file
    * system.
    *
    * @param filePath - name of the file to work on.
    * @return boolean - true if the file is in the secure file system.
    */
    public boolean isSecurePath(String filePath) {
        return secureObject.isSecurePath(filePath);
    }

    /**
    * getSecurePath
    *
    * This method returns the secure path for the secure file system used to
    * store files.
    *
    * @return String - Path for the secure file system.
    */
    public String getSecurePath() {
        return secureObject.getSecurePath();
    }

    /**
    * fileExists
    *
    * This method returns a boolean indicating whether a file exits in
    * the secure file system.
    *
    * @param filePath - path to file.
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileExists(String filePath) {
        return secureObject.fileExists(filePath);
    }

    /**
    * fileOpen
    *
    * This method opens a file.
    *
    * @param filePath - name of the file to work on.
    * @param openMode - Mode to open file in.
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileOpen(String filePath, int openMode) {
        // The following calls take no file handle, so they act on the file that the secure object
        // keeps open after fileOpen.
        return secureObject.fileOpen(filePath, openMode);
    }

    /**
    * fileClose
    *
    * This method is called to close a file/stream.
    *
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileClose() {
        // Call fileOpen first; read, write, seek, flush, truncate and size all depend on the
        // currently open file.
        return secureObject.fileClose();
    }

    /**
    * fileRead
    *
    * This method reads data from a stream into the provided buffer.
    *
    * @param buffer The destination for the data.
    * @param bytesToRead The number of bytes of data to read.
    * @return int The number of bytes read into buffer.
    */
    public int fileRead(byte[] buffer, int bytesToRead) {
        return secureObject.fileRead(buffer, bytesToRead);
    }

    /**
    * fileDelete
    *
    * This method deletes the file from the secure file system.
    *
    * @param filePath - file name to delete.
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileDelete(String filePath) {
        return secureObject.fileDelete(filePath);
    }

    /**
    * fileWrite
    *
    * This method writes data from a buffer into the open file.
    *
    * @param buffer The data to write.
    * @param bytesToWrite The number of bytes of data to write.
    * @return int The number of bytes written.
    */
    public int fileWrite(byte[] buffer, int bytesToWrite) {
        return secureObject.fileWrite(buffer, bytesToWrite);
    }

    /**
    * fileSeek
    *
    * This method sets the file-position indicator.
    * The new position, measured in bytes, is obtained by adding offset bytes to
    * the position specified by origin. If origin is SEEK_SET, CUR, or END,
    * the offset is relative to the start of the file, the current position
    * indicator, or end-of-file, respectively.
    *
    * @param offset The offset from which to perform the seek.
    * @param origin From where to do the seek.
    * @return int - absolute position of file from start of file.
    */
    public int fileSeek(int offset, int origin) {
        return secureObject.fileSeek(offset, origin);
    }

    /**
    * fileFlush
    *
    * This method flushes data written to a file to disk.
    *
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileFlush() {
        return secureObject.fileFlush();
    }

    /**
    * fileCopy
    *
    * This method copies the file fileSource to the secure file fileDest.
    *
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileCopy(String fileSource, String fileDest) {
        // The destination is a file in the secure file system, as described above.
        return secureObject.fileCopy(fileSource, fileDest);
    }

    /**
    * fileTruncate
    *
    * This method truncates a file to the specified size.
    *
    * @param maxFileSize - New size of the file.
    * @return boolean - true indicate success and false failure.
    */
    public boolean fileTruncate(int maxFileSize) {
        return secureObject.fileTruncate(maxFileSize);
    }

    /**
    * fileSize
    *
    * This method returns file size.
    *
    * @return int - size of file in bytes.
    */
    public int fileSize() {
        return secureObject.fileSize();
    }

    /**
    * getFileProperties
    *
    * This method gets file properties for the specified file.
    *
    * @param filePath - File to return properties for.
    * @return FileProperties - Containing various properties of file.
    * Null return indicates failure.
    */
    public TGVSecureFS.fileProperties getFileProperties(String filePath) {
        // Returns null on failure, so callers must check before use.
        return secureObject.getFileProperties(filePath);
    }

    /**
    * getDirectoryListing
    *
    * This method gets a list of files matching the specified file path
    * (Directory/File names).
    *
    * @param filePath - Files to return list of.
    * @return String Array - Containing list of files.
    * Null return indicates failure.
    */
    public String[] getDirectoryListing(String filePath) {
        // Returns null on failure rather than an empty array.
        return secureObject.getDirectoryListing(filePath);
    }
}
