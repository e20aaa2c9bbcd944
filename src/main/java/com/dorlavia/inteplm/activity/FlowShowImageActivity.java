/*
 * Shows one image in a TouchImageView. The image file is taken from the path of the launching
 * intent's data URI and decoded by ImageUtils.bmpFromFile, bounded by the screen's pixel size. The
 * File extra named sourceFile supplies the title and is passed along to the decoder. The back
 * button finishes the activity.
 */
package com.dorlavia.inteplm.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.dorlavia.inteplm.R;
import com.dorlavia.inteplm.app.BaseActivity;
import com.dorlavia.inteplm.utils.ImageUtils;
import com.dorlavia.inteplm.views.TouchImageView;

import java.io.File;

public class FlowShowImageActivity extends BaseActivity implements
		View.OnClickListener {

	Context mContext = this;
	private Bitmap bitmap;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_image);	
 
		TouchImageView img = (TouchImageView) findViewById(R.id.img);
		TextView iv_back=(TextView) findViewById(R.id.iv_back);
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		TextView iv_set=(TextView) findViewById(R.id.iv_set);
		// The settings button is hidden but still has this activity as its click listener.
		iv_set.setVisibility(View.INVISIBLE);
		iv_set.setOnClickListener(this);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Screen width and height in pixels become the decode bounds passed to bmpFromFile.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		
		Uri uri=getIntent().getData();
		// The sourceFile extra is required, because getName is called on it with no null check.
		File sourceFile = (File) getIntent().getSerializableExtra("sourceFile");
		tv_title.setText(sourceFile.getName());
		// With no data URI, the image view stays empty and only the title is set.
		if (uri!=null) {
			File f=new File(uri.getPath());
			if (f!=null) {
				// The decoded bitmap is kept in a field as well as shown.
				bitmap=ImageUtils.bmpFromFile(f, screenWidth, screenHeight,sourceFile);
				img.setImageBitmap(bitmap);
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
