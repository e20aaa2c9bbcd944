/*
 * Carries one thumbnail state report: the result, mode, size, visibility, x and y position and
 * scaling rule. The enum fields come already decoded, and TGVThumbnail rejects any unknown code
 * before construction, so none of them is null there. The constructor is package-private, so only
 * code in this package creates these events. getResult decides which listener callback receives
 * the event.
 */
package com.renvaren.tgv.lib.thumbnail;

import java.util.EventObject;

public class TGVThumbnailResultEvent extends EventObject
{
	private final TGVThumbnailModeType modeType;

	private final TGVThumbnailResult result;

	private final TGVThumbnailScalingRuleType scalingRule;

	private final int size;

	private final TGVThumbnailXPosType xPosType;

	private final TGVThumbnailYPosType yPosType;

	private final boolean visible;

	TGVThumbnailResultEvent(Object source, TGVThumbnailResult result, TGVThumbnailModeType modeType, int size, boolean visible, TGVThumbnailXPosType xPosType, TGVThumbnailYPosType yPosType, TGVThumbnailScalingRuleType scalingRule)
	{
		super(source);
		this.result = result;
		this.modeType = modeType;
		this.size = size;
		this.visible = visible;
		this.xPosType = xPosType;
		this.yPosType = yPosType;
		this.scalingRule = scalingRule;
	}

	public TGVThumbnailModeType getModeType()
	{
		return modeType;
	}

	public TGVThumbnailResult getResult()
	{
		return result;
	}

	public TGVThumbnailScalingRuleType getScalingRule()
	{
		return scalingRule;
	}

	public int getSize()
	{
		return size;
	}

	public boolean getVisible()
	{
		return visible;
	}

	public TGVThumbnailXPosType getXPosType()
	{
		return xPosType;
	}

	public TGVThumbnailYPosType getYPosType()
	{
		return yPosType;
	}
}
