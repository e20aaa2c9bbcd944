package com.renvaren.tgv.lib;

/**
 * An enumeration whose constants stand for integer values of the native engine.
 */
public interface TGVEnum
{
    /**
     * @return The integer representing the enumerated type in the native code.
     */
    int toInt();
}
