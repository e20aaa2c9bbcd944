/*
 * Creates a DwgViewer folder with Fonts and Samples subfolders on external storage and fills it
 * from the app's raw resources. makeDirAndCopy checks the flag and the storage state, makes the
 * folders, then hands the root path to copyResToSDcard, which picks each resource's target path
 * from its name. InputFontFile separately copies one resource into a given file. Errors are
 * printed and never thrown, so callers get no failure signal.
 */
package com.eltalia.android;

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

public class Filemake {
	
	private String sFileName="DwgViewer";
	private String sFont="Fonts";
	private String sSample="Samples";
	/**
	 * Only the value 0 lets makeDirAndCopy do anything.
	 */
	int flag;
	
	public Filemake(int flag){
		this.flag=flag;
		
	}
	public void makeDirAndCopy(Context context) {
		
		if(flag==0){
			Log.d("makefile",Environment.getExternalStorageState());
			if(Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)){
				
				File sdCardDir=Environment.getExternalStorageDirectory();
				String sdpath=sdCardDir.getAbsolutePath();
				String DwgFilePath=sdpath+"/"+sFileName;
				String Fontspath=sdpath+"/"+sFileName+"/"+sFont;
				String Samplepath=sdpath+"/"+sFileName+"/"+sSample;
				File Fontsfoder=new File(Fontspath);
				File Samplesfoder=new File(Samplepath);

				// The copy runs only when a folder is missing. With both present nothing is
				// rewritten; with one missing, every resource is copied again.
				if(!Fontsfoder.exists()||!Samplesfoder.exists()){
					Fontsfoder.mkdirs();
					Samplesfoder.mkdirs();
					
					// Gets the DwgViewer root, not a subfolder, because copyResToSDcard appends
					// Fonts or Samples itself.
					copyResToSDcard(context,DwgFilePath);
				}
			}
		}
		
		
	}
	
	/**
	 * Copies raw resource resId into fontfile, creating the file first if it is absent.
	 */
	public void InputFontFile(Context context,File fontfile,int resId){
		BufferedInputStream bin=null;
		BufferedOutputStream bout=null;
		try {
		if(!fontfile.exists())
			fontfile.createNewFile();
			InputStream in=context.getResources().openRawResource(resId);
			bin=new BufferedInputStream(in);
			int length=in.available();
			// Keeps the buffer at least one byte: read into an empty array returns 0, never -1, so
			// the loop below would not end.
			byte[] buffer=new byte[Math.max(length,1)];
			OutputStream out=new FileOutputStream(fontfile);
			bout=new BufferedOutputStream(out);
			int len=bin.read(buffer);
		while(len!=-1){
			bout.write(buffer, 0, len);
			len=bin.read(buffer);
		}
	} catch (FileNotFoundException e) {
	
		e.printStackTrace();
	} catch (IOException e) {
	
		e.printStackTrace();
	}
		// Runs after success or a caught error and closes the wrappers, which also closes the
		// underlying streams.
		try {
			if(bin!=null){
				bin.close();
			}
			if(bout!=null){
			bout.close();
			}
		} catch (IOException e) {
	
			e.printStackTrace();
		}
		
	}
	
	
	 // Copies every raw resource to fileDir; the target folder and extension follow the resource name.
	 public void copyResToSDcard(Context context,String fileDir){
	     // Each public field of R.raw names one raw resource, so the loop covers all of them.
	     Field[] raw=R.raw.class.getFields();
	     for(Field r:raw){
	        BufferedOutputStream OutputStream=null;
	        BufferedInputStream InputStream=null;
	        try{
	           String resname=r.getName();
	           int id=context.getResources().getIdentifier(resname,"raw", context.getPackageName());
	        String fullname;	
	        // For example, a resource named sample1 goes to fileDir/Samples/sample1.dwg, and any
	        // name not matched below goes to Fonts with .shx.
	        if(resname.equals("adinit")){
			   fullname=fileDir + "/" + resname+".dat";
			
		   }else
		   if(resname.startsWith("sim"))
			
			fullname=fileDir+"/"+sFont+"/"+resname+".ttf";
			else if(resname.startsWith("sample"))
				fullname=fileDir+"/"+sSample+"/"+resname+".dwg";
			else
				fullname=fileDir+"/"+sFont+"/"+resname+".shx";
		   //文件写入 
		   OutputStream=new BufferedOutputStream(
	                  		new FileOutputStream(new File(fullname)));
	        //资源读取
	        InputStream=new BufferedInputStream(context.getResources().openRawResource(id));
	        //字节流
	        byte[] buff=new byte[20*1024];
	        // The loop below stops when read returns -1 at the end of the resource; with a 20 KB
	        // buffer, read returns at least one byte until then.
	        int len=0;
	        //开始读取资源并写入文件
	        while((len=InputStream.read(buff))>0){
	             OutputStream.write(buff,0,len);
	        }
	        
	        // ---------写入结束
	        OutputStream.flush();
	        OutputStream.close();
	        InputStream.close();
               
               
	        }catch(Exception e){
	      	   // A failure skips only this resource; the loop goes on to the next field.
	      	   e.printStackTrace();
	        }
	        // After a failed copy this closes what the try left open; after a copy both are closed already.
	        try{
	           if(InputStream!=null)
	              InputStream.close();
	           if(OutputStream!=null)
	              OutputStream.close();
	        }catch(IOException e){
	           e.printStackTrace();
	        }
	}
	}
}
