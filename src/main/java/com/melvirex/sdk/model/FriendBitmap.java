package com.melvirex.sdk.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A friend shown in a status push: the friend's name and avatar.
 */
public class FriendBitmap implements Serializable {
    public String name;
    public transient Bitmap bitmap;

    public FriendBitmap(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
    }
}
