/*
 * Stand-in for the Android licensing library (not served by any registry): the policy that
 * allows access only after the licence server has answered LICENSED.
 */
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /** The server's answer for a licensed application. */
    public static final int LICENSED = 0x0100;

    private int lastResponse = LicenseChecker.NOT_LICENSED;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }

    void processServerResponse(int response) {
        lastResponse = response;
    }

    boolean allowAccess() {
        return lastResponse == LICENSED;
    }
}
