/*
 * Shows a license error that can't be cancelled, with an OK button and a second button whose label
 * the caller supplies. Both buttons close the dialog, but only the second one opens the app's
 * market page in a viewer activity.
 */
package com.renvaren.tgv.app.smartoffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 
 *
 * Contains a cancel button which displays the Google Play Store for the app
 */
public class InvalidLicenseDialog extends AlertDialog implements DialogInterface.OnClickListener 
{
	final RenvarenViewer app;
	
	public InvalidLicenseDialog(RenvarenViewer app,
								int messageId, int buttonStringId)
	{
		super(app);
		setTitle(app.getString(R.string.error_dialog_title));
		setMessage(app.getString(messageId));
		setCancelable(false);
		setButton(app.getString(android.R.string.ok), this);
		setButton2(app.getString(buttonStringId), this);
		
		this.app = app;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Uri uri = app != null ? Uri.parse(RenvarenViewer.getAppMarketUrl(app)) : null;
        
        if (uri != null)
        {
	        // BUTTON2 is the button added with setButton2; OK falls through and only dismisses the
	        // dialog.
	        if (which == DialogInterface.BUTTON2) // purchase
	        {
	        	Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(uri);			
	        	app.startActivity(intent);
	        }
        }
	}
}
