package com.talriza.chat.base.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A picture or video on the device as the pickers hand it on: its file, type, length (ms) and trim start (ms).
 * editfrom tells which editor it came back from (1 the MV photo picker).
 */
public class MediaInfo implements Serializable, Parcelable {
    public String filePath;
    public String mimeType;
    public int duration;
    public int editfrom;
    /** Where a trimmed clip starts (ms). */
    public long startTime;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        filePath = in.readString();
        mimeType = in.readString();
        duration = in.readInt();
        editfrom = in.readInt();
        startTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeInt(duration);
        dest.writeInt(editfrom);
        dest.writeLong(startTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };
}
