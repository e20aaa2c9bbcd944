/*
 * Sorts FileInfo entries by file-name suffix in ascending order, ignoring case.
 */
package com.dorlavia.inteplm.utils;

import com.dorlavia.inteplm.bean.FileInfo;

import java.util.Comparator;

public class CompratorFileBySuffix implements Comparator<FileInfo> {

	@Override
	public int compare(FileInfo first, FileInfo second) {
		String f1_suffix = FileUtils.getFileSuffix(first.getName());
		String f2_suffix = FileUtils.getFileSuffix(second.getName());
		// Operands are swapped here and the sign is flipped below, which keeps ascending order:
		// "doc" against "pdf" gives a positive diff, hence -1, so "doc" sorts first.
		int diff = f2_suffix.compareToIgnoreCase(f1_suffix);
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
