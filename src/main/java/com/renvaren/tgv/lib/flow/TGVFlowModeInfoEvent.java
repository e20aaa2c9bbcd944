/*
 * Carries the result of a flow mode request with the flow mode reported alongside it;
 * TGVFlowModeInfoListener methods receive this event.
 */
package com.renvaren.tgv.lib.flow;

import java.util.EventObject;

/**
 * Result and current mode of a flow mode request.
 */
public class TGVFlowModeInfoEvent extends EventObject
{
    private final TGVFlowResult result;
    private final TGVFlowMode flowMode;

    /**
     * Package-private; neither value is checked, so a null passes straight through to the getters.
     */
    TGVFlowModeInfoEvent(final Object source, final TGVFlowResult result, final TGVFlowMode flowMode)
    {
        super(source);
        this.result = result;
        this.flowMode = flowMode;
    }

    public TGVFlowResult getResult()
    {
        return result;
    }

    public TGVFlowMode getFlowMode()
    {
        return flowMode;
    }
}
