/*
 * Static holder for the watermark image URL, plus a factory for Universal Image Loader options
 * that cache in memory and on disk.
 */
package com.dorlavia.watermark;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 水印图片的地址和显示参数
 */
public class Options {
	private static String imgUrl;

	public static String getImgUrl() {
		return imgUrl;
	}

	public static void setImgUrl(String url) {
		imgUrl = url;
	}

	public static DisplayImageOptions getWaterMarkOptions() {
		// A new options object is built on each call.
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
