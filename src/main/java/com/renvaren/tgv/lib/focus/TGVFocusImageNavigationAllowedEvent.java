package com.renvaren.tgv.lib.focus;

import java.util.EventObject;

/**
 * Whether image navigation is allowed for the focused item.
 */
public class TGVFocusImageNavigationAllowedEvent extends EventObject
{
    private final boolean result;

    TGVFocusImageNavigationAllowedEvent(final Object source, final boolean result)
    {
        super(source);
        this.result = result;
    }

    public boolean getResult()
    {
        return result;
    }
}
