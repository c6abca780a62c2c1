/*
 * Builds one analytics event as a flat set of public fields, stamped with a UTC client time at
 * construction and converted to or from JSON through JsonUtils. Fields marked @Expose with
 * serialize and deserialize both false (row id, head id, session id, upload state, network type)
 * stay out of the JSON under a Gson that only honours exposed fields, while the rest form the
 * reported payload. clone makes a field-by-field copy that keeps the original client time.
 */
package com.talriza.chat.data.count;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.json.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@Keep
public class Event1Min {
    @Expose(deserialize = false, serialize = false)
    public long _id;
    @Expose(deserialize = false, serialize = false)
    public long headId;
    @Expose
    public int type;
    @Expose
    public String event_id;
    @Expose
    public String video_id;
    @Expose
    public String client_time;
    @Expose
    public Integer page_id;
    @Expose
    public Integer pre_page_id;
    @Expose
    public String activity_id;
    @Expose
    public Integer play_continuously_count;
    @Expose
    public String previd;
    @Expose
    public String curvid;
    @Expose
    public Integer play_complete;
    @Expose
    public Long play_duration;
    @Expose
    public String banner_id;
    @Expose
    public String notify_msg_type;
    @Expose
    public String scene;
    @Expose
    public String rec_id;
    @Expose
    public String alg;
    @Expose
    public Long counter;
    @Expose
    public String music_id;
    @Expose
    public String item_type;
    @Expose
    public String item_id;
    @Expose
    public Long video_duration;
    @Expose
    public String extra;
    @Expose
    public Long buffer_time;
    @Expose
    public Integer buffer_count;
    @Expose
    public String cdn_host; // 缓冲的域名
    @Expose
    public Long delay_time; // 切页等待的时间
    @Expose
    public Long page_duration; // 停留在该页的时长
    @Expose
    public Long downBytes; // 缓冲总共下载的字节数
    @Expose
    public Long timeInMs;
    @Expose
    public String duet_id;  // 合拍视频id
    @Expose(deserialize = false, serialize = false)
    public String sessionId;
    @Expose
    public String data;
    /**
     * Starts at 1; clone copies the current value, so a copy keeps the count of the event it came
     * from.
     */
    @Expose
    public Integer report_nth = 1; //上报次数
    @Expose(deserialize = false, serialize = false)
    public int uploadState;
    @Expose
    public String extra_1;
    @Expose
    public String extra_2;
    @Expose
    public String user_status;
    @Expose
    public String google_id;
    @Expose(deserialize = false, serialize = false)
    public String netType;

    public Event1Min(int type) {
        this.type = type;
        report_nth = 1; //默认1
        // client_time is fixed here, so it records when the event was created, not when it is
        // uploaded.
        client_time = getStringDate();
    }

    public static Event1Min fromJson(final String json) {
        return (Event1Min) JsonUtils.fromJson(json, Event1Min.class);
    }

    /**
     * A new formatter is built on each call, so no SimpleDateFormat instance is shared between
     * threads. The device clock is shifted by AccountManager's time offset, then formatted in UTC
     * to milliseconds: an offset of 1500 ms at a device time of 12:00:00.000 UTC gives "yyyy-MM-dd
     * 12:00:01.500".
     */
    public String getStringDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date currentTime = new Date(System.currentTimeMillis() + AccountManager.getInstance().getTimeOffset());
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }

    /**
     * The constructor stamps a fresh client_time, which the copy then overwrites with the source's
     * value, so the clone keeps the original creation time. Every field, the unexposed ones
     * included, is copied, and since the String and boxed number fields are immutable the copy
     * shares no mutable state with the source.
     */
    @Override
    public Event1Min clone() {
        Event1Min min = new Event1Min(type);
        min._id = _id;
        min.uploadState = uploadState;
        min.type = type;
        min.video_id = video_id;
        min.page_id = page_id;
        min.pre_page_id = pre_page_id;
        min.activity_id = activity_id;
        min.play_continuously_count = play_continuously_count;
        min.previd = previd;
        min.curvid = curvid;
        min.play_complete = play_complete;
        min.play_duration = play_duration;
        min.banner_id = banner_id;
        min.notify_msg_type = notify_msg_type;
        min.scene = scene;
        min.rec_id = rec_id;
        min.alg = alg;
        min.counter = counter;
        min.client_time = client_time;
        min.music_id = music_id;
        min.item_type = item_type;
        min.item_id = item_id;
        min.video_duration = video_duration;
        min.extra = extra;
        min.buffer_time = buffer_time;
        min.buffer_count = buffer_count;
        min.cdn_host = cdn_host;
        min.delay_time = delay_time;
        min.page_duration = page_duration;
        min.downBytes = downBytes;
        min.timeInMs = timeInMs;
        min.duet_id = duet_id;
        min.event_id = event_id;
        min.data = data;
        min.headId = headId;
        min.sessionId = sessionId;
        min.extra_1 = extra_1;
        min.extra_2 = extra_2;
        min.user_status = user_status;
        min.report_nth = report_nth;
        min.google_id = google_id;
        min.netType = netType;
        return min;
    }
}
