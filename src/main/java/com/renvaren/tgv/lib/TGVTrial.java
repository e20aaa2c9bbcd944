package com.renvaren.tgv.lib;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Random;

/**
 * TGVTrial provides the interface to the engine trial utilities. <br>
 * <em>Warning:</em> Internal use only.
 */
public final class TGVTrial {

    /**
     * Indicates that the trial is still valid.
     */
    public static final int TGVTRIAL_OK = 0;

    /**
     * Indicates that the trial period has now expired.
     */
    public static final int TGVTRIAL_OVER = 1;

    /**
     * Test if the trial period is over or not.
     *
     * @return TGVTRIAL_OK or TGVTRIAL_OVER.
     */
    public static int trialPeriodOver(final Context context) {
        // isTimeLimitedTrialVersion always returns false, so this method always returns OK without
        // reading or writing any date file.
        if (! TGVTrial.isTimeLimitedTrialVersion() ) {
            return TGVTRIAL_OK;
        } else {
            final Date start = TGVTrial.getStartDate(context);
            final Date end = TGVTrial.getEndDate(context);
            final Date now = new Date();

            // A missing start or end counts as over. So does a clock outside [start, end], which
            // includes a clock set back before the recorded start.
            if ((start == null) || (end == null) || now.after(end) || now.before(start)) {
                return TGVTRIAL_OVER;
            } else {
                return TGVTRIAL_OK;
            }
        }
    }


    /**
     * Is this a time limited trial version.
     * @return true if this is a time limited trial library.
     */
    public static boolean isTimeLimitedTrialVersion() {
        return false;
    }
    /**
     *
     * @return The trial period in days.
     */
    public static int getTimeLimit()
    {
        return TGVTrial.trialLength();
    }

    /**
     * This is set before any work, so the result of the first attempt is final. After the Date(0)
     * return, startDate stays null, and later calls get null, which trialPeriodOver also treats as
     * over.
     */
    private static boolean polled = false; // Have I tried to get the date before in this instance?

    static final int version = 803010; // File format version, stored in the date files.

    /**
     * Get the first time the library was executed with this installation. Assists in the generation of the trial
     * window for TGVTrialPeriodOver.
     *
     * @return The date from when the trial began. Can be null if there have been problems.
     */
    public synchronized static Date getStartDate(final Context context) {
        if (!TGVTrial.polled) { // Only check this once, afterwards the results of the first check are reused.
            TGVTrial.polled = true;

            final File dataDir = new File(context.getApplicationInfo().dataDir, "dates.db");
            final File external = new File(new File(TGVExternalStorage.getTGVExternalStorageObject().getPrimaryExternalDrive(), "Android/data/"), ".xfp");
            // If the environment variable is unset, File takes a null parent as absent, and the
            // path becomes the relative ".xfp".
            final File externalOld = new File(System.getenv("EXTERNAL_STORAGE"), ".xfp");
            final File secondaryOld = new File(System.getenv("SECONDARY_STORAGE"), ".xfp");
            DateFromFile dataDirD = new DateFromFile(dataDir);
            DateFromFile externalD = new DateFromFile(external);
            DateFromFile externalOldD = new DateFromFile(externalOld);
            DateFromFile secondaryOldD = new DateFromFile(secondaryOld);

            readDateFromFile(dataDirD);
            readDateFromFile(externalD);
            readDateFromFile(externalOldD);
            readDateFromFile(secondaryOldD);

            // If I found a later version then I can't read the data. Return an old date so we go beyond the end.
            if (dataDirD.oldVersion || externalD.oldVersion || externalOldD.oldVersion || secondaryOldD.oldVersion) {
                return new Date(0L);
            }

            // The earliest date across all copies wins, so removing or rewriting one copy with a
            // later date does not move the start.
            startDate = dataDirD.date;
            startDate = TGVTrial.combineDate(startDate, externalD);
            startDate = TGVTrial.combineDate(startDate, externalOldD);
            startDate = TGVTrial.combineDate(startDate, secondaryOldD);

            // If no readable copy exists, the trial starts now.
            if (startDate == null) {
                startDate = new Date();
            }

            // A failed write to the data dir or to the Android/data copy nulls the start, which
            // counts as over.
            if (!TGVTrial.writeDateToFiles(context, TGVTrial.startDate, dataDirD, externalD, externalOldD, secondaryOldD)) {
                startDate = null;
            }
        }

        return startDate;
    }

