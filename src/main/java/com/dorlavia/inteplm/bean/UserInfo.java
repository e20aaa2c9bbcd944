/*
 * Serializable user record with an id, account, user name, password, station details, role id and
 * name, and a can-view-all value. Each is a private field with its own getter and setter. Every
 * field starts with a default value, so getters return null only after a setter stores null.
 */
package com.dorlavia.inteplm.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
    /**
     * -1 marks a record whose id was never set. The other int fields start at 0 and the string
     * fields start as empty.
     */
    private int UserID=-1;
    private String Account="";
    private String UserName="";
    private int StationID=0;
    private int CanViewAll=0;
    private String StationName="";
    private String StationArea="";
    private String StationAddr="";
    private String STATIONPHONE="";
    private int RoleID=0;
    private String RoleName="";
    /**
     * Kept as the exact string passed to setPassword. Because the field is not transient, it is
     * part of the serialized form.
     */
    private String Password="";
    
    public void setUserID(int UserID){
        this.UserID=UserID;
    }
    public int getUserID(){
        return this.UserID;
    }
    
    public void setAccount(String Account){
        this.Account=Account;
    }
    public String getAccount(){
        return this.Account;
    }
    public void setUserName(String UserName){
        this.UserName=UserName;
    }
    public String getUserName(){
        return this.UserName;
    }
    public void setStationID(int StationID){
        this.StationID=StationID;
    }
    public int getStationID(){
        return this.StationID;
    }
    public void setCanViewAll(int CanViewAll){
        this.CanViewAll=CanViewAll;
    }
    public int getCanViewAll(){
        return this.CanViewAll;
    }
    
    public void setStationName(String StationName){
        this.StationName=StationName;
    }
    public String getStationName(){
        return this.StationName;
    }
    public void setStationArea(String StationArea){
        this.StationArea=StationArea;
    }
    public String getStationArea(){
        return this.StationArea;
    }
    public void setStationAddr(String StationAddr){
        this.StationAddr=StationAddr;
    }
    public String getStationAddr(){
        return this.StationAddr;
    }
    public void setRoleID(int RoleID){
        this.RoleID=RoleID;
    }
    public int getRoleID(){
        return this.RoleID;
    }
    
    public void setRoleName(String RoleName){
        this.RoleName=RoleName;
    }
    public String getRoleName(){
        return this.RoleName;
    }
    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        Password = password;
    }
    public String getSTATIONPHONE() {
        return STATIONPHONE;
    }
    public void setSTATIONPHONE(String sTATIONPHONE) {
        STATIONPHONE = sTATIONPHONE;
    }
    
}
