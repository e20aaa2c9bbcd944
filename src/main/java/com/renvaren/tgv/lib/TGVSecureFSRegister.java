package com.renvaren.tgv.lib;

/**
 * TGVSecureFSRegister allows the TGV SDK's secure file system to be replaced. This is an internal class not
 * to be used by applications.
 */
public class TGVSecureFSRegister {

    /**
     * This stays null until register is called, and getSecureObject then returns null. It is one
     * static slot, so each register call replaces the previous class.
     */
    private static Class<? extends TGVSecureFS> secureClass = null;

    /**
     * Retrieves the TGVSecureFS provider
     *
     * @return a TGVSecureFS provider
     */
    public static Class<? extends TGVSecureFS> getSecureObject() {
        return TGVSecureFSRegister.secureClass;
    }

    /**
     * Use the supplied TGVSecureFS provider
     *
     * @param newSecureClass
     *            class to use
     */
    public static void register(final Class<? extends TGVSecureFS> newSecureClass) {
        TGVSecureFSRegister.secureClass = newSecureClass;
    }

};
