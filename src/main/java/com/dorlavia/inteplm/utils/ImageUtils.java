package com.dorlavia.inteplm.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class ImageUtils {

	/**
	 * Decodes the image file, sampled down by powers of two until it fits the screen.
	 */
	public static Bitmap bmpFromFile(File f, int screenWidth, int screenHeight, File sourceFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		int sample = 1;
		while (screenWidth > 0 && screenHeight > 0
				&& (options.outWidth / sample > screenWidth || options.outHeight / sample > screenHeight)) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}
}
