/*
 * Response model for a music listing: a code, a message, a timestamp and a data block holding
 * paged lists of music entries and categories plus a category id. Each Result carries a list and a
 * has_next flag that defaults to true, and toString serialises the whole object to JSON.
 */
package com.talriza.chat.camera.music.bean;

import androidx.annotation.Keep;

import com.talriza.chat.camera.recorder.common.util.MusicQuery;
import com.talriza.chat.common.json.JsonUtils;

import java.util.List;

@Keep
public class MusicDetail {

    @Keep
    public static class MusicCategory {
        public int category_id;
        public String title;
        public String picture_url;
        public long created_time;

    }

    @Keep
    public class Data {
        public Result<MusicQuery.MediaEntity> music_list;
        public Result<MusicCategory> category_list;
        public int music_category_id;
    }

    @Keep
    public class Result<T> {
        public boolean has_next = true;
        public List<T> list;

    }

    public int code;
    public Data data;
    public String msg;
    public long ts;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
