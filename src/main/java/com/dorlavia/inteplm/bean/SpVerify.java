/*
 * Serializable group of public string settings plus a list of string arrays, with no behavior of
 * its own.
 */
package com.dorlavia.inteplm.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpVerify implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public String strcheck; 

    /**
     * Starts as an empty ArrayList rather than null, so entries can be added without creating the
     * list first.
     */
    public List<String[]> strdomain = new ArrayList<String[]>(); 

    public String strDomainSource;  

    public String showdownloadclient;  

    public String autocheck;
    
	public String androidflowversion;

	public String androidisauthor;
    
    public String showdownloadandroidflow;
    //用户名
	public String username;
	
	public String trial;
}
