package com.renvaren.tgv.lib.config;

import java.util.EventListener;

/**
 * Listens to TGVConfig events.
 */
public interface TGVConfigEventListener extends EventListener
{
    public void onConfigReady();
}
