/*
 * Gathers the app's shared constants: folder and file names, server connection defaults, watermark
 * settings, stored-value keys and, in the nested Params class, the parameter names used when
 * passing values around. Most fields are final. However, port, VIR_DIR, ROOT_URL, ip,
 * isTrialVersion, ISWATERMARK, WATERMARKFILEMD5 and WATERMARKURL are plain mutable statics, so
 * they act as process-wide state that any code can overwrite, and the values written here are only
 * their starting values.
 */
package com.dorlavia.inteplm.utils;

public class Constants {

	/**
	 * 普通参数
	 */
	public  static final boolean DEBUG = true;
	/**
	 * On a case-sensitive file system fileDir and inteplmfolder name different folders, since only
	 * the case of their first letter differs.
	 */
	public  static final String fileDir = "inteplm";
	public  static final String inteplmfolder = "Inteplm";
	public  static final String sFont = "Fonts";
	public  static final String sSample = "Samples";
	public  static final String sFileName = "DwgViewer";
	public  static final String suFolder = "setup";
	public static final String suFile = "setup.dll";
	public static final String decryptFile = "temp.pdf";
	public static final String decryptImageFile = "temp.pdf";
	public static final String encryptFlag = "88436168bd65486e9f59734631e5f5a8";
	/**
	 * Held as strings, port included; ip and ROOT_URL start empty, and nothing in this class
	 * assigns them.
	 */
	public static String port="80";
	public static String VIR_DIR = "IntePLMApp";
	public static String ROOT_URL = "";
	public static String ip = "";
	
	public static boolean isTrialVersion = false;
	/**
	 * The watermark flag is a string, "0" for off and "1" for on, matching the rule noted at
	 * Params.ISWATERMARK, not a boolean.
	 */
	public static String ISWATERMARK = "0";// 默认为不加水印
	public static String WATERMARKFILEMD5 = "";// 默认为空
	/**
	 * Relative path with a query string and no host, so a base address has to be prepended to form
	 * a full URL.
	 */
	public static String WATERMARKURL = "handler/Download.ashx?operatetype=downloadwatermark";

	public static final String downloadfolder = "download";
	
	/**
	 * These are key names, not settings: INTEPLM_SERVER_PORT is "port", which differs from both
	 * the port field's value "80" and Params.PORT ("PORT").
	 */
	public static final String INTEPLM_IS_FIRST = "is_first";

	public static final String INTEPLM_SERVER_IP = "server_ip";

	public static final String INTEPLM_SERVER_PORT = "port";

	public static final String INTEPLM_SERVER_VISFOLDER = "vis_folder";

	public static final String INTEPLM_UPDATE_USERINFO = "inteplm_update_userinfo";
	
	public static final String INTEPLM_FINISH_ACTIVITY = "inteplm_finish_activity";

	/**
	 * 传值Key
	 */
	public static final class Params {
		/** 用户名 */
		public static final String LOGINNAME = "loginname";
		/** 密码 */
		public static final String LOGINPWD = "loginpwd";
		/** 是否记住密码 */
		public static final String REMEMBERPWD = "rememberpwd";
		/** 是否自动登录 */
		public static final String AUTOLOGIN = "autologin";
		/**
		 * DOMAIN验证结果
		 */
		public static final String DOMAINCHECK = "domaincheck";
		/**
		 * DOMAIN索引
		 */
		public static final String DOMAININDEX = "domainindex";
		/**
		 * DOMAIN名称
		 */
		public static final String DOMAINNAME = "domainname";
		/**
		 * 哪种状态的服务器下
		 */
		public static final String DOMAINSTATU = "domainstatu";

		/**
		 * These upper-case keys share names with the outer mutable fields but are only key
		 * strings: Params.VIR_DIR is "VIR_DIR", while Constants.VIR_DIR holds "IntePLMApp".
		 */
		public static final String IP = "IP";
		public static final String PORT = "PORT";
		public static final String VIR_DIR = "VIR_DIR";
		public static final String ROOT_URL = "ROOT_URL";

		public static final String TXT_NEWPWD = "txt_newpwd";
		public static final String TXT_CONFIRMPWD = "txt_confirmpwd";
		public static final String TXT_OLDPWD = "txt_oldpwd";

		/**
		 * 验证
		 */
		public static final String OPERATESTATE = "operateState";
		/**
		 * Keys match by exact string, so the mixed case in "operateState" and "SpVerify" must be
		 * kept.
		 */
		public static final String SPVERIFY = "SpVerify";

		/**
		 * 多语言化用
		 */
		public static final String INTEPLMLANGUAGE = "Inteplmlanguage";

		public static final String CUSTOMCOOKIE = "customcookie";

		public static final String ROOTID = "rootid";
		public static final String CONDITIONS = "conditions";
		public static final String ONSAVEFLAG = "onsaveflag";
		public static final String SORTPARAM = "sortParam";
		public static final String START = "start";
		public static final String LIMIT = "limit";
		/**
		 * 是否开启加水印：未开启（默认）：0 ； 开启：1
		 */
		public static final String ISWATERMARK = "iswatermark";
		/**
		 * 文件的md5值
		 */
		public static final String FILEMD5VALUE = "filemd5value";
		/**
		 * 水印图片的md5值
		 */
		public static final String WATERMARKFILEMD5 = "watermarkfilemd5";
		/**
		 * 水印图片路径
		 */
		public static final String WATERMARKURL = "watermarkurl";
		/**
		 * 手机型号
		 */
		public static final String DEVICETYPE = "devicetype";
		/**
		 * 设备ID
		 */
		public static final String DEVICEID = "deviceid";
		/**
		 * 终端
		 */
		public static final String DEVICE_TYPE = "User-Agent";
		/**
		 * 流程入口List
		 */
		public static final String TASKENTRY = "taskEntry";
		/**
		 * Uses camelCase like taskEntry; lowercasing it would produce a different key.
		 */
		public static final String MAILENTRY = "mailEntry";

		/**
		 * 流程所需参数
		 */
		public static final String TASKID = "taskid";
		public static final String TASKTITLE = "tasktitle";// 任务标题
		/**
		 * 是否开启流程入口
		 */
		public static final String FLOWMANAGERUSE = "flowmanageruse";
		/**
		 * 流程入口ID
		 */
		public static final String FLOWPOLICYID = "flowpolicyId";
		/**
		 * 流程入口标识
		 */
		public static final String FLOWTYPE = "flowType";
		/**
		 * 流程内页上限
		 */
		public static final String FLOWPAGELIMIT = "flowpagelimit";
		/**
		 * 任务/邮件列表信息
		 */
		public static final String TASKINFO = "taskInfo";
		public static final String MAILLIST = "mailList";
		/**
		 * 邮件需要参数
		 */
		public static final String APPLYREASON = "applyreason";// 申请原因
		public static final String APPLYSTARTDATE = "applystartdate";// 申请起始日期
		public static final String APPLYENDDATE = "applyenddate";// 申请终止日期
		public static final String ADDMAILTYPE = "addmailType";

		/**
		 * 删除所需参数
		 */
		public static final String ISMANAGERDEL = "ismanagerdel";
	}

}
