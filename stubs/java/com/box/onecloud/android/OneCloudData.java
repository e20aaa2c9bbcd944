/*
 * Stand-in for Box OneCloud's OneCloudData (the Box OneCloud SDK is not served): the file a
 * OneCloud request is about, carried as the extras of the request.
 */
package com.box.onecloud.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class OneCloudData implements Parcelable {
    private final Bundle extras;

    public OneCloudData(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(extras);
    }

    public static final Parcelable.Creator<OneCloudData> CREATOR = new Parcelable.Creator<OneCloudData>() {
        public OneCloudData createFromParcel(Parcel in) {
            return new OneCloudData(in.readBundle(OneCloudData.class.getClassLoader()));
        }

        public OneCloudData[] newArray(int size) {
            return new OneCloudData[size];
        }
    };
}
