/*
 * Shows a text file: its contents come from FileUtils.readTxt on the launching intent's data URI
 * path and go into a TextView. The title is the name of the sourceFile extra, and back finishes
 * the activity.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.utils.FileUtils;

import java.io.File;

public class FlowShowTxtActivity extends BaseActivity implements
		View.OnClickListener {

	Context mContext = this;
	private Bitmap bitmap;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_txt);	
 
		TextView text = (TextView) findViewById(R.id.text);
		TextView iv_back=(TextView) findViewById(R.id.iv_back);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		TextView iv_set=(TextView) findViewById(R.id.iv_set);
		iv_set.setVisibility(View.INVISIBLE);
		iv_set.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Uri uri=getIntent().getData();
		// The sourceFile extra must be present, since its name is read with no null check.
		File sourceFile = (File) getIntent().getSerializableExtra("sourceFile");
		tv_title.setText(sourceFile.getName());
		// A missing data URI leaves the text view empty.
		if (uri!=null) {
			// Only the URI's path part builds the File; its scheme and authority are not used.
			File f=new File(uri.getPath());
			if (f!=null) {
				text.setText(FileUtils.readTxt(f));
			}
			
		}
		
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		

		}
	}
}
