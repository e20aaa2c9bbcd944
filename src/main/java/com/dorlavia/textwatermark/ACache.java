/*
 * A disk cache for bitmaps in <cacheDir>/ACache, a folder that get creates. put writes the bitmap
 * as PNG to a file named by the key's hashCode, so putting the same key again replaces that file.
 */
package com.dorlavia.textwatermark;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存：以键名保存在应用缓存目录下的 ACache 文件夹中（PNG）
 */
public class ACache {
	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * 保存图片；写入失败时只打印异常
	 */
	public void put(String key, Bitmap value) {
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 has no effect on the output.
				value.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
