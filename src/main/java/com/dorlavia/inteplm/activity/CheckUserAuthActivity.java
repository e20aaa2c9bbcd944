/*
 * Opens a file handed to the app by a VIEW intent, decrypts it when needed, and passes the
 * readable copy to a matching viewer activity. onCreate gets a File either by copying a content
 * URI into a temp folder (API 24+) or by turning the URI into a path. Either way it runs
 * CheckAuthTask, which picks a branch by FileType and asks FileKeyCore whether to decrypt. The
 * task records the chosen file in one of its decrypt fields and returns an OperateType.
 * onPostExecute then starts a viewer or shows a toast, and always finishes this activity. For IVA
 * models, checkIvaFiles walks the assembly XML and recursively gathers the referenced ivp/iva
 * files into the iva temp folder.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.eltalia.android.TeighaDwgActivity;
import com.renvaren.tgv.app.smartoffice.MyRenvarenViewer;
import com.seltanor.TiffImageViewer;
import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.bean.AsmInfo;
import com.dorlavia.inteplm.bean.FileType;
import com.dorlavia.inteplm.exception.DecryptErrorException;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.GetPathFromUri;
import com.dorlavia.inteplm.utils.PrefUtils;
import com.dorlavia.office.key.utils.FileKeyCore;

import prinovex.Android.osgViewer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class CheckUserAuthActivity extends BaseActivity {

	private static final String TAG = CheckUserAuthActivity.class
			.getSimpleName();
	Context mContext = this;

	/**
	 * The file last handed to CheckAuthTask. Both launch paths set it with an assignment inside
	 * the execute call.
	 */
	File targetFile;

	File transFormFolder;

	/**
	 * Handle to the running task; this is the only instance started per launch.
	 */
	AsyncTask<?, ?, ?> checkAuthTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Makes sure this folder exists on every creation, before any task runs.
		transFormFolder = new File(FileUtils.genalTransformFodule());
		if (!transFormFolder.exists()) {
			transFormFolder.mkdirs();
		}

		// Only VIEW intents start work; any other action leaves the activity open with no task and
		// no toast.
		if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			// On API 24+, content URIs often cannot be resolved to a file path, so their bytes are
			// copied locally. Other schemes, and older releases, go straight to path resolution.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && "content".equalsIgnoreCase(uri.getScheme())) {// android Nougat
				openFileWithAndroid7(uri);
			} else {
				startCheckAuthTask(uri);
			}
		}
	}


	/**
	 * Copies a content URI into a fresh temp folder under the provider's display name, then starts
	 * the task on that copy.
	 */
	private void openFileWithAndroid7(Uri uri) {
		try {
			String tmpPath = FileUtil.genalTmpFileFodule();
			File tmpFolder = new File(tmpPath);
			// The temp folder is wiped and recreated, so each call discards copies left by earlier
			// opens.
			if (tmpFolder.exists()) {
				FileUtils.deleteFile(tmpFolder);
			}
			tmpFolder.mkdirs();
			String displayname = GetPathFromUri.get_DISPLAY_NAME(mContext, uri);
			// Only the last path segment of the display name is kept, so the copy lands directly
			// inside tmpFolder. For example, "a/b/report.pdf" becomes "report.pdf".
			if (!TextUtils.isEmpty(displayname)) {
				displayname = new File(displayname).getName();
			}
			// A missing name, ".", or ".." cannot name a file inside the folder. The thrown
			// exception sends control to the fallback below.
			if (TextUtils.isEmpty(displayname) || ".".equals(displayname)
					|| "..".equals(displayname)) {
				throw new Exception("dont find filename");
			}
			File file = new File(tmpPath + File.separator + displayname);
			// fileCopy needs a FileInputStream because it copies through its channel. A stream of
			// another class fails the cast and also reaches the fallback.
			fileCopy(((FileInputStream) (getContentResolver().openInputStream(uri))), file);
			checkAuthTask = new CheckAuthTask().execute(targetFile = file);
		} catch (Exception e) {
			e.printStackTrace();
			startCheckAuthTask(uri);
		}
	}

	/**
	 * Resolves the URI to a filesystem path and runs the task on it. Existence is checked later,
	 * in doInBackground.
	 */
	private void startCheckAuthTask(Uri uri) {
		String sourceFilePath = GetPathFromUri.getPath(mContext, uri);
		if (!TextUtils.isEmpty(sourceFilePath)) {
			checkAuthTask = new CheckAuthTask().execute(targetFile = new File(
					sourceFilePath));
		} else {
			// No path means no task, so the activity stays on screen behind the toast.
			Toast.makeText(mContext, getString(R.string.cant_find_file_path),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 取得依赖关系
	 * 
	 * @param sourceFile
	 * @param decryptRootFile
	 */
	private void checkIvaFiles(File sourceFile, File decryptRootFile) {
		// Decrypted or copied dependencies go to "iva" under the app-private "setup" directory.
		// They are written flat under their own file names.
		File ivaTmpFolder = new File(mContext.getDir("setup", Context.MODE_PRIVATE)
				.getAbsolutePath() + "/iva");

		// FileKeyCore reads the decrypted assembly at this path and returns XML. Its "child"
		// elements list the parts and sub-assemblies.
		String xmlInfo = FileKeyCore.loadModelData(decryptRootFile
				.getAbsolutePath().getBytes());
		List<AsmInfo> entries = parseAsmInfos(xmlInfo);

		// Each child's FullFileName is cut to its base name. For example, "C:\models\gear.prt"
		// gives "gear". That name plus .ivp (for prt) or .iva (for asm) is looked up in the source
		// file's folder. If the name has no dot after its last backslash, substring throws. A
		// missing Type attribute also throws. The IVA branch in doInBackground catches both.
		for (AsmInfo entry : entries) {
			if (entry.type.toLowerCase().equalsIgnoreCase("prt")) {
				// 取得私有文件路径
				String fileName = entry.fullFileName.substring(
						entry.fullFileName.lastIndexOf("\\") + 1,
						entry.fullFileName.lastIndexOf("."));
				String ivpName = fileName + ".ivp";
				File currentIvpFile = new File(sourceFile.getParentFile(),
						ivpName);
				// Referenced files that are not beside the source are skipped without error.
				if (currentIvpFile.exists()) {
					// A result of 0 leads to decryption; any other value copies the file
					// unchanged.
					switch (FileKeyCore.navExtIntIsFileEncrypt(currentIvpFile
							.getAbsolutePath().getBytes())) {
					case 0:
						File decryptIvpFile = new File(ivaTmpFolder,
								currentIvpFile.getName());
						switch (FileKeyCore.navExtIntDecryptFile(
								currentIvpFile.getAbsolutePath().getBytes(),
								decryptIvpFile.getAbsolutePath().getBytes())) {
						case 0:
							break;

						default:
							// DecryptErrorException is thrown without a throws clause, so it is
							// unchecked. It unwinds the whole recursion to the catch in
							// doInBackground, which reports OPEN_FILE_ERROR.
							throw new DecryptErrorException();
						}
						break;
					default:
						File defaultIvpFile = new File(ivaTmpFolder,
								currentIvpFile.getName());
						FileUtils.fileChannelCopy(currentIvpFile,
								defaultIvpFile);
						break;
					}
				}
			} else if (entry.type.toLowerCase().equalsIgnoreCase("asm")) {
				// 取得调用IVA文件路径
				String fileName = entry.fullFileName.substring(
						entry.fullFileName.lastIndexOf("\\") + 1,
						entry.fullFileName.lastIndexOf("."));
				String ivaName = fileName + ".iva";
				File currentIvaFile = new File(sourceFile.getParentFile(),
						ivaName);
				// Sub-assemblies are handled like parts and then walked in turn. Their children
				// are still looked up in the root source file's folder.
				if (currentIvaFile.exists()) {
					// 判断是否加密
					switch (FileKeyCore.navExtIntIsFileEncrypt(currentIvaFile
							.getAbsolutePath().getBytes())) {
					case 0:
						File decryptIvaFile = new File(ivaTmpFolder,
								currentIvaFile.getName());
						switch (FileKeyCore.navExtIntDecryptFile(
								currentIvaFile.getAbsolutePath().getBytes(),
								decryptIvaFile.getAbsolutePath().getBytes())) {
						case 0:
							// Recurses on the decrypted sub-assembly so its own children are
							// gathered too.
							checkIvaFiles(sourceFile, decryptIvaFile);
							break;

						default:
							throw new DecryptErrorException();
						}
						break;

					default:
						File defaultIvaFile = new File(ivaTmpFolder,
								currentIvaFile.getName());
						FileUtils.fileChannelCopy(currentIvaFile,
								defaultIvaFile);
						// An unencrypted sub-assembly is copied first, then walked the same way.
						checkIvaFiles(sourceFile, defaultIvaFile);
						break;
					}
				}
			}

		}
	}

	/**
	 * @param assembly
	 *            xml
	 * @return
	 */
	private List<AsmInfo> parseAsmInfos(String assembly) {
		List<AsmInfo> entries = new ArrayList<AsmInfo>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Any parse error, or a null string, ends up in the catch. The entries read so far are
			// returned, so bad XML yields a shorter or empty list rather than a failure.
			parser.setInput(new StringReader(assembly));
			int eventType = parser.getEventType();
			entries = new ArrayList<AsmInfo>();
			AsmInfo info = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Only "child" start tags count, matched case-insensitively. Each one adds an
					// AsmInfo whose three fields come from attributes and are null when an
					// attribute is absent.
					if ("child".equalsIgnoreCase(name)) {
						info = new AsmInfo();
						entries.add(info);
						info.type = parser.getAttributeValue(null, "Type");
						info.displayName = parser.getAttributeValue(null,
								"DisplayName");
						info.fullFileName = parser.getAttributeValue(null,
								"FullFileName");
					}
					break;

				case XmlPullParser.END_TAG:
					break;

				default:
					break;
				}

				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return entries;
	}

	/**
	 * pdf文件操作
	 * 
	 * @param pdfFile
	 */
	private void openPdfFile(File pdfFile, String sourceFileName) {

		// The viewer gets a URI built from FileUtils.encodeFilePath. It also gets the original
		// name's prefix as "name", since the decrypted copy is named temp.pdf.
		Uri uri = Uri.parse(FileUtils.encodeFilePath(pdfFile));

		Intent intent = new Intent(CheckUserAuthActivity.this,
				MuPDFActivity.class);
		intent.putExtra("name", FileUtils.getFilePrefix(sourceFileName));
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);

	}

	/**
	 * Passes the original File as a Serializable extra (File implements Serializable) alongside
	 * the decrypted copy's URI.
	 */
	private void openImageFile(File decryptFile, File sourceFile) {

		Uri uri = Uri.parse(FileUtils.encodeFilePath(decryptFile));
		Intent intent = new Intent(CheckUserAuthActivity.this,
				FlowShowImageActivity.class);
		intent.setData(uri);
		intent.putExtra("sourceFile", sourceFile);
		startActivity(intent);
	}

	private void openTxtFile(File txtFile, File sourceFile) {
		Uri uri = Uri.parse(FileUtils.encodeFilePath(txtFile));

		Intent intent = new Intent(CheckUserAuthActivity.this,
				FlowShowTxtActivity.class);
		intent.setData(uri);
		intent.putExtra("sourceFile", sourceFile);
		startActivity(intent);

	}

	/**
	 * The DWG viewer takes plain strings: the readable copy's absolute path and the original file
	 * name.
	 */
	private void openDwgFile(File dwgFile, File sourceFile) {
		Intent intent = new Intent(mContext, TeighaDwgActivity.class);
		intent.putExtra("file", dwgFile.getAbsolutePath());
		intent.putExtra("sourceFile", sourceFile.getName());
		startActivity(intent);

	}

	/**
	 * Serves both IVA and IVP results; the decrypted path is a string extra.
	 */
	private void openIvaFile(File decryptFile, File sourceFile) {

		Intent intent = new Intent(CheckUserAuthActivity.this, osgViewer.class);
		intent.putExtra("file", decryptFile.getAbsolutePath());
		intent.putExtra("sourceFile", sourceFile.getName());
		startActivity(intent);
	}

	/**
	 * The parameter named targetFile shadows the field; only its name is sent.
	 */
	private void openTifFile(File decryptFile, File targetFile) {
		Uri uri = Uri.parse(FileUtils.encodeFilePath(decryptFile));
		Intent intent = new Intent(mContext, TiffImageViewer.class);
		intent.setData(uri);
		intent.putExtra("sourceFile", targetFile.getName());
		startActivity(intent);
	}

	private void openOfficeFile(File decryptFile, File targetFile) {
		Intent intent = new Intent(mContext, MyRenvarenViewer.class);
		// The MIME type comes from the original file's type string. The decrypted copy is passed
		// as a file URI.
		String ftypestr = FileUtils.parseImageType(targetFile);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				ftypestr);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(decryptFile), mimeType);
		startActivity(intent);
	}

	/**
	 * Runs the type check and decryption off the UI thread. It returns an OperateType that
	 * onPostExecute turns into a viewer launch or a message.
	 */
	private class CheckAuthTask extends AsyncTask<File, Void, OperateType> {
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask orders those two calls.
		 */
		private File sourceFile;
		/**
		 * 解密后的Office文件
		 */
		private File decryptOfficeFile;

		/**
		 * 解密后的Image文件
		 */
		private File decryptImageFile;

		private File decryptTxtFile;
		private File decryptPdfFile;
		private File decryptDwgFile;
		private File decryptIvaFile;
		private File decryptIvpFile;
		private File decryptTifFile;
		private String decryptFilePath;

		@Override
		protected OperateType doInBackground(File... files) {
			// Only the first argument is used; both callers pass exactly one file.
			File sourceFile = files[0];

			this.sourceFile = sourceFile;

			// A missing file ends the task at once with the generic open error.
			if (!sourceFile.exists()) {
				return OperateType.OPEN_FILE_ERROR;
			}
			FileType fileType = FileUtils.parseFileType(sourceFile);
			switch (fileType) {
			case PDF:// 查看pdf文件
				Log.d(TAG, "begin deencrypt file");
				int isPdfFileEncrypt = FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes());
				Log.d(TAG, "isPdfFileEncrypt :" + isPdfFileEncrypt);
				// Each type branch follows the same pattern. When the check returns 0, it retitles
				// the dialog, clears the fixed-name output, verifies the setup file, and decrypts.
				// A 0 decrypt result means success. Any other check result uses the source file as
				// it is.
				switch (isPdfFileEncrypt) {
				case 0:
					// The dialog belongs to the UI, and doInBackground runs on a worker thread, so
					// the title change is posted back.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					// Every encrypted PDF decrypts to the same name. Deleting first removes output
					// left by an earlier run before the new write.
					File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "temp.pdf");
					if (decryptFile.exists()) {
						decryptFile.delete();
					}
					// In this and the following type branches, the setup check runs only for
					// encrypted files. The IVA branch checks before testing encryption.
					if (!FileUtils.checkSetupFile(mContext)) {
						return OperateType.CHECK_CORMARK_ERROR;

					}
					int decryptResult = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
							decryptFile.getAbsolutePath().getBytes());
					Log.d(TAG, "decryptResult :" + decryptResult);
					switch (decryptResult) {
					case 0:
						decryptPdfFile = decryptFile;
						return OperateType.OPEN_PDF_FILE_SUCCESS;
					default:
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptPdfFile = sourceFile;
					return OperateType.OPEN_PDF_FILE_SUCCESS;
				}
			case IMAGE:// 查看Image格式的文件
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					String imageType = FileUtils.parseImageType(sourceFile);
					// An empty type string cannot name the temp file, so the open fails. Otherwise
					// a type of png, for example, gives temp.png.
					if (!"".equalsIgnoreCase(imageType)) {
						File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "temp." + imageType);
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptImageFile = decryptFile;
							return OperateType.OPEN_IMAGE_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptImageFile = sourceFile;
					return OperateType.OPEN_IMAGE_SUCCESS;
				}

			case DWG:// 查看Dwg格式的文件
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					String dwgType = FileUtils.parseImageType(sourceFile);
					if (!"".equalsIgnoreCase(dwgType)) {
						File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "temp." + dwgType);
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptDwgFile = decryptFile;
							return OperateType.OPEN_DWG_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptDwgFile = sourceFile;
					return OperateType.OPEN_DWG_SUCCESS;
				}
			case IVP:// 查看Ivp文件
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					String ivpType = FileUtils.parseImageType(sourceFile);
					if (!"".equalsIgnoreCase(ivpType)) {
						// IVP output keeps its original name and goes to the setup iva folder, not
						// the temp.<type> pattern.
						File decryptFile = new File(FileUtils.getSetupIvaFodule(mContext), sourceFile.getName());
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptIvpFile = decryptFile;
							return OperateType.OPEN_IVP_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptIvpFile = sourceFile;
					return OperateType.OPEN_IVP_SUCCESS;
				}
			case IVA:// 查看Iva文件
			{
				// Unlike the other branches, IVA requires the setup file even when the model is
				// not encrypted.
				if (!FileUtils.checkSetupFile(mContext)) {
					return OperateType.CHECK_CORMARK_ERROR;
				}
				int isIvaFileEncrypt = FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes());
				File ivaTmpFolder = FileUtils.getSetupIvaFodule(mContext);
				switch (isIvaFileEncrypt) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					File decryptIvaRootFile = new File(ivaTmpFolder, sourceFile.getName());
					switch (FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
							decryptIvaRootFile.getAbsolutePath().getBytes())) {
					case 0:
						// The catch covers DecryptErrorException and the substring or null
						// failures from the dependency walk. Any of them turns into
						// OPEN_FILE_ERROR.
						try {
							checkIvaFiles(sourceFile, decryptIvaRootFile);
							decryptIvaFile = decryptIvaRootFile;
							return OperateType.OPEN_IVA_SUCCESS;
						} catch (Exception e) {
							e.printStackTrace();
							return OperateType.OPEN_FILE_ERROR;
						}

					default:
						return OperateType.OPEN_FILE_ERROR;
					}
				// An unencrypted root is opened in place, and its dependencies are not gathered.
				default:
					decryptIvaFile = sourceFile;
					return OperateType.OPEN_IVA_SUCCESS;
				}
			}
			case TXT:// 和TXT相关的信息
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					String type = FileUtils.parseImageType(sourceFile);
					if (!"".equalsIgnoreCase(type)) {
						File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "temp." + type);
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptTxtFile = decryptFile;
							return OperateType.OPEN_TXT_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptTxtFile = sourceFile;
					return OperateType.OPEN_TXT_SUCCESS;
				}
			case TIF:// TIF文件相关授权
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));
						}
					});
					String type = FileUtils.parseImageType(sourceFile);
					if (!"".equalsIgnoreCase(type)) {
						File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "temp." + type);
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptTifFile = decryptFile;
							return OperateType.OPEN_TIF_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						return OperateType.OPEN_FILE_ERROR;
					}
				default:
					decryptTifFile = sourceFile;
					return OperateType.OPEN_TIF_SUCCESS;
				}
			case OFFICE:// Office文件的授权
				switch (FileKeyCore.navExtIntIsFileEncrypt(sourceFile.getAbsolutePath().getBytes())) {
				case 0:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pDialog.setTitleText(mContext.getString(R.string.tv_auth_decrypting));

						}
					});
					String type = FileUtils.parseImageType(sourceFile);
					if (!"".equalsIgnoreCase(type)) {
						// Office output uses its own "office." prefix, so it never collides with
						// temp.<type> files.
						File decryptFile = new File(FileUtils.genalSetupFodule(mContext), "office." + type);
						if (decryptFile.exists()) {
							decryptFile.delete();
						}

						if (!FileUtils.checkSetupFile(mContext)) {
							return OperateType.CHECK_CORMARK_ERROR;
						}

						int code = FileKeyCore.navExtIntDecryptFile(sourceFile.getAbsolutePath().getBytes(),
								decryptFile.getAbsolutePath().getBytes());

						switch (code) {
						case 0:
							decryptOfficeFile = decryptFile;
							return OperateType.OPEN_OFFICE_SUCCESS;
						default:
							return OperateType.OPEN_FILE_ERROR;
						}
					} else {
						// Same message as OPEN_FILE_ERROR, but reported through its own enum
						// value.
						return OperateType.OPEN_OFFICE_ERROR;
					}
				default:
					decryptOfficeFile = sourceFile;
					return OperateType.OPEN_OFFICE_SUCCESS;
				}
			case OTHER:
				return OperateType.UN_SUPPORT_FILE_OPEN;
			}
			// Reached only for a FileType value that no case above returns for.
			return OperateType.UN_SUPPORT_FILE_OPEN;

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancelling also closes this activity, since it has no screen of its own to show.
			CheckUserAuthActivity.this.finish();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the progress dialog that doInBackground retitles during decryption.
			showProgress();
		}

		@Override
		protected void onPostExecute(OperateType operateType) {
			super.onPostExecute(operateType);
			// Restores the default title before dismissing, so the next showProgress does not
			// start with the decrypting text.
			pDialog.setTitleText("请稍后...");
			dismissProgress();
			switch (operateType) {
			case FILE_TRANSFORM_ERROR:
				Toast.makeText(mContext,
						getString(R.string.msg_transform_file_error),
						Toast.LENGTH_LONG).show();
				break;

			case CHECK_ERROR:

				Toast.makeText(mContext,
						getString(R.string.msg_auth_open_file_error),
						Toast.LENGTH_LONG).show();
				break;
			case CHECK_CORMARK_ERROR:
				Toast.makeText(mContext, getString(R.string.msg_auth_background_check_cormark_error), Toast.LENGTH_LONG).show();	
				break;
			case LOGIN_AUTH_ERROR:

				Toast.makeText(mContext, getString(R.string.msg_auth_error),
						Toast.LENGTH_LONG).show();
				// Authorization failures also clear the saved login mark.
				PrefUtils.saveLoginMark(getApplicationContext(), false);
				break;
			case AUTH_OFFLINE_TIME_ERROR:

				Toast.makeText(mContext, getString(R.string.msg_auth_time_error),
						Toast.LENGTH_LONG).show();
				PrefUtils.saveLoginMark(getApplicationContext(), false);
				break;
			case DECRYPT_FILE_SUCCESS:
				File file = new File(decryptFilePath);
				File sf = new File(this.sourceFile.getAbsolutePath());
				openPdfFile(file, sf.getName());
				break;
			case UN_SUPPORT_FILE_OPEN:
				Toast.makeText(mContext,
						getString(R.string.msg_flow_download_open_file_error),
						Toast.LENGTH_SHORT).show();
				break;
			case OFFICE_TO_PDF_SUCCESS:
				checkAuth();
				openPdfFile(decryptOfficeFile, sourceFile.getName());
				break;
			case OPEN_FILE_ERROR:
				Toast.makeText(mContext, getString(R.string.msg_open_file_error),
						Toast.LENGTH_LONG).show();
				break;
			case OPEN_PDF_FILE_SUCCESS:
				// Each success case starts the matching viewer with the file the task recorded.
				// That file is the decrypted copy or the untouched source.
				checkAuth();
				openPdfFile(decryptPdfFile, sourceFile.getName());
				break;
			case OPEN_IMAGE_SUCCESS:
				checkAuth();
				openImageFile(decryptImageFile, sourceFile);
				break;
			case OPEN_DWG_SUCCESS:
				checkAuth();
				openDwgFile(decryptDwgFile, sourceFile);
				break;
			case OPEN_IVA_SUCCESS:
				checkAuth();
				openIvaFile(decryptIvaFile, sourceFile);
				break;
			case OPEN_IVP_SUCCESS:
				checkAuth();
				openIvaFile(decryptIvpFile, sourceFile);
				break;

			case OPEN_TXT_SUCCESS:
				checkAuth();
				openTxtFile(decryptTxtFile, sourceFile);
				break;
			case OPEN_TIF_SUCCESS:
				checkAuth();
				openTifFile(decryptTifFile, sourceFile);
				break;
			case OPEN_OFFICE_SUCCESS:
				checkAuth();
				openOfficeFile(decryptOfficeFile, sourceFile);
				break;
			case OPEN_OFFICE_ERROR:
				Toast.makeText(mContext, getString(R.string.msg_open_file_error),
						Toast.LENGTH_LONG).show();
				break;
			case NEED_DOWNLOAD_PDF: 
				Toast.makeText(mContext, "请重新下载源文件", Toast.LENGTH_LONG).show();
			default:
				break;
			}
			// Runs after every outcome, so this activity only routes to a viewer or shows one
			// toast and closes.
			finish();
		}

		private void checkAuth() {
		}

	}

	/**
	 * Outcomes that doInBackground reports to onPostExecute, each mapped there to a toast or a
	 * viewer launch.
	 */
	public enum OperateType {
		/**
		 * 非加密文件操作
		 */
		CHECK_UN_ENCRYPT_FILE_SUCCESS,

		/**
		 * 文件转换错误
		 */
		FILE_TRANSFORM_ERROR,
		/**
		 * 服务器授权错误
		 */
		CHECK_ERROR,

		/***
		 * 校验密钥和密钥错误
		 */
		CHECK_CORMARK_ERROR,
		LOGIN_AUTH_ERROR, 
		
		AUTH_OFFLINE_TIME_ERROR, 
		/**
		 * 解密成功
		 */
		DECRYPT_FILE_SUCCESS,
		/**
		 * 不支持打开的文件格式
		 */
		UN_SUPPORT_FILE_OPEN,
		
		OFFICE_TO_PDF_SUCCESS,
		/**
		 * 打开文件失败
		 */
		OPEN_FILE_ERROR,
		
		/**
		 * 打开PDF文件成功
		 */
		OPEN_PDF_FILE_SUCCESS,
		/**
		 * 打开IMAGE文件成功
		 */
		OPEN_IMAGE_SUCCESS,
		/**
		 * 打开DWG文件成功
		 */
		OPEN_DWG_SUCCESS,
		/**
		 * 打开IVA文件成功
		 */
		OPEN_IVA_SUCCESS,
		/**
		 * 打开IVP文件成功
		 */
		OPEN_IVP_SUCCESS,
		/**
		 * 打开TXT文件成功
		 */
		OPEN_TXT_SUCCESS,
		/**
		 * 打开TIF文件成功
		 */
		OPEN_TIF_SUCCESS,
		/**
		 * 打开Office文件成功
		 */
		OPEN_OFFICE_SUCCESS,
		/**
		 * 打开Office文件出错
		 */
		OPEN_OFFICE_ERROR,
		/**
		 * 需要重新下载源文件
		 */
		NEED_DOWNLOAD_PDF,;
	}

	/**
	 * Copies the whole input stream's channel into targetFile in one transferTo call from position
	 * 0. It closes the caller's stream as well, so the caller must not reuse it.
	 */
	public void fileCopy(FileInputStream sourceFile, File targetFile)
			throws Exception {
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(targetFile);
			inChannel = sourceFile.getChannel();
			outChannel = outStream.getChannel();

			// (content://...)-->InputStream input
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} finally {
			// The closes share one try, so an IOException from one skips the rest. It is only
			// printed, not rethrown.
			try {
				sourceFile.close();
				inChannel.close();
				outStream.close();
				outChannel.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
