package com.renvaren.tgv.lib;

/**
 * A secure file system that can be registered with {@link TGVSecureFSRegister}. TGVFileSecure
 * creates it by its public no-argument constructor and hands the engine's file calls to it.
 */
public interface TGVSecureFS
{
    /**
     * Properties of one file in the secure file system.
     */
    public static class fileProperties
    {
    }

    boolean isSecurePath(String filePath);

    String getSecurePath();

    boolean fileExists(String filePath);

    boolean fileOpen(String filePath, int mode);

    boolean fileClose();

    int fileRead(byte[] buffer, int length);

    boolean fileDelete(String filePath);

    int fileWrite(byte[] buffer, int length);

    int fileSeek(int offset, int origin);

    boolean fileFlush();

    boolean fileCopy(String sourcePath, String destinationPath);

    boolean fileTruncate(int length);

    int fileSize();

    fileProperties getFileProperties(String filePath);

    String[] getDirectoryListing(String filePath);
}
