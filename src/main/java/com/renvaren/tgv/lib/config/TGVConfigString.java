package com.renvaren.tgv.lib.config;

/**
 * A configuration key; its toString() is the key sent to the engine.
 */
public interface TGVConfigString
{
}
