package com.dorlavia.inteplm.bean;

/**
 *
 * @Description: 登录结果状态
 *                  登录/错误等
 */
public enum LoginStatu
{
	LOGIN_FAILD,
	
	NETWORK_SERVER_ERROR,
	
	TRAIL_VERSION,
	
	USERNAME_PASSWORD_ERROR,
	
	NOT_BE_GRANT_MODEL,
	
	HAS_NOT_AUTH;
}
