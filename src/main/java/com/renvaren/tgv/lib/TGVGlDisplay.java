package com.renvaren.tgv.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.renvaren.tgv.lib.screen.TGVScreen;

/**
 * Provides a screen implementation backed by OpenGL.
 *
 */
public class TGVGlDisplay extends TGVGLSurfaceView implements TGVDisplayInterface {

	private boolean screenInitialised;

	private Context context;

	public boolean dialogVisible;

	private TGVDisplayListener displayListener;

	/* Physical display paramerters */
	private int tgvWidth;
	private int tgvHeight;
	private int tgvXPixelPerInch;
	private int tgvYPixelPerInch;
	
	/* Largest difference, in percent, allowed between a reported dpi and the
	 * density derived from the display scale factor.
	 */
	private static final int ALLOWED_DENSITY_DIFF = 20;
	private static final int STANDARD_DENSITY = DisplayMetrics.DENSITY_DEFAULT;

	TGVScreen tgvScreen;

	public TGVGlDisplay(Context context, TGVDisplayListener displayListener) {
		super(context);
		this.displayListener = displayListener;
		this.context = context;
		initDisplay();
		tgvScreen = TGVScreen.getInstance();
		setFocusable(true);
	}

	/* Use the density derived from the display scale factor when the given dpi is
	 * not positive or differs from it by more than ALLOWED_DENSITY_DIFF percent,
	 * otherwise return the given value
	   */
	private final int closestToTrueDensity(DisplayMetrics displayMetrics, int value)
	{
		// With density 1.5 this gives 240. A reported 300 differs by 60*100/300 = 20 percent and
		// is kept; a reported 320 gives 25 percent and is replaced by 240.
		int newValue = (int)(STANDARD_DENSITY * displayMetrics.density);
	
		if (value <= 0)
		{
			value = newValue;
		}
		else
		{
			if (newValue != value)
			{
				if ((Math.abs(newValue - value))*100 / value > ALLOWED_DENSITY_DIFF)
				{
					value = newValue;
				}
			}
		}
	
		return value;
	}

	/** Native function to initialize the display. */	
	private native void initDisplay();

	private final void resizeScreenBuffer(int newWidth, int newHeight) 
	{

		
		// Update display's physical dimensions.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// The context passed to the constructor must be an Activity, or this cast throws.
		Activity activity = (Activity) this.context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
	       
		tgvXPixelPerInch = closestToTrueDensity(displayMetrics, (int)displayMetrics.xdpi);
		tgvYPixelPerInch = closestToTrueDensity(displayMetrics, (int)displayMetrics.ydpi);
		
		// Update current screen and tgv dimensions, compensating for any padding
		// on the surface view (width/height include padding).
		tgvWidth = newWidth - getPaddingLeft() - getPaddingRight();
		tgvHeight = newHeight - getPaddingTop() - getPaddingBottom();
		tgvScreen.resize(tgvWidth, tgvHeight, 0, 0);
	}

	/**
	 * @return True when the screen is initialised so that the engine can
	 * begin sending it commands
	 */
	public boolean isScreenInitialised() {
		return screenInitialised;
	}

	@Override
	public void notifyDialogVisible(boolean visibility) {
		dialogVisible = visibility;
	}

	public void requestRedraw() {
		tgvScreen.redraw();
	}

	public int[] screenGetBuffer(){
		// ScreenGetBuffer isn't really appropriate, so returning null for this.
		return null;
	}

	@Override
	public int screenGetHeight() {
		return tgvHeight;
	}

	public int screenGetPhysicalHeight() {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return displayMetrics.heightPixels;
	}

	public int screenGetPhysicalWidth(){
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return displayMetrics.widthPixels;
	}

	@Override
	public int screenGetWidth() {
		return tgvWidth;
	}

	@Override
	public int screenGetXdpi() {
		return tgvXPixelPerInch;
	}

	@Override
	public int screenGetYdpi() {
		return tgvYPixelPerInch;
	}
   
    public void screenSetStereo(int stereoType) 
    {
    }

    public void screenUpdate(int x, int y, int w, int h)
    {
    }

	@Override
    public void screenSetActiveRectangle(int w, int h, int x, int y)
    {
	    tgvScreen.setActiveRectangle(w, h, x, y);
    }

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		// Before the first surfaceChanged the padding is only stored; it is applied at the first
		// resize.
		if (screenInitialised) {
			// Recompute the screen size from the surface view's current
			// width and height with the new padding.
			resizeScreenBuffer(getWidth(), getHeight());
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) 
	{
		// The resize runs before onViewReady, so the listener already sees valid sizes and dpi.
		resizeScreenBuffer(w, h);
		
		// onViewReady fires only once, on the first surfaceChanged.
		if(!screenInitialised) {
			screenInitialised = true;
			// Trigger an on view ready call now that we know we'll have a screen to
			// render to.
			displayListener.onViewReady();
		}

		super.surfaceChanged(holder, format, w, h);
		// Request a redraw
		requestRedraw();
	}
}
