/*
 * Hands listeners the engine's application handle and init function pointer once initialisation
 * succeeds. Both values are stored unchanged.
 */
package com.renvaren.tgv.lib.app;

import java.util.EventObject;

/**
 * Sent when the engine has initialised; carries its application handle.
 */
public class TGVAppInitCompleteEvent extends EventObject
{
    /**
     * Both pointers are carried as plain int values that this class only stores.
     */
    private final int appHandlePtr;
    private final int initFnPtr;

    TGVAppInitCompleteEvent(final Object source, final int appHandlePtr, final int initFnPtr)
    {
        super(source);
        this.appHandlePtr = appHandlePtr;
        this.initFnPtr = initFnPtr;
    }

    public int getAppHandlePtr()
    {
        return appHandlePtr;
    }

    public int getInitFnPtr()
    {
        return initFnPtr;
    }
}
