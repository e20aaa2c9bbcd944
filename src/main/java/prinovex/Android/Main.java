/*
 * Lists the directories and the .ivp and .iva model files on external storage, starting at the
 * storage directory that Environment reports and never going above it. The adapter's rebuild sets
 * both mRoot and mCurPath and fills the first listing. After that, each move (the up icon, the
 * Back key, or tapping a folder row) takes the same steps in the same order: set mCurPath, call
 * showFilePathAndBtn to refresh the path label and up icon, then call getFiles to refill and sort
 * the adapter. Tapping a file row records its name and path in the recent-files database and opens
 * it in osgViewer.
 */
package prinovex.Android;

import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Comparator;

public class Main extends ListActivity {
   
	private static final String TAG = Main.class.getSimpleName();
	/**
	 * This default is replaced in rebuild by the path of the external-storage directory. Both this
	 * and mCurPath are compared by plain string equality, so both must come from File.getPath or
	 * getParent in the same form.
	 */
	private String mRoot = "/sdcard";  
	/**
	 * Null until rebuild runs; each handler and showFilePathAndBtn call equals on it.
	 */
	private String mCurPath;
	private Application mApp; 
	private DWGFileAdapter mListAdapter;
	private FileComparator mComparator;
	private TextView m_tv;
	private ImageView m_iv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        mApp = (Application) getApplicationContext();
        
        mComparator = new FileComparator();
    	mListAdapter = new DWGFileAdapter(this); 
    
     	ListView list = getListView();
		list.setAdapter(mListAdapter);
		// Must run before showFilePathAndBtn below, because rebuild is what sets mCurPath and
		// mRoot, and showFilePathAndBtn calls mCurPath.equals.
		mListAdapter.rebuild(this);
		
		m_tv = (TextView) findViewById(R.id.filepath);
		m_iv = (ImageView) findViewById(R.id.path_pane_up_level);
		
		showFilePathAndBtn();
		
