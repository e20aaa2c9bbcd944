/*
 * Renders a faint, tiled text watermark and lays it over an Activity's content. The text sits in a
 * static field shared by all calls, so setWaterMarkText must run before addWaterMarkTextView for
 * new text to appear. addWaterMarkTextView gets a full-size View from setWaterMarkTextBg, whose
 * background is the tile that drawTextToBitmap draws.
 */
package com.dorlavia.textwatermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

public class WaterMarkTextUtil {
	// 水印文字
	private static String waterMarkText = new String("");

	public static void setWaterMarkText(String gText) {
		waterMarkText = gText;
	}

	public static String getWaterMarkText() {
		return waterMarkText;
	}

	/**
	 * 添加水印View
	 */
	public static void addWaterMarkTextView(Context gContext) {
		// The cast requires gContext to be an Activity. android.R.id.content is the frame that
		// holds the layout set by setContentView.
		ViewGroup rootView = (ViewGroup) ((Activity) gContext)
				.findViewById(android.R.id.content);
		View v = setWaterMarkTextBg(gContext);
		// Inserted at index 0 and then moved to the last child position by bringToFront, so the
		// overlay draws above the existing content.
		rootView.addView(v, 0);
		v.bringToFront();
		rootView.requestLayout();
		rootView.invalidate();
	}

	/**
	 * 设置水印View的背景
	 */
	public static View setWaterMarkTextBg(Context gContext) {
		View view = new View(gContext);
		// 设置参数
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);

		// 设置背景
		view.setBackgroundDrawable(drawTextToBitmap(gContext, waterMarkText));
		return view;
	}

	/**
	 * 将文字生成为Bitmap背景
	 */
	public static BitmapDrawable drawTextToBitmap(Context gContext,
			String gText) {
		BitmapDrawable bitmapDrawable = null;
		try {
			// One 360 by 360 tile, which the drawable repeats across the whole view.
			int width = 360;
			int hight = 360;
			Bitmap bitmap = Bitmap.createBitmap(width, hight,
					Bitmap.Config.ARGB_8888);// 创建宽和高为360的bitmap图片
			Canvas canvas = new Canvas(bitmap);// 创建画布
			// Color.alpha(0) is 0, so the tile starts fully transparent.
			canvas.drawColor(Color.alpha(0));// 设置背景

			// 设置画笔
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);// 设置颜色
			// 30 of 255 is about 12 percent opacity, which keeps the underlying content readable.
			paint.setAlpha(30);// 设置画笔透明度
			paint.setAntiAlias(true);// 设置边缘光滑
			paint.setTextAlign(Paint.Align.LEFT);// 从左边开始
			paint.setTextSize(80);// 设置字体大小

			// 设置文字路径
			Path path = new Path();
			// The baseline runs diagonally up to the right, from (60,340) to (360,0), a length of
			// about 453 px. The vOffset of 20 moves the text 20 px off that line.
			path.moveTo(60, 340);// 设置路径起点坐标
			path.lineTo(360, 0);// 画直线，设置路径终点坐标
			canvas.drawTextOnPath(gText, path, 0, 20, paint);// 绘制文字路径
			
			// 保存
			canvas.save(Canvas.ALL_SAVE_FLAG);
			// 恢复画布状态
			canvas.restore();

			//把图片放到缓存
			ACache.get(gContext).put(gText,bitmap);

			bitmapDrawable = new BitmapDrawable(bitmap);
			// REPEAT on both axes tiles the bitmap instead of stretching it.
			bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);// 填充模式
			bitmapDrawable.setDither(true);// 开启抖动
			
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure this returns null, so the view gets no watermark background.
			bitmapDrawable = null;
		}

		return bitmapDrawable;
	}
}
