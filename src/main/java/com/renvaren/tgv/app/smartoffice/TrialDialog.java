package com.renvaren.tgv.app.smartoffice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import com.renvaren.tgv.lib.TGVTrial;

import java.util.Date;

/**
 * Custom trial dialog
 *
 * Contains a cancel button which displays the Google Play Store for the app
 */
public class TrialDialog extends AlertDialog implements DialogInterface.OnClickListener 
{
	final RenvarenViewer app;
	
	public TrialDialog(RenvarenViewer app)
	{
		super(app);
		
		this.app = app;
		
		// append relative end date to text
		if (TGVTrial.isTimeLimitedTrialVersion()) // has end date
		{
			setMessage(
					app.getString(R.string.trial_version) + "  " +
					DateUtils.getRelativeTimeSpanString(
							TGVTrial.getEndDate(app).getTime(),
							new Date().getTime(),
							DateUtils.HOUR_IN_MILLIS
							)
					);
		}
		
		setButton(app.getString(R.string.tryout), this);
		setButton2(this.app.getString(R.string.buy), this);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) 
	{
		Uri uri = Uri.parse(RenvarenViewer.getAppMarketUrl(app));        
        if (which == DialogInterface.BUTTON2) // buy
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            app.startActivity(intent);
        }
	}
}
