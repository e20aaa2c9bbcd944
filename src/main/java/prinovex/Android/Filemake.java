/*
 * Creates the PrinoVex, Fonts and Samples folders under the external storage root and copies every
 * raw resource into them. The folder and extension for each file come from the resource name.
 * makeDirAndCopy does this only when the object was built with flag 0, storage is mounted and at
 * least one of the two folders is missing, and it then calls copyResToSDcard. InputFontFile is a
 * separate copy of a single resource and is not called from this class.
 */
package prinovex.Android;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

/**
 * 生成文件并且拷贝shx文件以及示范模型资源到指定路径
 */
public class Filemake{
	private String sFileName = "PrinoVex";
	private String sFont = "Fonts";
	private String sSample = "Samples";
	/**
	 * Only 0 enables makeDirAndCopy; any other value makes it return at once.
	 */
	int flag;
	public Filemake(int flag) {
		this.flag = flag;
	}

	/*
	 * 生成所需要的文件夹及拷贝必要文件资源
	 */
	public void makeDirAndCopy(Context context) {
		if(this.flag != 0) return;
		
		Log.d( "makefile", Environment.getExternalStorageState());
		// Only MEDIA_MOUNTED passes, so storage that is read-only or absent skips all work.
		if( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)   ){     //判断是否有SD卡  	
			
			File sdCardDir = Environment.getExternalStorageDirectory();     //使用getExternalStorageDirectory 方法获取根目录
	
			String sdpath = sdCardDir.getAbsolutePath();      //获取SD卡根目录路径
			
			String DwgFilePath = sdpath + "/" + sFileName  ; 		//定义要生成的文件夹名称
			String Fontspath = sdpath + "/" + sFileName + "/" + sFont ;
			String Samplepath = sdpath + "/" + sFileName + "/" + sSample ;
			File Fontsfoder = new File(Fontspath);
			File Samplesfoder = new File(Samplepath);
			// If either folder is missing, both are created (mkdirs does nothing for an existing
			// one) and every resource is copied again. If both exist, nothing is copied, even if
			// files inside are missing.
			if(!Fontsfoder.exists()||!Samplesfoder.exists()){ 			//判断是否已存在
				Fontsfoder.mkdirs();  	
				Samplesfoder.mkdirs();
				copyResToSDcard(context,DwgFilePath); 				//拷贝文件资源
			}		
		}
	}
	
	/**
	 * Writes raw resource resId to fontfile, replacing any existing content.
	 */
	public void InputFontFile(Context context ,File fontfile ,int resId)  
	{
		BufferedInputStream bin = null;
		BufferedOutputStream bout = null;
		int length=0;
				
		try {
			
			if(!fontfile.exists())		//判断文件是否已经在指定路径下存在
			{
				fontfile.createNewFile();
			}
			InputStream in =  context.getResources().openRawResource(resId);
			bin = new BufferedInputStream(in);
			length=in.available();
			// available() is only an estimate and may be 0. A zero-length buffer would make read
			// return 0 forever, never -1, so the loop could not end; the minimum of 1 prevents
			// that.
			byte [] buffer = new byte[Math.max(length, 1)];
			// FileOutputStream truncates the file, so existing content is replaced rather than
			// appended.
			OutputStream out = new FileOutputStream(fontfile);
			
			bout = new BufferedOutputStream(out);
			
			int len = bin.read(buffer);
			while(len!=-1)
			{
				bout.write(buffer, 0, len);
				len=bin.read(buffer);
				
			}	
		}
		catch(FileNotFoundException e){
			e.printStackTrace();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		// The streams are closed only here, after the copy or its failure. Closing bout is what
		// flushes its buffered bytes to the file.
		try{
			if(bin!=null)
				bin.close();
			if(bout != null)
				bout.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		
	}
	
	/*
	 * 复制所需要的文件资源
	 */
	public void copyResToSDcard(Context context, String fileDir) {
		// Reflection over R.raw yields every raw resource name. getIdentifier then resolves each
		// name back to its id in the running package.
		Field[] raw = R.raw.class.getFields();
		for (Field r : raw) {
			BufferedOutputStream OutputStream = null;
			BufferedInputStream InputStream = null;

			try {
				String resname = r.getName();
				int id = context.getResources().getIdentifier(resname, "raw",
						context.getPackageName());

				// output

				String fullname ;

					// adinit goes to the root as .dat, sim* to Fonts as .ttf, sample* to Samples
					// as .dwg, and everything else to Fonts as .shx. For example, sample1 becomes
					// PrinoVex/Samples/sample1.dwg.
					if ( resname.equals("adinit")){
					fullname = fileDir + "/" +  resname +".dat";
					}
					else if (resname.startsWith("sim")){
						fullname = fileDir + "/" + sFont + "/" +  resname +".ttf";
					}
					else if (resname.startsWith("sample")){
						fullname = fileDir + "/" + sSample + "/" +  resname +".dwg";
					}
					else{
						fullname = fileDir + "/" + sFont + "/" +  resname +".shx";
					}

				OutputStream = new BufferedOutputStream(
						new FileOutputStream(new File(fullname)));

				InputStream = new BufferedInputStream(
						context.getResources().openRawResource(id));

				// Copies in 20 KB chunks until read returns -1.
				byte[] buff = new byte[20 * 1024];
				int len = 0;
				while ((len = InputStream.read(buff)) > 0) {
					OutputStream.write(buff, 0, len);
				}
				OutputStream.flush();
				OutputStream.close();
				InputStream.close();
			} catch (Exception e) {
				// A failure affects only the current resource; the loop goes on to the next field.
				e.printStackTrace();
			}
			// After a failed copy this closes what the try left open; after a copy both are closed already.
			try {
				if (InputStream != null)
					InputStream.close();
				if (OutputStream != null)
					OutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}


}
