/*
 * Stand-in for the application's licensing key holder. It holds no key: there is no salt and no
 * public key, and the stand-in licence server refuses every check.
 */
package com.android.vending.licensing;

public class l {
    public static byte[] getSalt() {
        return new byte[0];
    }

    public static String getPublicKey() {
        return null;
    }
}