    private static Date startDate; // The start date as returned by getStartDate.

    /**
     * Get the date the library should stop working.
     *
     * @return The date at which the library should stop working. Can return null if the start date is not set.
     */
    public static Date getEndDate(final Context context) {
        final Date date = TGVTrial.getStartDate(context);
        // 86400000 is the number of milliseconds in a day. The int product widens to long, so for
        // a 30-day trial the end is start + 2,592,000,000 ms with no overflow.
        return date == null ? null : new Date(date.getTime() + TGVTrial.trialLength() * 86400000L); // Date + trial period.
    }

    private static native int trialLength();

    // Write the date to a file and check that it reads back unchanged.
    private static boolean writeDateToFile(final DateFromFile fileData, final Date date) {
        // The layout is 4 magic bytes, then the version as 4 little-endian bytes, then the garbled
        // decimal text of the time in milliseconds.
        boolean retVal = false;
        if (fileData.file != null) {
            boolean append = false;
            try {
                if (fileData.file.exists()
                        || fileData.file.createNewFile())
                {
                    // Opening the stream truncates an existing file, so the old content is fully
                    // replaced.
                    final FileOutputStream out = new FileOutputStream(fileData.file);
                    if (out != null) {
                        out.write(83); // S
                        out.write(69); // E
                        out.write(67); // C
                        out.write(48); // 0
                        // Version, little-endian.
                        out.write(TGVTrial.version);
                        // write(int) keeps only the low 8 bits, so each shift emits the next byte
                        // of the version.
                        out.write(TGVTrial.version >> 8);
                        out.write(TGVTrial.version >> 16);
                        out.write(TGVTrial.version >> 24);

                        // A time of 1000 ms is stored as the four characters "1000" before
                        // garbling.
                        final Long time = new Long(date.getTime());
                        byte[] bytes = time.toString().getBytes();
                        TGVTrial.garble(bytes);
                        out.write(bytes);
                        out.close();
                        append = true;
                    }
                }
            } catch (final IOException ioe) {}

            if (append) {
                // The file is read back from disk, so success means the stored bytes decode to the
                // same date.
                final DateFromFile written = new DateFromFile(fileData.file);
                TGVTrial.readDateFromFile(written);
                retVal = date != null && written.date != null && date.compareTo(written.date) == 0;
            }
        }

        return retVal;
    }

    // XOR the bytes with a fixed pseudo-random sequence.
    private static void garble(final byte[] bytes) {
        // The Random is seeded with the constant version, so every call XORs the same sequence.
        // Garbling twice restores the input, which is how readDateFromFile decodes. The sequence
        // depends only on the length, so a shorter input uses a prefix of a longer one.
        final byte[] randBytes = new byte[bytes.length];
        final Random rand = new Random(TGVTrial.version);
        rand.nextBytes(randBytes);
        for (int i = 0; i < bytes.length; ++i) {
            bytes[i] ^= randBytes[i];
        }
    }

