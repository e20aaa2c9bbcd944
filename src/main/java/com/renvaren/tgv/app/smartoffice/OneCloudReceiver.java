/*
 * Turns each of the four Box OneCloud requests into a launch of RenvarenViewer. It passes the
 * OneCloudData under the "one_cloud" extra and marks which request it was with a distinct action
 * string that the viewer can switch on.
 */
package com.renvaren.tgv.app.smartoffice;

import android.content.Context;
import android.content.Intent;

import com.box.onecloud.android.BoxOneCloudReceiver;
import com.box.onecloud.android.OneCloudData;

public class OneCloudReceiver extends BoxOneCloudReceiver {

	@Override
	public void onCreateFileRequested(Context context, OneCloudData data) {
		// The application context only supplies the package for the explicit component.
		Intent intent = new Intent(context.getApplicationContext(),RenvarenViewer.class);
		intent.putExtra("one_cloud", data);
		intent.setAction("com.box.android.CREATE_FILE");
		// A receiver's context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK; the other three handlers set it for the same reason.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onEditFileRequested(Context context, OneCloudData data) {
		Intent intent = new Intent(context.getApplicationContext(),RenvarenViewer.class);
		intent.putExtra("one_cloud", data);
		intent.setAction("com.box.android.EDIT_FILE");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onLaunchRequested(Context context, OneCloudData data) {
		Intent intent = new Intent(context.getApplicationContext(),RenvarenViewer.class);
		intent.putExtra("one_cloud", data);
		intent.setAction("com.box.android.LAUNCH");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public void onViewFileRequested(Context context, OneCloudData data) {
		Intent intent = new Intent(context.getApplicationContext(),RenvarenViewer.class);
		intent.putExtra("one_cloud", data);
		intent.setAction("com.box.android.VIEW_FILE");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
