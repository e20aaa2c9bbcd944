/*
 * Serializable description of a downloadable file, holding its path, main file name, numeric id, a
 * big-size flag and a modification time, all reached through getters and setters.
 */
package com.dorlavia.inteplm.bean;

import java.io.Serializable;

public class DownFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;
    private String FilePath="";
    private String MainFileName="";
    /**
     * Stays 0 until setFileId is called. The string fields start as empty, so their getters return
     * null only if a setter stores null.
     */
    private int fileId=0;
    private boolean isBigSize=false;
    private String modifyTime="";
    
    public void setFilePath(String FilePath){
        this.FilePath=FilePath;
    }
    public String getFilePath(){
        return this.FilePath;
    }
    
    public void setMainFileName(String MainFileName){
        this.MainFileName=MainFileName;
    }
    public String getMainFileName(){
        return this.MainFileName;
    }
    
    
    public void setIsBigSize(boolean isBigSize){
        this.isBigSize=isBigSize;
    }
    public boolean getIsBigSize(){
        return this.isBigSize;
    }
    
    public void setModifyTime(String modifyTime){
        this.modifyTime=modifyTime;
    }
    public String getModifyTime(){
        return this.modifyTime;
    }
    
    
    
    public int getFileId() {
        return fileId;
    }
    public void setFileId(int fileId) {
        this.fileId = fileId;
    }
    
    
}
