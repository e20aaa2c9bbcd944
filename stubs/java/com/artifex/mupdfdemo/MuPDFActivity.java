package com.artifex.mupdfdemo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

/**
 * Plain stand-in for the PDF viewer library's MuPDFActivity, which is not served: for an
 * ACTION_VIEW intent with a PDF's Uri and the extra "name" it shows the name and the number of
 * pages, counted by Apache PDFBox. It draws no page.
 */
public class MuPDFActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int pages;
		try (PDDocument document = PDDocument.load(new File(getIntent().getData().getPath()))) {
			pages = document.getNumberOfPages();
		} catch (Exception e) {
			Toast.makeText(this, "Cannot open document", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra("name") + "\n" + pages + " 页");
		setContentView(text);
	}
}
