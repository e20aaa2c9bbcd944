/*
 * Describes one entry in a file listing: a name, a data string, a path, folder and parent flags,
 * and mutable checked, encrypted, last-modified and thumbnail fields. The constructors fill
 * different subsets of these fields. Any field a constructor leaves out stays false or null.
 * Entries order by name ignoring case through compareTo, which lets Collections.sort or a TreeSet
 * arrange a listing alphabetically.
 */
package com.dorlavia.inteplm.bean;

public class FileInfo implements Comparable<FileInfo> {
	private String name;
	private String data;
	private String path;
	private boolean folder;
	private boolean parent;
	/**
	 * Checked and encrypted default to false when a constructor omits them. lastModifyTime and
	 * ThumbnailUrl default to null.
	 */
	private boolean isChecked = false;
	private boolean isEncrypt = false;
	private String lastModifyTime;
	private String ThumbnailUrl;
	
	public FileInfo(String n, String d, String p, boolean folder, boolean parent) {
		name = n;
		data = d;
		path = p;
		this.folder = folder;
		this.parent = parent;
	}
	/**
	 * Sets the thumbnail URL but leaves checked and encrypted false and lastModifyTime null.
	 */
	public FileInfo(String n, String d, String p, boolean folder, boolean parent,String ThumbnailUrl) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
        this.ThumbnailUrl =ThumbnailUrl;
    }
	public FileInfo(String n, String d, String p, boolean folder, boolean parent, boolean isChecked) {
		name = n;
		data = d;
		path = p;
		this.folder = folder;
		this.parent = parent;
		this.isChecked  = isChecked;
	}
	
	public FileInfo(String n, String d, String p, boolean folder, boolean parent, boolean isChecked, boolean isEncrypt) {
		name = n;
		data = d;
		path = p;
		this.folder = folder;
		this.parent = parent;
		this.isChecked  = isChecked;
		this.isEncrypt = isEncrypt;
	}
	/**
	 * This is the only constructor that sets every field.
	 */
	public FileInfo(String n, String d, String p, boolean folder, boolean parent, boolean isChecked, boolean isEncrypt, String lastModifyTime,String ThumbnailUrl) {
        name = n;
        data = d;
        path = p;
        this.folder = folder;
        this.parent = parent;
        this.isChecked  = isChecked;
        this.isEncrypt = isEncrypt;
        this.lastModifyTime = lastModifyTime;
        this.ThumbnailUrl =ThumbnailUrl;
    }

	public String getThumbnailUrl() {
        return ThumbnailUrl;
    }
    public void setThumbnailUrl(String thumbnailUrl) {
        ThumbnailUrl = thumbnailUrl;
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
     * Compares the lower-cased names, so "Docs" sorts before "notes" because "docs" precedes
     * "notes". A null name on this object throws IllegalArgumentException. A null name on the
     * argument fails with NullPointerException from toLowerCase.
     */
    public int compareTo(FileInfo o) {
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
