/*
 * Shows one of two fixed file lists, chosen by the boolean extra bRecentFiles: either the paths
 * stored in the recent-files database, or the .ivp and .iva files in a samples folder. onCreate
 * sets the heading to match, then the adapter's rebuild fills the list once. This screen has no
 * folder navigation. Tapping a row records it in the recent-files database if its name isn't there
 * yet, then opens it in osgViewer.
 */
package prinovex.Android;

import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

public class RecentAndSampleFileActivity extends ListActivity {    
	private Application mApp; 
	private FileAdapter mListAdapter;
	/**
	 * Read once in onCreate and checked by rebuild to pick the source. A missing extra reads as
	 * false, which gives the sample list.
	 */
	private Boolean m_bRecentFiles;
	/**
	 * A fixed path, not derived from Environment like the browser's root.
	 */
	private final String mSampleFilePath = "/sdcard/PrinoVexDemo/Samples";
	
	@Override    
	protected void onCreate(Bundle savedInstanceState) {        
		super.onCreate(savedInstanceState);        
		setContentView(R.layout.home);
		Bundle bundle = getIntent().getExtras();
		m_bRecentFiles = bundle.getBoolean("bRecentFiles");        
		
		TextView tv = (TextView) findViewById(R.id.homename);
		if(m_bRecentFiles) tv.setText("最近打开");
		else tv.setText("样例模型");
		
		mApp = (Application) getApplicationContext();        
 
    	mListAdapter = new FileAdapter(this);        
       
    	ListView list = getListView();
    	list.setAdapter(mListAdapter);        
		mListAdapter.rebuild(this);    
	}
	
	private class FileAdapter extends ArrayAdapter<DWGFile> {    
		
		public FileAdapter(Context context) {        
			super(context, R.layout.listrow);    
		}        
	 
		public void rebuild(Context ctx) {
			if(m_bRecentFiles){
				RecentFileDatabaseHelper databaseHelper = new RecentFileDatabaseHelper(mApp);
				if (databaseHelper != null) {
      		    	List<String> FileList = databaseHelper.queryAllFiles();
      		    	
      		        // Walks the stored paths from last to first, which reverses the order
      		        // queryAllFiles returns them in. Each path becomes a row even if the file is
      		        // gone; File.length then gives 0, shown as 0kb.
      		        for (int index = FileList.size()-1; index > -1; --index) {
      		           	try {
							File file = new File(FileList.get(index));
							mListAdapter.add(new DWGFile(file.getAbsolutePath(), file.getName(), file.length()));
						} catch (Exception e) {
							e.printStackTrace();
						}
      		        }
      		    }
			}else{
				final File sampleFile = new File(mSampleFilePath);
				// If the folder is missing the list stays empty. Only .ivp and .iva files are
				// listed, with no subfolders, kept in listFiles order and not sorted.
				if (sampleFile.exists()) {
					File []files = sampleFile.listFiles(new FileFilter() {
						@Override  
			             public boolean accept(File pathname) {  
			                 return pathname.getName().endsWith(".ivp")
			                 			||pathname.getName().endsWith(".iva");  
			             }  
					});
		    		
			    	for (int index = 0; files != null && index < files.length; ++index) {
			        	File file = files[index];
			        	mListAdapter.add(new DWGFile(file.getAbsolutePath(), file.getName(), file.length()));
			        }
				}		
			}
		}    
	 
		@Override    
		public View getView(int position, View convertView, ViewGroup parent)  {        
			View view = null;
			try {
				DWGFile item = this.getItem(position);
				view = item.getView(position, convertView, parent);
				
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
	
			return view;        
		}    
	}    
   
	private class DWGFile {        
		private String mPath;        
		private String mFile;        
		private long mSize;      
    
		public DWGFile(String path, String file, long size) {            
			mPath = path;            
			mFile = file;            
			mSize = size;        
		}       
	 
		/**
		 * Inflates a new row on every call and does not use convertView. Each row here is a file,
		 * so a size is always shown, using the same 1024-based integer division: 3,000 bytes shows
		 * 2kb.
		 */
		public View getView(int position, View convertView, ViewGroup parent) 
		{            
			LayoutInflater inflater = (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
			View view = inflater.inflate(R.layout.listrow, parent, false);            
   
			TextView filename_txt = (TextView) view.findViewById(R.id.filename);
			filename_txt.setText(mFile);
			TextView size_txt = (TextView) view.findViewById(R.id.size);
	    	long size = mSize;
    		String metric;
    		if (size > ( 1 << 30) ) {
    			metric = "Gb";
    			size /= ( 1 << 30);
    		}
    		else if (size > ( 1 << 20) ) {
    			metric = "Mb";
    			size /= ( 1 << 20);
    		}
    		else {
    			metric = "kb";
    			size /= ( 1 << 10);
    		}
    		size_txt.setText("" + size + metric);
        
    		ImageView iv = (ImageView) view.findViewById(R.id.filedialogitem_img);
        	if (iv != null) {
    			String fileSuffix = getSuffix(mFile);
    			if (fileSuffix.equals("ivp")) {
    				iv.setImageResource(R.drawable.filedialog_ivpfile);
    			}else if (fileSuffix.equals("iva")) {
    				iv.setImageResource(R.drawable.filedialog_ivafile);
    			}
        	}
        
        	view.setOnClickListener(new DWGFileOpen(mPath));
        
        	return view;        
		}    
	  
		private String getSuffix(String filename) {
	    	// Lowercasing first makes Part.IVP give ivp, so it matches the icon checks below.
	    	filename = filename.toLowerCase();
	    	int dotIndex = filename.lastIndexOf('.');
	    	if( dotIndex < 0) {
	    		return "";
	    	}
	    	return filename.substring(dotIndex+1);
	    }
		
		private class DWGFileOpen implements View.OnClickListener {            
			private String mPath;           
 
			public DWGFileOpen(String path) {                
				mPath = path; 
			}         
		 
			@Override            
			public void onClick(View v) {
				// Each tap both records the file and opens it. Because the check is by name, a
				// second file with the same name in another folder is not recorded.
				RecentFileDatabaseHelper databaseHelper = new RecentFileDatabaseHelper(mApp);
        		if (databaseHelper != null) {
        			if(!databaseHelper.isIntheDatabase(mFile)) {
        				databaseHelper.insert(mFile, mPath);
        			}
        		}
	    		
				Intent myIntent = new Intent(RecentAndSampleFileActivity.this.getApplicationContext(), osgViewer.class);
	        	myIntent.putExtra("file",mPath);
	        	RecentAndSampleFileActivity.this.startActivityForResult(myIntent,0);            
			}       
		}
	} 
}
