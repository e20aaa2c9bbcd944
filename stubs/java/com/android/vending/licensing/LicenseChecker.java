/*
 * Stand-in for the Android licensing library (not served by any registry). This machine has no
 * licence server; the stand-in's server always refuses, so every check answers dontAllow.
 */
package com.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The server's answer for an application that is not licensed. */
    public static final int NOT_LICENSED = 0x0231;

    private final ServerManagedPolicy policy;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        this.policy = policy;
    }

    /** Asks the licence server, which refuses; the policy then denies access. */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        policy.processServerResponse(NOT_LICENSED);
        if (policy.allowAccess()) {
            callback.allow(NOT_LICENSED);
        } else {
            callback.dontAllow(NOT_LICENSED);
        }
    }

    public synchronized void onDestroy() {
    }
}
