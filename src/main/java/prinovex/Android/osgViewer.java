/*
 * Loads a 3D model into a native engine and renders it on a GLSurfaceView, with this activity as
 * the renderer. The model is loaded on the UI thread in onCreate before the renderer is set. The
 * engine is then sized whenever the surface changes and stepped once per frame. The view pauses
 * and resumes with the activity, and the engine's contents are cleared on destroy.
 */
package prinovex.Android;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import osg.OsgEngine;

/**
 * Shows a 3D model (extra "file": an .ivp part, or an .iva assembly with its parts in the same
 * folder). The title is the extra "sourceFile" when the app sends it, else the file's name.
 */
public class osgViewer extends Activity implements GLSurfaceView.Renderer {

	private GLSurfaceView mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_layout_gles);
		String path = getIntent().getStringExtra("file");
		String sourceFile = getIntent().getStringExtra("sourceFile");
		((TextView) findViewById(R.id.tv_title)).setText(sourceFile != null ? sourceFile : new File(path).getName());
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The renderer is set only after a successful load, so a failed load closes the screen
		// without starting rendering; mView then stays null, which is why onResume and onPause
		// check it.
		if (!OsgEngine.loadObject(path)) {
			Toast.makeText(this, "无法打开模型", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mView = (GLSurfaceView) findViewById(R.id.surfaceGLES);
		mView.setRenderer(this);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// This runs on the rendering thread after each surface size change, including the first,
		// so the engine has its size before the first onDrawFrame.
		OsgEngine.init(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		OsgEngine.step();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mView != null) {
			mView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The view pauses before super.onPause, the reverse of onResume, where it resumes after
		// super.
		if (mView != null) {
			mView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		OsgEngine.clearContents();
		super.onDestroy();
	}
}
