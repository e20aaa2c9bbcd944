/*
 * Stand-in for the Android licensing library (not served by any registry): the callback a
 * licence check answers through.
 */
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
