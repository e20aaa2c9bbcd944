/*
 * Lists the outcomes of the startup check that decides whether the app may run, from success
 * through setup-file, server, login and authorization failures.
 */
package com.dorlavia.inteplm.bean;

/**
 *
 * @Description: 启动app  检查app是否允许启用的状态
 */
public enum CheckCorMarkStatu
{
	SETUP_FILE_NOT_EXSIST,
	
	CHECK_SUCCESS,
	
	LOGIN_AUTH_FOBIDDEN,
	
	SERVER_AUTH_ERROR,
	
	LOGIN_AUTH_ERROR,
	
	SERVER_CHECK_NOT_PASS,
	
	SERVER_NO_RECORD,
	
	READ_SETUP_ERROR,
	
	CHECK_CORMARK_ERROR,
	
	CHECK_AUTH_TIME_ERROR;
}
