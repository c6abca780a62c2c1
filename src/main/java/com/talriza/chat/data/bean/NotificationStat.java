/*
 * Plain holder of the fields for a notification statistics record, all public and set directly or
 * through one of two constructors. The three-argument constructor leaves the other strings null.
 * displayMode stays 0 and isFromPushSdk stays false until they are assigned.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

@Keep
public class NotificationStat {

    public int displayMode;
    public String notify_msg_type;
    public String item_id;
    public String activity_id;
    public String item_type;
    public String video_id;
    public String recId;
    public String alg;
    public String extra_1;
    public String extra_2;
    public String data;
    /**
     * Tells which side reported the data, the push SDK or the app. It defaults to false.
     */
    public boolean isFromPushSdk; //用于区分数据是哪边上报的
    public String banner_id;
    public String messageStyle;

    public NotificationStat(String notify_msg_type, String item_id, String activity_id, String item_type,
                            String recId, String alg, String data) {
        this.notify_msg_type = notify_msg_type;
        this.item_id = item_id;
        this.activity_id = activity_id;
        this.item_type = item_type;
        this.recId = recId;
        this.alg = alg;
        this.data = data;
    }

    public NotificationStat(String notify_msg_type, String item_id, String activity_id) {
        this.notify_msg_type = notify_msg_type;
        this.item_id = item_id;
        this.activity_id = activity_id;
    }
}
