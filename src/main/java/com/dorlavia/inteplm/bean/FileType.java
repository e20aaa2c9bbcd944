package com.dorlavia.inteplm.bean;

/**
 *
 * @Description: 文件类型
 */
public enum FileType {
	OFFICE,PDF,IMAGE,DWG,IVP,IVA,TXT,TIF,OTHER;
}
