/*
 * A viewer for DWG drawings through the TeighaDWGJni native engine. onCreate copies the engine's
 * assets, initialises the engine and opens the file, and finishes with a toast if opening fails.
 * Only after a successful open does it wire the GL view, gestures and buttons. Engine commands
 * from the UI thread are wrapped in Runnables and passed to queue, and onDrawFrame runs them on
 * the GL thread before each render. onDestroy tears down in reverse order: renderer, then
 * document, then finit.
 */
package com.eltalia.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a DWG drawing (extra "file", the path) titled with the extra "sourceFile" (the original
 * name). The engine draws on the GL thread; commands from the screen wait in mPending and run
 * there before the next frame.
 */
public class TeighaDwgActivity extends Activity implements GLSurfaceView.Renderer {

	/**
	 * Row order matches the colour menu (black, white, gray). Each row is RGB from 0 to 255.
	 */
	private static final int[][] BACKGROUNDS = { { 0, 0, 0 }, { 255, 255, 255 }, { 128, 128, 128 } };

	private GLSurfaceView mView;
	private View mTitleBar;
	/**
	 * These flags record which engine stages succeeded, so onDestroy only undoes the ones that
	 * did.
	 */
	private boolean mOpened;
	private boolean mRendererCreated;
	/**
	 * Shared by the UI thread, which adds in queue, and the GL thread, which drains in
	 * onDrawFrame. Every access locks on the list itself.
	 */
	private final List<Runnable> mPending = new ArrayList<Runnable>();
	private float mLastX, mLastY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_teigha_main);
		mTitleBar = findViewById(R.id.rl_title_bar);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("sourceFile"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Fonts and adinit.dat for the engine, copied once to <sdcard>/DwgViewer.
		new Filemake(0).makeDirAndCopy(this);
		TeighaDWGJni.init();
		// If this fails, the method returns before mView is set, which is why onResume and onPause
		// check it for null.
		mOpened = TeighaDWGJni.open(getIntent().getStringExtra("file"));
		if (!mOpened) {
			Toast.makeText(this, R.string.tv_open_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		mView = (GLSurfaceView) findViewById(R.id.td_teigha_view);
		mView.setRenderer(this);
		// Frames are drawn only when requestRender is called, which queue does. Between gestures
		// the engine is idle.
		mView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		final ScaleGestureDetector scale = new ScaleGestureDetector(this,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The factor is read now on the UI thread, because the detector changes
						// before the GL thread runs the command.
						final float factor = detector.getScaleFactor();
						queue(new Runnable() {
							public void run() {
								TeighaDWGJni.viewScale(factor);
							}
						});
						return true;
					}
				});
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				scale.onTouchEvent(event);
				final float x = event.getX(), y = event.getY();
				// Only one-finger moves outside a pinch pan. The last point is updated on every
				// event, DOWN included, so the first move measures from the touch-down point.
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
						&& !scale.isInProgress()) {
					final float dX = x - mLastX, dY = y - mLastY;
					queue(new Runnable() {
						public void run() {
							TeighaDWGJni.viewTranslate(dX, dY);
						}
					});
				}
				mLastX = x;
				mLastY = y;
				return true;
			}
		});

		findViewById(R.id.ib_full_screen).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTitleBar.setVisibility(mTitleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.ib_switch_background).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] colors = { getString(R.string.tv_color_black), getString(R.string.tv_color_white),
						getString(R.string.tv_color_gray) };
				new AlertDialog.Builder(TeighaDwgActivity.this).setTitle(R.string.tv_choose_bg_color)
						.setItems(colors, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								queue(new Runnable() {
									public void run() {
										// which is the tapped row: 1 gives white, 255,255,255.
										int[] rgb = BACKGROUNDS[which];
										TeighaDWGJni.setBackgroundColor(rgb[0], rgb[1], rgb[2]);
									}
								});
							}
						}).show();
			}
		});
		findViewById(R.id.ib_switch_model).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The engine names the drawing's layouts, comma-separated.
				final String[] layouts = TeighaDWGJni.getlayoutname().split(",");
				// The layout names are read on the UI thread when the button is pressed. The
				// chosen name is captured for the queued setlayout.
				new AlertDialog.Builder(TeighaDwgActivity.this).setTitle(R.string.tv_choose_model)
						.setItems(layouts, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, final int which) {
								queue(new Runnable() {
									public void run() {
										TeighaDWGJni.setlayout(layouts[which]);
									}
								});
							}
						}).show();
			}
		});
	}

	private void queue(Runnable command) {
		synchronized (mPending) {
			mPending.add(command);
		}
		// The command is added under the lock before the render request, so the frame that follows
		// finds it.
		mView.requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// The first size change creates the renderer at the surface size, and later ones only
		// reset the view. If createRenderer returns false, the next size change tries again.
		if (!mRendererCreated) {
			mRendererCreated = TeighaDWGJni.createRenderer(width, height);
		} else {
			TeighaDWGJni.resetPosition(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		List<Runnable> commands;
		synchronized (mPending) {
			// The list is copied and cleared under the lock, and the commands run outside it. The
			// UI thread can keep queueing during slow engine calls; those commands wait for the
			// next frame.
			commands = new ArrayList<Runnable>(mPending);
			mPending.clear();
		}
		for (Runnable command : commands) {
			command.run();
		}
		TeighaDWGJni.renderFrame();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mView is null when the file failed to open.
		if (mView != null) {
			mView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (mView != null) {
			mView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Engine teardown reverses setup order; finit runs even when opening failed, matching the
		// init that always runs.
		if (mRendererCreated) {
			TeighaDWGJni.destroyRenderer();
		}
		if (mOpened) {
			TeighaDWGJni.close();
		}
		TeighaDWGJni.finit();
		super.onDestroy();
	}
}
