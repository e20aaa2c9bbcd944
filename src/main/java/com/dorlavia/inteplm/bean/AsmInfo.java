/*
 * Serializable record of three public strings: a type, a full file name and a display name.
 */
package com.dorlavia.inteplm.bean;

import java.io.Serializable;

public class AsmInfo implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String type;
	
	public String fullFileName;

	public String displayName;
}
