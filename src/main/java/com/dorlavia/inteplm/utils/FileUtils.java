/*
 * Path, file and archive helpers. The public folders (transform, log, unzip) are path strings
 * under <external storage>/<Constants.fileDir>. Setup files live in a private app directory, and
 * FileKeyCore checks the key file there. The other methods copy, unzip and delete files, split
 * names into prefix and suffix, and map a file's lowercase extension to a FileType.
 */
package com.dorlavia.inteplm.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.dorlavia.inteplm.bean.FileType;
import com.dorlavia.office.key.model.SetupInfo;
import com.dorlavia.office.key.utils.FileKeyCore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件夹和文件操作
 */
public class FileUtils {

	/**
	 * Only builds the string; callers such as CrashHandler create the folder themselves.
	 */
	private static String genalAppFodule(String name) {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ Constants.fileDir + File.separator + name;
	}

	public static String genalTransformFodule() {
		return genalAppFodule("transform");
	}

	public static String genalLogFileFodule() {
		return genalAppFodule("log");
	}

	/**
	 * 解压文件的文件夹
	 */
	public static String getTmpFodule() {
		return genalAppFodule("unzip");
	}

	/**
	 * 私有的setup文件夹: the key file setup.dll and the decrypted copies
	 */
	public static File genalSetupFodule(Context context) {
		// getDir creates the directory if it is missing, under the app's private data as
		// app_<suFolder>.
		return context.getDir(Constants.suFolder, Context.MODE_PRIVATE);
	}

	public static File getSetupIvaFodule(Context context) {
		File f = new File(genalSetupFodule(context), "iva");
		// The mkdirs result is not checked; the File is returned either way.
		f.mkdirs();
		return f;
	}

	/**
	 * 校验密钥文件: setup.dll is there and the file-key core accepts it
	 */
	public static boolean checkSetupFile(Context context) {
		File f = new File(genalSetupFodule(context), Constants.suFile);
		// The existence check comes first, so the native call only runs for a real file. A return
		// of 0 from navGetSetupInfo counts as a valid key.
		return f.exists()
				&& FileKeyCore.navGetSetupInfo(f.getAbsolutePath().getBytes(), new SetupInfo()) == 0;
	}

	public static boolean deleteFile(File file) {
		// Deletes depth-first, because File.delete fails on a non-empty directory. listFiles is
		// null for a plain file, which ends the recursion. Only the top file's delete result is
		// returned.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static void unZipFile(String zipPath, String destDir) {
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					// Directory entries are only created. File entries get their parent folders
					// made first, because an archive need not list a folder before its files.
					File target = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
						continue;
					}
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						// ZipInputStream signals end of stream at each entry boundary, so copy
						// stops after one entry. Only out is closed, because the zip stream must
						// stay open for the next entry.
						copy(in, out);
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buff = new byte[8192];
		int len;
		// Copies until end of stream in 8 KB steps. Neither stream is flushed or closed here, so
		// the caller owns both.
		while ((len = in.read(buff)) > 0) {
			out.write(buff, 0, len);
		}
	}

	/**
	 * The text before the last dot of the name, directories kept
	 */
	public static String getFilePrefix(String fileName) {
		// A dot counts only after the last separator: "dir/report.pdf" gives "dir/report",
		// "dir/a.b/file" stays whole since its dot 5 comes before separator 7, and ".bashrc" gives
		// "".
		int dot = fileName.lastIndexOf('.');
		return dot > fileName.lastIndexOf(File.separatorChar) ? fileName.substring(0, dot) : fileName;
	}

	public static String getFileSuffix(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// Uses the same rule: "a.tar.gz" gives "gz", and "README" or "dir.x/file" give "".
		return dot > fileName.lastIndexOf(File.separatorChar) ? fileName.substring(dot + 1) : "";
	}

	public static void fileChannelCopy(File source, File target) {
		try {
			FileChannel in = new FileInputStream(source).getChannel();
			FileChannel out = new FileOutputStream(target).getChannel();
			try {
				// Copies from position 0 over the source's size at the time of the call.
				// FileOutputStream has already truncated the target.
				in.transferTo(0, in.size(), out);
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String encodeFilePath(File file) {
		return Uri.fromFile(file).toString();
	}

	/**
	 * 小写的扩展名, "" when there is none
	 */
	public static String parseImageType(File file) {
		// Works for any extension, not just images: "Scan.JPG" gives "jpg".
		return getFileSuffix(file.getName()).toLowerCase();
	}

	public static FileType parseFileType(File file) {
		// Matching is on the lowercased suffix, so "REPORT.DOCX" maps to OFFICE. A name with no
		// extension gives "" and falls through to OTHER.
		String type = parseImageType(file);
		if (type.equals("pdf")) {
			return FileType.PDF;
		} else if (type.equals("jpg") || type.equals("jpeg") || type.equals("png")
				|| type.equals("gif") || type.equals("bmp")) {
			return FileType.IMAGE;
		} else if (type.equals("dwg")) {
			return FileType.DWG;
		} else if (type.equals("ivp")) {
			return FileType.IVP;
		} else if (type.equals("iva")) {
			return FileType.IVA;
		} else if (type.equals("txt")) {
			return FileType.TXT;
		} else if (type.equals("tif") || type.equals("tiff")) {
			return FileType.TIF;
		} else if (type.equals("doc") || type.equals("docx") || type.equals("xls")
				|| type.equals("xlsx") || type.equals("ppt") || type.equals("pptx")) {
			return FileType.OFFICE;
		}
		return FileType.OTHER;
	}

	public static String readTxt(File file) {
		try {
			// Reads the whole file into memory as UTF-8. On an I/O error it returns "", the same
			// as for an empty file.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
