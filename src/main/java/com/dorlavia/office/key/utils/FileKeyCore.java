/*
 * Declares static native entry points into the fileKey library for encrypting, decrypting and
 * testing files and for reading setup data into a SetupInfo. The static block loads the library
 * when the class is first initialized, which must succeed before any native method can be called.
 */
package com.dorlavia.office.key.utils;

import com.dorlavia.office.key.model.SetupInfo;

public class FileKeyCore {
	static {
		try {
			// A missing library raises UnsatisfiedLinkError, which is an Error rather than an
			// Exception, so it passes this catch and the class fails to initialize.
			System.loadLibrary("fileKey");
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * loadModelData:向库中加入信息文件
	 * 
	 * 输入：
	 * pFileName：文件名
	 * 
	 */
	public static native String loadModelData(byte[] pFileName);

	/*
	 * encryptFile:对文件进行加密
	 * 
	 * 输入：
	 * pSourceFileName：源文件路径
	 * pDestFileName：加入密文需要生成的新文件路径
	 * 
	 * 返回值
	 * 错误码
	 * 
	 */

	public static native int navExtIntEncryptFile(byte[] pSourceFileName, byte[] pDestFileName);

	/*
	 * decryptFile:对文件进行解密
	 * 
	 * 输入：
	 * pSourceFileName：源文件路径
	 * pDestFileName：需要生成的新文件路径
	 * 
	 * 返回值
	 * 错误码
	 * 
	 */

	public static native int navExtIntDecryptFile(byte[] pSourceFileName, byte[] pDestFileName);

	/*
	 * isfileencrypt:判断文件在用户当前账号条件下是否是密文还是明文。
	 * 
	 * 输入：
	 * pSourceFileName：源文件路径
	 * 
	 */

	public static native int navExtIntIsFileEncrypt(byte[] pSourceFileName);
	
	
	/*
	 *  getsetupinfo:获取配置文件的信息，填入setupinfo
	 *  
	 *  输入：
	 *  pSourceFileName：源文件路径
	 *  
	 */
	public static native int navGetSetupInfo(byte[] pSourceFileName, SetupInfo setupinfo);

}
