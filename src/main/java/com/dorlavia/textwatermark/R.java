package com.dorlavia.textwatermark;

/**
 * 自定义编译生成R.java
 */
public final class R {
	public static final class style {
		public static final int AppBaseTheme=0x7f050002;
		public static final int AppTheme=0x7f050003;
	}
	public static final class string {
		public static final int app_name=0x7f040018;
	}
	public static final class drawable {
		public static final int ic_launcher=0x7f020019;
	}
}
