/*
 * Shows the same OK-only error alert as its parent, but pressing OK finishes the activity that
 * created it.
 */
package com.renvaren.tgv.app.smartoffice;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Error dialog that exits the app on clicking 'OK'
 * 
 */
public class FatalErrorDialog extends ErrorDialog implements DialogInterface.OnClickListener
{
	private Context app;
	
	public FatalErrorDialog(Context context, int stringId)
	{
		super(context, stringId);
		this.app = context;
	}
	
	public FatalErrorDialog(Context context, String message)
	{
		super(context, message);
		this.app = context;
	}
		
	/**
	 * The context must be an Activity, or this cast throws ClassCastException.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		((Activity)app).finish();
	}
}
