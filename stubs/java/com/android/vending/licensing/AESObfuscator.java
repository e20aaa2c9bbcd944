/*
 * Stand-in for the Android licensing library (not served by any registry): the obfuscator the
 * policy keeps its stored answers with. The stand-in policy stores nothing.
 */
package com.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
