/*
 * Serializable carrier for the authorization status and authorization-file details a server
 * returns, all held as public strings.
 */
package com.dorlavia.inteplm.bean;

import java.io.Serializable;

/**
 *
 * @Description:		服务返回的  授权状态  以及授权文件信息
 */
public class DeviceCheckStatu  implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public String success;
	
	public String corpMark;

	public String authResult;
	
	public String nowKeyValue;
	
	public String openKeyValue;
	
	public String localCheckTime;
	
	public String authTime;
	
	public String systemTime;
	
	public String filelevelValue;

	// 水印功能
	public String iswatermark= "";
	public String watermarkfilemd5 ="";
	public String watermarkurl ="";
	
	/**
	 * Reports only authResult, the two key values, filelevelValue and corpMark. Fields that are
	 * null print as "null" through string concatenation.
	 */
	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder( DeviceCheckStatu.class.getSimpleName() + ":[" );
		str.append( "authResult:" + authResult + 
				" nowKeyValue:" + nowKeyValue + 
				" openKeyValue:" + openKeyValue + 
				" filelevelValue:" + filelevelValue +
				" corpMark:" + corpMark + " ]");

		return str.toString();
	}
}
