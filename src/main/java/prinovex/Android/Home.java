/*
 * Start screen that lists three entries (local, sample and recent models) and requires two back
 * presses within 2 seconds to exit. onCreate builds one map per entry, keyed to the views of the
 * startlist row. onListItemClick maps the row position to the target activity, and touchTime keeps
 * the previous back press between onKeyDown calls.
 */
package prinovex.Android;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Home extends ListActivity {
	//设置两次退出应用的时间间隔
	private long waitTime = 2000;
	private long touchTime = 0;
	
	private String[] itemNames=new String[]{"本地模型","样例模型","最近打开"};
	private String[] descs = new String[]{"存储在本机上的模型","样例模型","最近打开的模型"};
	/**
	 * Indexed together with itemNames and descs, so all three arrays need at least
	 * itemNames.length entries.
	 */
	private int[] imageIds=new int[]{
			R.drawable.homeitem_local
		   ,R.drawable.homeitem_sample
		   ,R.drawable.homeitem_recent};	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		List<Map<String,Object>> listItems=new ArrayList<Map<String,Object>>();
		for(int i=0;i<itemNames.length;i++)
		{
			Map<String ,Object> listItem=new HashMap<String, Object>();
			listItem.put("homedialogitem_img",imageIds[i]);
			listItem.put("itemName", itemNames[i]);
			listItem.put("itemdescription",descs[i]);
			listItems.add(listItem);
		}
		// The key array and the view id array pair up by position: image, name, description.
		SimpleAdapter simpleAdapter=new SimpleAdapter(this
				,listItems,R.layout.startlist
				,new String[]{"homedialogitem_img","itemName","itemdescription"}
				,new int[]{R.id.homedialogitem_img,R.id.itemname,R.id.itemdescription});
		ListView list=getListView();
		list.setAdapter(simpleAdapter);
	}
 
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent myIntent = new Intent(Intent.ACTION_MAIN);
		switch (position) {
			case 0: {
				myIntent.setClass(getApplication(), Main.class);
				startActivity(myIntent);
				break;
			}
			case 1: {			
				myIntent.setClass(getApplication(), RecentAndSampleFileActivity.class);
				// bRecentFiles selects the list that RecentAndSampleFileActivity shows: false for
				// samples, true for recent files.
				myIntent.putExtra("bRecentFiles", false);
				startActivity(myIntent);
				break;
			}
			case 2: {			
				myIntent.setClass(getApplication(), RecentAndSampleFileActivity.class);
				myIntent.putExtra("bRecentFiles", true);
				startActivity(myIntent);
				break;
			}
			default:
				break;
		}

		super.onListItemClick(l, v, position, id);
	}
	
	//实现onKeyDown加入自己的控制代码
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean bRet = false;
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if(KeyEvent.KEYCODE_BACK == keyCode)
			{
				long currentTime = System.currentTimeMillis();
				// touchTime starts at 0, so the first press always shows the toast. A second press
				// 1500 ms later gives 1500 < 2000 and finishes. A press after 2500 ms shows the
				// toast again and resets the timer.
				if((currentTime - touchTime) >= waitTime)
				{
			        Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			        touchTime = currentTime;
				}
				else
				{
					finish();
				}
				// Back is consumed in both branches, so super never applies its default finish.
				bRet = true;
			}
		}
		
		if(bRet == false)
		{
			// Other keys, and key actions other than ACTION_DOWN, fall through to the default
			// handling.
			bRet = super.onKeyDown(keyCode, event);
		}
		
		return bRet;
	}


	
	
}
