/*
 * Stand-in for Box OneCloud's OneCloudData (the Box OneCloud SDK is not served): the file a
 * OneCloud request is about, carried as the extras of the request: "file_name", the file's name
 * on Box, and "file_path", the local file whose bytes getInputStream reads.
 */
package com.box.onecloud.android;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class OneCloudData implements Parcelable {
    private final Bundle extras;

    public OneCloudData(Bundle extras) {
        this.extras = extras != null ? extras : new Bundle();
    }

    public String getFileName() {
        return extras.getString("file_name");
    }

    /** The file's bytes, or null when they can no longer be read. */
    public InputStream getInputStream() {
        String path = extras.getString("file_path");
        try {
            return path != null ? new FileInputStream(path) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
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