		m_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File curfile = new File(mCurPath);
				File parentfile = curfile.getParentFile();
				// At the root the icon does nothing. Below the root it moves up only when the
				// parent exists and can be read; otherwise the view stays where it is.
				if (mCurPath.equals(mRoot)) {
					return;
				}
				if (parentfile != null && parentfile.canRead()) {
					// getParent yields the same string as parentfile.getPath, so mCurPath keeps
					// matching mRoot's form once the user reaches the top.
					mCurPath = curfile.getParent();
					showFilePathAndBtn();
					getFiles(parentfile);
				}
			}
		});
    }
    
    /**
     * Refills the adapter with the folders and the .ivp/.iva files directly inside curfile, then
     * sorts them. The suffix test is case-sensitive, so a name ending in .IVP is left out. The
     * adapter is cleared first, so a null listing (unreadable, or not a directory) leaves the list
     * empty.
     */
    public void getFiles(File curfile) {
    	  	 
    	mListAdapter.clear();
    	
    	File[] files = curfile.listFiles(new FileFilter() {
    		@Override  
             public boolean accept(File pathname) {  
                 return pathname.getName().endsWith(".ivp")
                 			||pathname.getName().endsWith(".iva")
                 				|| pathname.isDirectory();
             }  
    	});
    	// unreadable directory: leave the list empty
    	if (files == null) {
    		return;
    	}
    	for (int index = 0; index < files.length; ++index) {
        	File file = files[index];
        	
        	if (file.isDirectory()) {
        		// Folders store a length too, but getView prints sizes only for files.
        		mListAdapter.add(new DWGFile(file.getAbsolutePath(), file.getName(), file.length(), true));
        	}
        	else {
        		mListAdapter.add(new DWGFile(file.getAbsolutePath(), file.getName(), file.length(), false));
        	}
        }
        mListAdapter.sort(mComparator);
    }
    
    public void showFilePathAndBtn () {
    	// The up icon is hidden at the root. The label swaps the root prefix for a fixed display
    	// name: with mRoot /storage/emulated/0 and mCurPath /storage/emulated/0/models, it shows
    	// SD卡/models.
    	m_iv.setVisibility(mCurPath.equals(mRoot) ? View.INVISIBLE : View.VISIBLE);
		String Sdcard = "SD卡";
		String sPath = mCurPath.replace(mRoot, Sdcard);
		m_tv.setText(sPath);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = true;    
       	if ((keyCode == KeyEvent.KEYCODE_BACK) 
       			&& (event.getRepeatCount() == 0)
       			&& !mCurPath.equals(mRoot)) {
       		File curfile = new File(mCurPath);
    		File parentfile = curfile.getParentFile();
    		if (parentfile!= null && parentfile.canRead()) {
    			
    			mCurPath = curfile.getParent();
    			showFilePathAndBtn();
    			
    			getFiles(parentfile);
    		}
       	} else if ( (event.getAction() == KeyEvent.ACTION_DOWN)
       			&& (KeyEvent.KEYCODE_BACK == keyCode)
       			&& mCurPath.equals(mRoot)) {
       		this.finish();
       	} else {
            ret = super.onKeyDown(keyCode, event);  
        }
       	return ret;
    }
    
    /**
     * Puts folders before files, then orders by lowercased name: folder zeta, file beta.iva and
     * file Alpha.ivp sort as zeta, Alpha.ivp, beta.iva.
     */
    private class FileComparator implements Comparator<DWGFile> {

		@Override
		public int compare(DWGFile item1, DWGFile item2) {
			if(item1.m_bDirectory && !item2.m_bDirectory) {
				return -1;
			}
			else if(!item1.m_bDirectory && item2.m_bDirectory) {
				return 1;
			}
			else {
				return item1.mFile.toLowerCase().compareTo(item2.mFile.toLowerCase());
			}
		}
    
    }

	/**
	 * Data for one row. mPath is the absolute path used to open or enter the item; mFile is the
	 * display name, which is also stored as the recent-files title.
	 */
	private class DWGFile {

		private String mPath;

		private String mFile;

		private long mSize;

		private Boolean m_bDirectory;
		
		public DWGFile(String path, String file, long size, Boolean bdir) {
			mPath = path;
			mFile = file;
			mSize = size;
			m_bDirectory = bdir;
		}
		
        /**
         * Reuses convertView when the list passes one, so each call sets every part of the row
         * again, including the click listener.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	View view = convertView;
      
        	if (view == null) {
        		LayoutInflater inflater = (LayoutInflater) mApp.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        		view = inflater.inflate(R.layout.listrow, parent, false);
        	}
        
        	TextView filename_txt = (TextView) view.findViewById(R.id.filename);
        	filename_txt.setText(mFile);
        	
        	TextView size_txt = (TextView) view.findViewById(R.id.size);
        	long size = mSize;
        	if(!m_bDirectory){
        		String metric;
        		// Sizes use integer division by powers of 1024. For 5,000,000 bytes the value is
        		// above 1<<20 but not above 1<<30, so it shows 4Mb. Anything up to 1<<20 bytes is
        		// shown in kb, so a 500-byte file shows 0kb.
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
        	}else {
        		size_txt.setText("");
        	}
        	ImageView iv = (ImageView) view.findViewById(R.id.filedialogitem_img);
        	if (iv != null) {
        		// Folders get the folder icon; files get the .ivp or .iva icon according to their
        		// suffix.
        		if(m_bDirectory){
        			iv.setImageResource(R.drawable.filedialog_folder);
        		} else {
        			String fileSuffix = getSuffix(mFile);
        			if (fileSuffix.equals("ivp")) {
        				iv.setImageResource(R.drawable.filedialog_ivpfile);
        			}
        			else if (fileSuffix.equals("iva")) {
        				iv.setImageResource(R.drawable.filedialog_ivafile);
        			}
        		}
        	}
        	       
        	// A new listener is made on each bind, so it carries this row's path and kind rather
        	// than those of the row the view last showed.
        	view.setOnClickListener(new DWGFileOpen(mPath, m_bDirectory));
        	
        	return view;
        }
        
        /**
         * Returns the text after the last dot, or an empty string when there is no dot; model.ivp
         * gives ivp.
         */
        private String getSuffix(String filename) {
        	filename.toLowerCase();
        	int dotIndex = filename.lastIndexOf('.');
        	if( dotIndex < 0) {
        		return "";
        	}
        	return filename.substring(dotIndex+1);
        }
        
        private class DWGFileOpen implements View.OnClickListener {
        	
        	private String mPath;
        	private Boolean m_bDir;
        	
        	public DWGFileOpen(String path, Boolean bdir) {
        		mPath = path;
        		m_bDir = bdir;
        	}
        	
			@Override
			public void onClick(View v) {
				// A file is recorded in the recent list under its display name mFile, taken from
				// the enclosing row, unless an entry with that name already exists. It is then
				// opened in osgViewer with its absolute path as the file extra. A folder is
				// entered in the same order as moving up: path, then label, then listing.
				if (!m_bDir) {
					RecentFileDatabaseHelper databaseHelper = new RecentFileDatabaseHelper(mApp);
	        		if (databaseHelper != null) {
	        			if(!databaseHelper.isIntheDatabase(mFile)) {
	        				databaseHelper.insert(mFile, mPath);
	        			}
	        		}
		    		
					Intent myIntent = new Intent(Main.this.getApplicationContext(), osgViewer.class);
		        	myIntent.putExtra("file",mPath);
		        	Main.this.startActivityForResult(myIntent,0);
				}else{
		        	File curfile = new File(mPath);
					mCurPath = curfile.getPath();
					showFilePathAndBtn();
					getFiles(curfile);
				}
			}      
        }
	}
    /**
     * Uses the listrow layout and hands each row's view to the DWGFile at that position.
     */
    public class DWGFileAdapter extends ArrayAdapter<DWGFile> {
    
    	public DWGFileAdapter(Context context) {
    		super(context, R.layout.listrow);
    	}
    	  	
    	public void rebuild(Context ctx) {
    		if (Environment.getExternalStorageState().equalsIgnoreCase(	Environment.MEDIA_MOUNTED)) {
    		    // 发现SD卡已安装，并且带有读写权限
    			Log.d(TAG, "sdcard.exists()");
    		}
    		
    		File sdcard = Environment.getExternalStorageDirectory().getAbsoluteFile();
    		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "360");
    		if(f.exists()){
    			File []fis = f.listFiles();
        		for (int i = 0; fis != null && i < fis.length; i++) {
        			String name = fis[i].getName( ) ;
        			String path = fis[i].getAbsolutePath( ) ;
        		}
    		}	
   	     
    		if (sdcard.exists()) {
	    		Log.d(TAG, "sdcard.exists()");
	    	}
	        final File[] files = sdcard.listFiles();
	        
	        // goto home directory
	        mCurPath = sdcard.getPath();
	        // Setting mRoot to the same string as mCurPath is what hides the up icon and makes
	        // Back finish the activity at this directory.
	        mRoot = mCurPath;
	        
	        // get all files under home directory
	    	getFiles(sdcard);
    	}

    
    	@Override
    	public View getView(int position, View convertView, ViewGroup parent) {
    		View view = null;
    		try {
    			DWGFile item = this.getItem(position);
				view = item.getView(position, convertView, parent);
			} catch (Exception e) {
				// getView can't declare checked exceptions, so any failure while building a row is
				// rethrown unchecked.
				throw new RuntimeException(e);
			}
			return view;
    	}

    }
}
