/*
 * Stand-in for Box OneCloud's BoxOneCloudReceiver (the Box OneCloud SDK is not served): a
 * receiver that hands each OneCloud request, by its action, to one of four methods.
 */
package com.box.onecloud.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BoxOneCloudReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        OneCloudData data = new OneCloudData(intent.getExtras());
        String action = String.valueOf(intent.getAction());
        if (action.endsWith("CREATE_FILE")) {
            onCreateFileRequested(context, data);
        } else if (action.endsWith("EDIT_FILE")) {
            onEditFileRequested(context, data);
        } else if (action.endsWith("LAUNCH")) {
            onLaunchRequested(context, data);
        } else if (action.endsWith("VIEW_FILE")) {
            onViewFileRequested(context, data);
        }
    }

    public abstract void onCreateFileRequested(Context context, OneCloudData data);

    public abstract void onEditFileRequested(Context context, OneCloudData data);

    public abstract void onLaunchRequested(Context context, OneCloudData data);

    public abstract void onViewFileRequested(Context context, OneCloudData data);
}
