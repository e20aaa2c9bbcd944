package com.dorlavia.inteplm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {

	/**
	 * value, or defValue when value is null or empty
	 */
	public static String propString(String value, String defValue) {
		return value == null || value.length() == 0 ? defValue : value;
	}

	public static String calculateFileSize(long fileSize) {
		return MyTextUtils.calculateFileSize(fileSize);
	}

	/**
	 * 文件时间, e.g. 2024-05-01 13:45
	 */
	public static String transfromFileTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}
}
