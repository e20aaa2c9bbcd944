/*
 * Drives TiffImageViewer under Robolectric with a view intent whose data is a file Uri and whose
 * "sourceFile" extra gives the title. One case writes a real two-page TIFF through the ImageIO
 * TIFF writer and checks that only the first page is shown, pixel for pixel and at its own size.
 * The other case feeds bytes that are not a TIFF and expects a toast and the activity finishing.
 */
package com.seltanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TiffImageViewerTest {

    /**
     * Builds an opaque RGB page filled with one colour, so every pixel decodes back to that colour
     * with full alpha.
     */
    private static BufferedImage page(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        return image;
    }

    @Test
    public void showsTheFirstPageOfATwoPageTiffAtItsSize() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File tiff = new File(context.getCacheDir(), "scan.tif");
        // The first page is 7×5 in one blue, and its bottom-right pixel (6,4) is then set to red,
        // so a flipped, cropped or scaled decode shows a wrong colour at one of the two checked
        // corners.
        BufferedImage first = page(7, 5, 0x3366CC);
        first.setRGB(6, 4, 0xFF0000);
        // Takes the first TIFF writer that ImageIO registers; next() throws if the running JDK has
        // none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
            writer.setOutput(out);
            // The sequence calls write both images as pages of one multi-page file, and
            // endWriteSequence completes that file inside the try, before the stream closes.
            writer.prepareWriteSequence(null);
            writer.writeToSequence(new IIOImage(first, null, null), null);
            // The 3×3 green second page differs in size and colour, so showing it instead of page
            // one fails the width, height and pixel checks.
            writer.writeToSequence(new IIOImage(page(3, 3, 0x00FF00), null, null), null);
            writer.endWriteSequence();
        }

        Intent intent = new Intent(context, TiffImageViewer.class)
                .setData(Uri.fromFile(tiff)).putExtra("sourceFile", "drawing.tif");
        // setup() takes the activity through create, start and resume, so the image is in place
        // before any view is read.
        TiffImageViewer viewer = Robolectric.buildActivity(TiffImageViewer.class, intent).setup().get();

        assertEquals("drawing.tif", ((TextView) viewer.findViewById(R.id.tv_title)).getText().toString());
        // The cast expects a BitmapDrawable on R.id.img; any other drawable fails the test here.
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(7, shown.getWidth());
        assertEquals(5, shown.getHeight());
        // getPixel returns ARGB, so 0x3366CC, written as plain RGB, reads back as 0xFF3366CC.
        assertEquals(0xFF3366CC, shown.getPixel(0, 0));
        assertEquals(0xFFFF0000, shown.getPixel(6, 4));
    }

    @Test
    public void aFileThatIsNoTiffClosesWithAToast() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File other = new File(context.getCacheDir(), "scan2.tif");
        // The file has a .tif name but starts with a PDF header, so only a check of its content
        // can reject it.
        Files.write(other.toPath(), "%PDF-1.4 not a tiff".getBytes());
        Intent intent = new Intent(context, TiffImageViewer.class)
                .setData(Uri.fromFile(other)).putExtra("sourceFile", "scan2.tif");
        TiffImageViewer viewer = Robolectric.buildActivity(TiffImageViewer.class, intent).setup().get();
        // The toast text and isFinishing together show that the viewer gave up during setup
        // instead of showing an empty image.
        assertEquals("无法打开图片", ShadowToast.getTextOfLatestToast());
        assertTrue(viewer.isFinishing());
    }
}