    // Write a date to every location that doesn't already hold it.
    private static boolean writeDateToFiles(final Context context,
            final Date date,
            final DateFromFile dataDirD,
            final DateFromFile externalD,
            final DateFromFile externalOldD,
            final DateFromFile secondaryOldD)
    {
        boolean retVal = true;

        // A copy already holding the date is not rewritten and counts as success.
        if (dataDirD.file != null && (dataDirD.date == null || dataDirD.date.compareTo(date) != 0)) {
            retVal &= TGVTrial.writeDateToFile(dataDirD, date);
        }

        if (externalD.file != null && (externalD.date == null || externalD.date.compareTo(date) != 0)) {
            final File parent = externalD.file.getParentFile();
            // If Android/data cannot be created, the write is skipped and retVal is unchanged.
            if (!parent.exists()) {
                try { parent.mkdirs(); } catch (final Exception e) {}
            }
            if (parent.exists()) {
                retVal &= TGVTrial.writeDateToFile(externalD, date);
            }
        }

        // Failures on the following locations don't affect the result.

        if (externalOldD.file != null && (externalOldD.date == null || externalOldD.date.compareTo(date) != 0)) {
            TGVTrial.writeDateToFile(externalOldD, date);
        }

        if (secondaryOldD.file != null && (secondaryOldD.date == null || secondaryOldD.date.compareTo(date) != 0)) {
            TGVTrial.writeDateToFile(secondaryOldD, date);
        }

        return retVal;
    }

    private static void readDateFromFile(final DateFromFile dateFromFile) {
        if (dateFromFile.file != null && dateFromFile.file.exists()) {
            try {
                FileInputStream in;
                in = new FileInputStream(dateFromFile.file);
                if (in != null) {
                    int totalRead = 0;
                    int fileLength = (int)dateFromFile.file.length();
                    // read() returns -1 at end of file, and masking turns that into 0xff. A file
                    // shorter than the header therefore fails the magic check.
                    int b = in.read() & 0xff; // S
                    b |= (in.read() & 0xff) << 8; // E
                    b |= (in.read() & 0xff) << 16; // C
                    b |= (in.read() & 0xff) << 24; // 0
                    // The constant is the four header bytes read little-endian, with 'S' as the
                    // low byte.
                    if (b == 0x30434553) {
                        b = in.read() & 0xff; // version
                        b |= (in.read() & 0xff) << 8;
                        b |= (in.read() & 0xff) << 16;
                        b |= (in.read() & 0xff) << 24;
                        // Versions up to this one are readable. A higher version sets oldVersion,
                        // and getStartDate treats that as expired.
                        if (b <= TGVTrial.version) {
                            // The payload is everything after the 8-byte header.
                            fileLength -= 8;
                            final byte [] bytes = new byte[fileLength];
                            int bytesRead;
                            for (; totalRead < fileLength; totalRead += bytesRead) {
                                bytesRead = in.read(bytes, totalRead, fileLength - totalRead);
                                if (bytesRead == 0) {
                                    break;
                                }
                            }
                            if (totalRead == fileLength) {
                                TGVTrial.garble(bytes);
                                final String str = new String(bytes, 0, totalRead);
                                if (str != null) {
                                    // Text that does not parse throws NumberFormatException, and
                                    // the catch below leaves date null.
                                    dateFromFile.date = new Date(Long.parseLong(str));
                                }
                            }
                        } else {
                            dateFromFile.oldVersion = true;
                        }
                    }
                    in.close();
                }
            } catch (final IOException ioe) {} catch (final Exception e) {}
        }
    }

    // Compare the dates and return the earlier to be used as the start date.
    private static Date combineDate(Date startDate, final DateFromFile fileData) {
        // This returns the earlier of two dates and tolerates null on either side, returning null
        // only if both are null.
        if (startDate == null) {
            startDate = fileData.date;
        } else if (fileData.date != null && startDate.compareTo(fileData.date) > 0) {
            startDate = fileData.date;
        }
        return startDate;
    }

    /**
     * For one location: date stays null if the file is missing or unreadable, and oldVersion is
     * set if a newer format wrote the file.
     */
    private static class DateFromFile {
        public Date date = null;
        public File file;
        public boolean oldVersion = false;

        public DateFromFile(final File file) {
            this.file = file;
        }
    }
};
