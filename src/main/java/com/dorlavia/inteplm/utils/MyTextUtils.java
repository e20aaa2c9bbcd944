/*
 * Formats values for display: byte counts become B/KB/MB/GB strings through one shared two-decimal
 * pattern, calendar fields become zero-padded "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" text, and gender
 * text is mapped to and from "0"/"1" codes.
 */
package com.dorlavia.inteplm.utils;

import java.text.DecimalFormat;

public class MyTextUtils {

	/**
	 * Pattern ".00" shows exactly two decimals and rounds half-even, so 1536 bytes gives "1.50 KB"
	 * and 1025 bytes gives "1.00 KB".
	 */
	public static DecimalFormat df=new DecimalFormat(".00");
	
	 /**
	  * Each tier divides by 1024 once more; exactly 1024 bytes stays "1024 B", and 1024*1024*1024
	  * bytes or more fall into GB, e.g. 1073741824 gives "1.00 GB".
	  */
	 public static String calculateFileSize(long fileSize) {
	        //计算文件的大小，如果大于1024字节表示就换算成kb
	        if(fileSize<=1024){
	            //字节的大小
	            return fileSize+" B";
	        }else if(fileSize>1024 && fileSize<=1024*1024){
	            //kb的大小
	            return df.format((double)fileSize/1024)+" KB";
	        }else if(fileSize>1024*1024 && fileSize<1024*1024*1024){
	            return df.format((double)fileSize/1024/1024)+" MB";
	        }else{
	            return df.format((double)fileSize/1024/1024/1024)+" GB";
	        }
	    } 
	 /**
		 * 时间格式化
		 * @param year
		 * @param month
		 * @param day
		 * @param hour
		 * @param minutes
		 * @param seconds
		 * @return
		 */
		public static String parseDateTime(int year,int month,int day,int hour,int minutes,int seconds){
			try {
				StringBuffer dtBuffer=new StringBuffer();
				dtBuffer.append(year);
				dtBuffer.append("-");
				// month is taken as zero-based and shifted by one before padding, so month 0 with
				// day 5 yields "-01-05".
				if (month+1<10) {
					dtBuffer.append("0"+(month+1));
				}else {
					dtBuffer.append(month+1);
				}
				dtBuffer.append("-");
				if (day<10) {
					dtBuffer.append("0"+day);
				}else {
					dtBuffer.append(day);
				}
				dtBuffer.append(" ");
				if (hour<10) {
					dtBuffer.append("0"+hour);
				}else {
					dtBuffer.append(hour);
				}
				dtBuffer.append(":");
				if (minutes<10) {
					dtBuffer.append("0"+minutes);
				}else {
					dtBuffer.append(minutes);
				}
				return dtBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		/**
		 * 时间格式化
		 * @param year
		 * @param month
		 * @param day
		 * @return
		 */
		public static String parseDate(int year,int month,int day){
			try {
				StringBuffer dtBuffer=new StringBuffer();
				dtBuffer.append(year);
				dtBuffer.append("-");
				// Same zero-based month shift as parseDateTime, e.g. (2020, 11, 3) gives
				// "2020-12-03".
				if (month+1<10) {
					dtBuffer.append("0"+(month+1));
				}else {
					dtBuffer.append(month+1);
				}
				dtBuffer.append("-");
				if (day<10) {
					dtBuffer.append("0"+day);
				}else {
					dtBuffer.append(day);
				}
				return dtBuffer.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}
		
		/**
		 * 性别转换成数值
		 * @param gender
		 * @return
		 */
		public static String getGenderNum(String gender){
			// Only the exact string "男" maps to "0"; any other input, null included, maps to "1".
			return "男".equals(gender)?"0":"1";
		}
		/**
		 * 数值转换成性别
		 * @param genderNum
		 * @return
		 */
		public static String getGenderStr(String genderNum){
			// Only "0" gives "男"; anything else, null included, gives "女".
			return "0".equals(genderNum)?"男":"女";
		}
}
