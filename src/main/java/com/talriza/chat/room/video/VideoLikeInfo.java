/*
 * Whether one user, by uid, liked one video, by vid; _id is marked to stay out of Gson in both
 * directions.
 */
package com.talriza.chat.room.video;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class VideoLikeInfo {
    @Expose(deserialize = false, serialize = false)
    public long _id;

    public String uid;

    public String vid;

    public boolean liked;

}
