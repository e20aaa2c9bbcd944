package com.renvaren.tgv;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;
import com.android.vending.licensing.l;

/**
 * This class allows for a device/application licensing check as part of a DRM check.
 * It uses the license data defined in the l class.
 */
public class DRMChecker {
	
    private static final byte[] SALT = l.getSalt();

    private static final String BASE64_PUBLIC_KEY = l.getPublicKey();

    /**
     * Callback for getting messages back from the license checker.
     */
	private LicenseCheckerCallback mLicenseCheckerCallback;
	/**
	 * Used to perform a license check.
	 */
	private LicenseChecker mChecker;
	
	/**
	 * Receives the check result; the int codes are the reason values passed to noValidLicense,
	 * where 1 to 6 are mapped from application errors and NO_ERROR means none was recorded.
	 */
	public interface DRMCallback {
		public void validLicense();
		public void noValidLicense( int reason );
		public void noCheckMade();
		
		/** error codes **/
		public static final int INVALID_PACKAGE_NAME=1;
		public static final int NON_MATCHING_UID = 2;
		public static final int NOT_MARKET_MANAGED = 3;
		public static final int CHECK_IN_PROGRESS = 4;
		public static final int INVALID_PUBLIC_KEY = 5;
		public static final int MISSING_PERMISSION = 6;
		public static final int NO_ERROR = 7;
	}
		
	/**
	 * Assigned by each doCheck and cleared by cleanUp; CheckerCallback reads it only when a result
	 * arrives, so the most recent doCheck decides who is told.
	 */
	DRMCallback listener = null;
	
	public DRMChecker( Context context ) {
		mLicenseCheckerCallback = new CheckerCallback();
		String device_id = ((TelephonyManager) ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))).getDeviceId();
		mChecker = new LicenseChecker( context, new ServerManagedPolicy(context, new AESObfuscator( SALT, context.getPackageName(), device_id )), BASE64_PUBLIC_KEY );
	}
	
	public void cleanUp() {
        listener = null;
        mChecker.onDestroy();
	}
	
	public void doCheck(DRMCallback listener) {
	    this.listener = listener;
	    // checkAccess returns at once; the answer comes later through mLicenseCheckerCallback,
	    // never as a return value here.
	    mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
    private class CheckerCallback implements LicenseCheckerCallback {
        
        /**
         * Holds the last application error; because one CheckerCallback is created in the
         * constructor and reused, a value recorded in one check is still reported by dontAllow in
         * later checks.
         */
        int ec = DRMCallback.NO_ERROR; 
        
        // The device has been licensed
        public void allow(int param) {
        	listener.validLicense();
        }
        // No valid license; reports the last recorded error code
        public void dontAllow(int param) {
          listener.noValidLicense(ec);
        }
        public void applicationError(int errorCode) {
            switch (errorCode) {
            // Code 4 only records CHECK_IN_PROGRESS and makes no listener call, so the caller
            // hears nothing for that attempt.
            case 4:
               ec = DRMCallback.CHECK_IN_PROGRESS;
                break;
            // Each remaining case records the matching code and reports it through dontAllow, e.g.
            // errorCode 5 becomes INVALID_PUBLIC_KEY and the listener receives noValidLicense(5);
            // a code outside 1 to 6 matches no case and produces no callback.
            case 1:
               ec = DRMCallback.INVALID_PACKAGE_NAME;
                dontAllow(ec);
                break;
            case 5:
               ec = DRMCallback.INVALID_PUBLIC_KEY;
                dontAllow(ec);
                break;
            case 6:
               ec = DRMCallback.MISSING_PERMISSION;
                dontAllow(ec);
                break;
            case 2:
               ec = DRMCallback.NON_MATCHING_UID;
                dontAllow(ec);
                break;
            case 3:
               ec = DRMCallback.NOT_MARKET_MANAGED;
                dontAllow(ec);
                break;
            }
        }
    }
	
}
