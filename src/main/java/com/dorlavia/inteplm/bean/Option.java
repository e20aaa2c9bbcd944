/*
 * Same shape as FileInfo without the thumbnail: a listing entry with a name, data, path, folder
 * and parent flags, and mutable checked, encrypted and last-modified state. The four constructors
 * each add one field to the previous one's arguments, in the order isChecked, isEncrypt,
 * lastModifyTime. compareTo orders entries by name ignoring case.
 */
package com.dorlavia.inteplm.bean;

public class Option implements Comparable<Option> {
    private String name;
    private String data;
    private String path;
    private boolean folder;
    private boolean parent;
    private boolean isChecked = false;
    private boolean isEncrypt = false;
    private String lastModifyTime;

    public Option(String n, String d, String p, boolean folder, boolean parent) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
    }

    public Option(String n, String d, String p, boolean folder, boolean parent, boolean isChecked) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
        this.isChecked  = isChecked;
    }
    
    public Option(String n, String d, String p, boolean folder, boolean parent, boolean isChecked, boolean isEncrypt) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
        this.isChecked  = isChecked;
        this.isEncrypt = isEncrypt;
    }
    /**
     * This is the only constructor that fills every field.
     */
    public Option(String n, String d, String p, boolean folder, boolean parent, boolean isChecked, boolean isEncrypt, String lastModifyTime) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
        this.isChecked  = isChecked;
        this.isEncrypt = isEncrypt;
        this.lastModifyTime = lastModifyTime;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

    public void setChecked(boolean ckecked){
        isChecked = ckecked;
    }
    
    public boolean isChecked(){
        return isChecked;
    }
    
    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getPath() {
        return path;
    }

    public boolean isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    /**
     * Lower-cases both names before comparing, so "Alpha" and "alpha" return 0, and a TreeSet
     * would keep only one of them. Throws IllegalArgumentException when this name is null. A null
     * name on the argument throws NullPointerException.
     */
    public int compareTo(Option o) {
        if (this.name != null)
            return name.toLowerCase().compareTo(o.getName().toLowerCase());
        else
            throw new IllegalArgumentException();
    }

    public boolean isFolder() {
        return folder;
    }

    public boolean isParent() {
        return parent;
    }
}
