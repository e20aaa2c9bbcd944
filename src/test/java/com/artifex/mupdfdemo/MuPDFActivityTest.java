/*
 * Checks under Robolectric that the PDF screen shows the name from the "name" extra and the page
 * count of the file it opens.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuPDFActivityTest {

    @Test
    public void showsTheNameAndThePageCount() throws Exception {
        // Builds a real three-page PDF with PDFBox in the app's cache directory, so the activity
        // opens a file with a known page count.
        Context context = RuntimeEnvironment.getApplication();
        File pdf = new File(context.getCacheDir(), "office.pdf");
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                document.addPage(new PDPage());
            }
            document.save(pdf);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf), context, MuPDFActivity.class)
                .putExtra("name", "report");
        // setup() runs the activity through create, start and resume, so its content view is in
        // place when it is read.
        MuPDFActivity activity = Robolectric.buildActivity(MuPDFActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of the content frame must be a TextView holding the name, a line break,
        // then the count and the page suffix, e.g. "report\n3 页" for three pages.
        assertEquals("report\n3 页", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
