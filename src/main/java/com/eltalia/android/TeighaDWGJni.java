package com.eltalia.android;

import android.util.Log;

/**
 * Every method is a static native bound to whichever library the static block loaded. The class
 * keeps no Java-side state.
 */
public class TeighaDWGJni  {

	/*
	* This load the libraries when the user of this file goes to run this code
	* */
	static
	{
		// The architecture library is tried first, and the plain library is loaded only when that
		// one fails to link, so this block binds at most one of the two.
		try {
			System.loadLibrary("teigha_architecture_jni");
		}
		catch(UnsatisfiedLinkError e) {
			try {
				System.loadLibrary("teigha_jni");
			}
			catch(UnsatisfiedLinkError f) {
				// Failure is only logged, so the class still loads. Any native method called later
				// then throws UnsatisfiedLinkError instead of the app stopping at startup.
				Log.e("JNI", "WARNING: Could not load libteigha*_jni.so");
				/*
				 * Run the application as usual.
				 * */
			}
		}
	}

	
	/*
	* Function initialising runtime modules
	* */
      public native static boolean init(); 

	/*
	* Function uninitialising runtime modules
	* */
      public native static boolean finit();


	/*
	* Function opening drawing file by full filepath
	* @param fileName file full filepath
	* */
      public native static boolean open(String fileName);
	/*
	* Function closing current drawing
	* */
      public native static boolean close();

	/*
	* Function creating renderer for already opened drawing
	* @param w width of virtual windows
	* @param h height of virtual windows
	* */
      public native static boolean createRenderer(int w, int h); 
      

	/*
	* Function resetting renderer position at the drawing extends
	* @param w width of virtual windows
	* @param h height of virtual windows
	* */
      public native static boolean resetPosition(int w, int h);
	/*
  	* Function destroying rendering context
  	* */
      public native static boolean destroyRenderer();

	/*
    * Function that rendering one frame in current context
    * */
      public native static boolean renderFrame();

	/*
	* Function setting background color, if supported
	* */
      public native static boolean setBackgroundColor(int nRed, int nGreen, int nBlue);
      
      public native static boolean setInitBackgroundColor(int nRed, int nGreen, int nBlue);

	/*
	* Function of view regeneration, if supported
 	* */
      public native static boolean viewRegen();

	/*
	* Function of view canRotating, if supported
	* */
       public native static boolean viewCanRotate();

	/*
	* Function of view rotating on some angle, if supported
	* */
       public native static boolean viewRotate(float angle);


	/*
	* Function of view translation, if supported
	* @param dX x offset
	* @param dY y offset
 	* */
       public native static boolean viewTranslate(float dX, float dY);


	/*
	* Function of view scaling, if supported
	* @param zF scale in zoom factors (for example 1.5)
	* */
      public native static boolean viewScale(float zF);
      
      public native static boolean viewOrbit(float dX, float dY);
  
	/*
	* Function of get drawing view name
	* @return view name
	* */
      public native static String getlayoutname();
      
      public native static boolean setlayout(String activelayout);
      
      public native static int viewGetRenderMode();
      /**
       * eMode is passed through unchecked; the Java side applies no range check.
       */
      public native static boolean viewSetRenderMode(int eMode);
}
