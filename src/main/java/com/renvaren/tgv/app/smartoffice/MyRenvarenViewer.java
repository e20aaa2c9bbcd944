/*
 * Extends the viewer so that it shows a loading spinner on start. Two seconds later, on the UI
 * thread, it lays two overlay windows over the viewer: an inflated watermark layout and a text
 * view from WaterMarkTextUtil. The mIsAddedView flag pairs addWaterMark with removeWaterMark so
 * that overlays are never added twice or removed when absent. onDestroy cancels the timer, removes
 * the overlays and clears the dialog field that the delayed task checks.
 */
package com.renvaren.tgv.app.smartoffice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorlavia.textwatermark.WaterMarkTextUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MyRenvarenViewer extends RenvarenViewer{

	ProgressDialog dialog;
	private WindowManager mManager = null;
	private View mWaterMarkView = null;
	private View mWaterMarkText = null;
	private boolean mIsAddedView;
	private WindowManager.LayoutParams mLayoutParams;
	private Timer timer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		dialog=ProgressDialog.show(this, null, getString(R.string.loading));
		timer=new Timer();
		// Timer runs its task on a background thread, so the window work is posted back to the UI
		// thread, where views may be changed.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// onDestroy clears the dialog: a viewer closed within 2 s gets no watermark
						if (dialog == null) {
							return;
						}
						addWaterMark();
						dialog.dismiss();
					}
				});
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops a task that has not started yet; a task already posted to the UI thread
		// is caught by the null-dialog check.
		timer.cancel();
		removeWaterMark();
		if(dialog!=null)
		{
			dialog.dismiss();
			dialog=null;
		}
		super.onDestroy();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		return null;
	}
	private void addWaterMark() {
	     // 如果已经添加到windows，则立即返回
	        if (mIsAddedView)
	        {
	            return;
	        }
	        /**********
	         * 添加全屏液晶的蒙版
	         **********/              
	        LayoutInflater li = LayoutInflater.from(MyRenvarenViewer.this);
	        mWaterMarkView = li.inflate(R.layout.water_mark, null);
	        
	        mManager = getWindowManager();
	        // 2. 设置LayoutParams的参数
	        mLayoutParams = new WindowManager.LayoutParams();
	        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
	        mLayoutParams.format =PixelFormat.TRANSLUCENT;
	        // The overlay is neither focusable nor touchable, so key and touch input pass through
	        // to the document under the watermark.
	        mLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
	        mLayoutParams.gravity = Gravity.CENTER;
	        mLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
	        mLayoutParams.height =WindowManager.LayoutParams.WRAP_CONTENT;
	        
	        // 3. 添加到windows
	        mManager.addView(mWaterMarkView, mLayoutParams);
	        mWaterMarkText = WaterMarkTextUtil.setWaterMarkTextBg(MyRenvarenViewer.this);
	        // The text overlay reuses the same params and is added second, so it sits above the
	        // layout overlay.
	        mManager.addView(mWaterMarkText, mLayoutParams);
	        mWaterMarkText.bringToFront();
	        mIsAddedView = true;
	    }

	    
	    public void removeWaterMark()
	    {
	        // 已经移除了
	        if (!mIsAddedView || mWaterMarkView == null)
	        {
	            return;
	        }
	        mManager.removeViewImmediate(mWaterMarkView);
	        mManager.removeViewImmediate(mWaterMarkText);
	        mManager = null;
	        mWaterMarkView = null;
	        mWaterMarkText = null;
	        mIsAddedView = false;
	    }
}
