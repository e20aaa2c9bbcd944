/*
 * Builds a modal error alert with a fixed title, a message given either as a string resource or as
 * literal text, and one OK button whose handler does nothing, so a click only closes it.
 */
package com.renvaren.tgv.app.smartoffice;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Standard error dialog
 * 
 */
public class ErrorDialog extends AlertDialog implements DialogInterface.OnClickListener
{
	public ErrorDialog(Context context, int stringId) 
	{
		super(context);
		setTitle(context.getString(R.string.error_dialog_title));
		setMessage(context.getString(stringId));
		// Back and outside taps can't close the dialog, so OK is the only way out.
		setCancelable(false);
		setButton(context.getString(android.R.string.ok), this);
	}
	
	public ErrorDialog(Context context, String message) 
	{
		super(context);
		setTitle(context.getString(R.string.error_dialog_title));
		setMessage(message);
		setCancelable(false);
		setButton(context.getString(android.R.string.ok), this);
	}
	
	/**
	 * Subclasses override this, and the constructors register this object as the listener, so
	 * their override is the one that runs.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		
	}
}
