/*
 * Static JNI entry points that open a path, report dimensions and return an int array; close and
 * the getters take no handle, so no open state lives in Java.
 */
package com.brarefen;

import android.util.Log;

public class BrareFen
{

	static {

		// Both loads share one try, so if the first fails the second is skipped; only a warning is
		// logged, and later native calls throw UnsatisfiedLinkError.
		try {

			System.loadLibrary( "tiff" );
			System.loadLibrary( "brarefen" );

		} catch( UnsatisfiedLinkError e ) {

			Log.e("JNI", "WARNING: Could not load libtiff*.so");

		}

	}

	public static native int nativeTiffOpen( final String mPath );
	public static native void nativeTiffClose();
	public static native int nativeTiffGetLength();
	public static native int nativeTiffGetWidth();
	public static native int nativeTiffGetHeight();
	public static native int[] nativeTiffGetBytes();

}
