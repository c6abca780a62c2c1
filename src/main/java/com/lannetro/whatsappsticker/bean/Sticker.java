package com.lannetro.whatsappsticker.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One sticker of a pack, as in WhatsApp's sticker data model: its image file and emojis. A sticker
 * copied into another pack keeps the identifier of the pack whose folder holds its file.
 */
public class Sticker implements Parcelable {
    @SerializedName("identifier")
    public final String identifier;
    @SerializedName("image_file")
    public final String imageFileName;
    @SerializedName("emojis")
    public final List<String> emojis;

    public Sticker(String identifier, String imageFileName, List<String> emojis) {
        this.identifier = identifier;
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }

    public Sticker(String imageFileName, List<String> emojis) {
        this(null, imageFileName, emojis);
    }

    private Sticker(Parcel in) {
        identifier = in.readString();
        imageFileName = in.readString();
        emojis = in.createStringArrayList();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(imageFileName);
        dest.writeStringList(emojis);
    }
}
