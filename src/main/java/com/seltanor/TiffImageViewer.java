/*
 * Decodes a TIFF through native calls and shows the resulting ARGB pixels in an ImageView, with a
 * back button that closes the screen; if opening fails, it shows a toast and closes.
 */
package com.seltanor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarefen.BrareFen;

/**
 * Shows the first page of a TIFF file (data: its Uri) at its own size, titled with the extra
 * "sourceFile" (the original name).
 */
public class TiffImageViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_tiff_view);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("sourceFile"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		int[] pixels = null;
		int width = 0, height = 0;
		// Only a result of 0 counts as opened; the size and pixels are read between open and
		// close, and otherwise pixels stays null.
		if (BrareFen.nativeTiffOpen(getIntent().getData().getPath()) == 0) {
			width = BrareFen.nativeTiffGetWidth();
			height = BrareFen.nativeTiffGetHeight();
			pixels = BrareFen.nativeTiffGetBytes();
			BrareFen.nativeTiffClose();
		}
		// This check covers both a failed open and a null pixel array, and returning here keeps
		// createBitmap from running without pixels.
		if (pixels == null) {
			Toast.makeText(this, "无法打开图片", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// createBitmap takes one int per pixel in row order, so the array must hold width times
		// height values, e.g. 5000 for a 100 by 50 image.
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		((ImageView) findViewById(R.id.img)).setImageBitmap(bitmap);
	}
}
