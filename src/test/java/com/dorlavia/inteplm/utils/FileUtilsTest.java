/*
 * Pins down how FileUtils cuts a name at its extension and maps extensions to FileType; the test
 * never creates the files it names.
 */
package com.dorlavia.inteplm.utils;

import static org.junit.Assert.assertEquals;

import com.dorlavia.inteplm.bean.FileType;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The name rules the file routing rests on: prefix, suffix and type, for names and paths. */
@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

    @Test
    public void prefixAndSuffixTakeTheLastDotOfTheNameOnly() {
        // The dot in the directory "a.b" is ignored, because only a dot after the last slash
        // counts, so a path without an extension comes back whole.
        assertEquals("/a.b/model", FileUtils.getFilePrefix("/a.b/model.iva"));
        assertEquals("/a.b/model", FileUtils.getFilePrefix("/a.b/model"));
        assertEquals("12_part.v2", FileUtils.getFilePrefix("12_part.v2.zip"));
        assertEquals("", FileUtils.getFileSuffix("/a.b/model"));
        // The suffix drops the dot and keeps its case.
        assertEquals("PDF", FileUtils.getFileSuffix("x.PDF"));
    }

    @Test
    public void typesFollowTheExtensionInAnyCase() {
        assertEquals(FileType.PDF, FileUtils.parseFileType(new File("a.PDF")));
        assertEquals(FileType.IMAGE, FileUtils.parseFileType(new File("a.jpeg")));
        assertEquals(FileType.TIF, FileUtils.parseFileType(new File("a.tiff")));
        assertEquals(FileType.OFFICE, FileUtils.parseFileType(new File("a.Xlsx")));
        assertEquals(FileType.OTHER, FileUtils.parseFileType(new File("a.zip")));
        // Without a dot the type falls to OTHER and the image type is empty.
        assertEquals(FileType.OTHER, FileUtils.parseFileType(new File("noextension")));
        assertEquals("", FileUtils.parseImageType(new File("noextension")));
    }
}
