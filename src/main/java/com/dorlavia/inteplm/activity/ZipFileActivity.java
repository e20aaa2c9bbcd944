/*
 * Browses the unpacked folder passed as the unZipFile extra. It lists visible subfolders plus
 * .iva, .ivp and .pdf files, and lets the user enter folders and climb back to that root.
 * currentDir is the folder shown, while unZipDir stays fixed as the root. fill rebuilds the
 * adapter for currentDir. dir_level and levelIndexMap restore each depth's scroll position.
 * Tapping a file sends encrypted files and viewer formats through CheckUserAuthActivity and hands
 * other extensions to FileUtil.openFile.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.adapter.ZipFileAdapter;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.bean.FileInfo;
import com.dorlavia.inteplm.utils.CompratorFileByLastModified;
import com.dorlavia.inteplm.utils.CompratorFileBySuffix;
import com.dorlavia.inteplm.utils.FileUtil;
import com.dorlavia.inteplm.utils.FileUtils;
import com.dorlavia.inteplm.utils.StringUtils;
import com.dorlavia.inteplm.utils.T;
import com.dorlavia.office.key.utils.FileKeyCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 解压文件展示的界面
 */
public class ZipFileActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener , AdapterView.OnItemLongClickListener {
	
	public Context mContext = this;
	
	private File currentDir;
	private File unZipDir;
	
	/**
	 * 解压之后的文件列表
	 */
	private ZipFileAdapter adapter;
	private ListView lv_zip_files;
	
    private static final String TAG = ZipFileActivity.class.getSimpleName();
	
