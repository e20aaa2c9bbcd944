package com.renvaren.tgv.lib.flow;

import java.util.EventListener;

/**
 * Listens to the results of flow mode requests.
 */
public interface TGVFlowModeInfoListener extends EventListener
{
    public void onSuccess(TGVFlowModeInfoEvent event);
    public void onFailure(TGVFlowModeInfoEvent event);
    public void onUnsupportedFileType(TGVFlowModeInfoEvent event);
}
