/*
 * Sorts FileInfo entries newest first by the last-modified time of the file at each entry's path.
 */
package com.dorlavia.inteplm.utils;

import com.dorlavia.inteplm.bean.FileInfo;

import java.io.File;
import java.util.Comparator;

public class CompratorFileByLastModified implements Comparator<FileInfo> {

	@Override
	public int compare(FileInfo first, FileInfo second) {
		File f1 = new File(first.getPath());
		File f2 = new File(second.getPath());
		// A positive difference means first is newer, so it returns -1 and sorts earlier.
		long diff = f1.lastModified() - f2.lastModified();
		if (diff > 0)
			return -1;
		else if (diff == 0)
			return 0;
		else
			return 1;
	}
	
	@Override
	public boolean equals(Object object) {
		return true;
	}
	
}