	/**
	 * Depth below the root. levelIndexMap maps each depth to the first visible row saved when that
	 * depth was left.
	 */
	private int dir_level = 0;
	private SparseIntArray levelIndexMap = new SparseIntArray();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_zip_file);
		// Both fields come from the same extra. Only currentDir moves during browsing.
		currentDir = (File)getIntent().getSerializableExtra("unZipFile");
		unZipDir = (File)getIntent().getSerializableExtra("unZipFile");
		if(currentDir != null){
			initViews();
			// The root depth starts scrolled to the top.
			levelIndexMap.put(0, 0);
			fill(currentDir);
		}else{
			T.showShort(mContext, "文件打开出错");
		}
	}

	private void initViews(){
		TextView tv_title = (TextView) findViewById(R.id.tv_title); 
		tv_title.setText(currentDir.getName());
		TextView iv_back = (TextView) findViewById(R.id.iv_back);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(this);

		lv_zip_files = (ListView) findViewById(R.id.lv_attachements);
		lv_zip_files.setOnItemClickListener(this);
		lv_zip_files.setOnItemLongClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back: //返回
				onBackPressed();
				break;
			default:
				break;
		}
	}
	
	/**
	 * The back key closes the whole screen even inside a subfolder. Only the ".." row climbs one
	 * level.
	 */
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves long presses unconsumed.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileInfo fileInfo = adapter.getItem(position);
		if (fileInfo.isFolder() || fileInfo.isParent()) {
			// The parent row is recognized by its data text, which fill sets to the
			// parentDirectory string.
			if(fileInfo.getData().equalsIgnoreCase(mContext.getString(R.string.parentDirectory))){
				pressBack();
			}else{
				// Saves the scroll before descending. For example, at depth 0 with row 12 on top,
				// the map gets 0→12 and dir_level becomes 1.
				levelIndexMap.put(dir_level, lv_zip_files.getFirstVisiblePosition());
				dir_level ++;
				currentDir = new File(fileInfo.getPath());
				fill(currentDir);
			}
		}else{
			if (fileInfo.isEncrypt()) {
				// 如果是加密文件
				openFile(new File(fileInfo.getPath()));
			}else{
				String extension = fileInfo.getName();
				File f = new File(fileInfo.getPath());
				if(!"".equalsIgnoreCase(extension) && extension.contains(".")){
					 // Takes the text after the last dot, so "a.b.pdf" gives "pdf". Names without
					 // a dot fall to the error toast below.
					 extension = extension.substring(extension.lastIndexOf(".")+1,extension.length());
					 //.iva 直接打开
					 if(extension.equalsIgnoreCase("iva")|| extension.equalsIgnoreCase("ivp")|| extension.equalsIgnoreCase("pdf") 
					  || extension.equalsIgnoreCase("jpg")|| extension.equalsIgnoreCase("jpeg")  || extension.equalsIgnoreCase("png")
					  || extension.equalsIgnoreCase("gif")||extension.equalsIgnoreCase("bmp")|| extension.equalsIgnoreCase("dwg")){
						 openFile(f);
					 }else if(extension.equalsIgnoreCase("prt")){
						 T.showShort(mContext, "无法浏览该文件");
					 }else{
						 FileUtil.openFile(mContext, f, extension);
					 }
				}else{
					Toast.makeText(mContext,getString(R.string.msg_flow_download_open_file_error),Toast.LENGTH_SHORT).show();
					return ;
				}
			}
		}
	}
	
	public void pressBack() {
		// No-op at the root, so the listing never climbs above the unpacked folder.
		if(!currentDir.getAbsolutePath().equals(unZipDir.getAbsolutePath())){ // 如果是跟目录，就不返回
			currentDir = currentDir.getParentFile();
			// Decrementing before fill lets fill restore the scroll saved for the parent depth.
			// For example, returning to depth 0 restores row 12.
			dir_level  --;
			fill(currentDir);
		}
	}
	
	private void fill(File f){
		File[] dirs = f.listFiles();
		List<FileInfo> dir = new ArrayList<FileInfo>();
		List<FileInfo> fls = new ArrayList<FileInfo>();
		try{
			// If listFiles returns null, the loop's exception is caught and only the sorted,
			// possibly empty lists are shown.
			for(File ff: dirs)
			{
				if(ff.isDirectory()&& !ff.isHidden())
					dir.add(new FileInfo(ff.getName(),this.getString(R.string.folder),ff.getAbsolutePath(), true, false));
				else
				{
					// 过滤掉隐藏文件，只显示pdf iva ivp 格式文件
					if(!ff.isHidden() && (ff.getName().toLowerCase().endsWith(".iva") ||  ff.getName().toLowerCase().endsWith(".ivp")|| ff.getName().toLowerCase().endsWith(".pdf"))){
						// A result of 0 marks the file as encrypted, and any other value as
						// unencrypted.
						int isEncrypt = FileKeyCore.navExtIntIsFileEncrypt(ff.getAbsolutePath().getBytes());
						switch (isEncrypt) {
							default: // 未加密文件
								fls.add(new FileInfo(ff.getName(),StringUtils.calculateFileSize(ff.length()), ff.getAbsolutePath(), false, false, false,false,StringUtils.transfromFileTime(ff.lastModified()),FileUtils.getFilePrefix(ff.getAbsolutePath())+".png"));
								break;
							case 0: // 加密文件
								fls.add(new FileInfo(ff.getName(),StringUtils.calculateFileSize(ff.length()), ff.getAbsolutePath(), false, false, false,true,StringUtils.transfromFileTime(ff.lastModified()),FileUtils.getFilePrefix(ff.getAbsolutePath())+".png"));
								break;
						}
					}
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}

		// Folders use FileInfo's natural order. Files are sorted by last modified, then by suffix.
		// Collections.sort is stable, so files with the same suffix keep their last-modified
		// order.
		Collections.sort(dir);
		Collections.sort(fls, new CompratorFileByLastModified());
		Collections.sort(fls, new CompratorFileBySuffix());
		// Folders come before files in the list.
		dir.addAll(fls);
		Log.d(TAG,"f.getAbsolutePath():"+f.getAbsolutePath());
		// The ".." row is added at the top everywhere except the root.
		if(!currentDir.getAbsolutePath().equals(unZipDir.getAbsolutePath())){
			dir.add(0, new FileInfo("..",this.getString(R.string.parentDirectory),f.getParent(), false, true));
		}
		adapter = new ZipFileAdapter(mContext,R.layout.item_zip_list,dir);
		lv_zip_files.setAdapter(adapter);
		// SparseIntArray.get returns 0 for a depth with no saved entry, so a newly entered folder
		// opens at the top.
		Integer selectIndex = levelIndexMap.get(dir_level);
		if(selectIndex != null){
			lv_zip_files.setSelection(selectIndex);
		}else{
			lv_zip_files.setSelection(0);
		}

	}
	
	/**
	 * 通过鉴权界面打开文件
	 * @param f 要打开的文件
	 */
	private void openFile(File f) {
		// The file URI goes as ACTION_VIEW data to CheckUserAuthActivity, which handles opening
		// it.
		Uri uri = Uri.fromFile(f);
		Intent intent = new Intent(this, CheckUserAuthActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		startActivity(intent);
	}
}
