/*
 * An ImageView that, from each of its constructors, asks the shared ImageLoader to load
 * Options.getImgUrl() into itself using the watermark display options.
 */
package com.dorlavia.watermark;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 生成水印Image效果
 */
public class WaterMarkImageView extends ImageView {

	public WaterMarkImageView(Context context) {
		super(context);

		ImageLoader.getInstance().displayImage(Options.getImgUrl(), this,
				Options.getWaterMarkOptions());

	}

	public WaterMarkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		// The three-argument constructor that this delegates to has already started the same load,
		// so creating the view through this path requests the image twice.
		ImageLoader.getInstance().displayImage(Options.getImgUrl(), this,
				Options.getWaterMarkOptions());

	}

	public WaterMarkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		ImageLoader.getInstance().displayImage(Options.getImgUrl(), this,
				Options.getWaterMarkOptions());

	}

}
