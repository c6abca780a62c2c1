/*
 * Model of one notice in the user's notification list, such as a like, comment, follower or
 * message. Gson fills it from snake-case or camel-case keys. The getters read comment and video
 * details from the nested VideoInfo, and they return "" when that object or its field is null.
 * getTime and dateChangeStrForNotice turn createTime into a short label whose detail depends on
 * how close the time is to now.
 */
package com.talriza.chat.data.bean;

import androidx.annotation.Keep;

import com.lannetro.common.me.bean.AfUserInfo;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NoticeInfo {

    private static final SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    @SerializedName(value = "id", alternate = "accountId")
    private String accountId;

    @SerializedName(value = "avatarUrl", alternate = "avatar_url")
    private String avatarUrl = "";

    /**
     * No annotation, so Gson reads this from a key named "mBody".
     */
    private String mBody;

    @SerializedName(value = "title", alternate = {})
    private String title = "";  //标题

    @SerializedName(value = "userName", alternate = "user_name")
    private String userName = "";  //用户名

    @SerializedName(value = "userId", alternate = "user_id")
    private String userId;  //用户id

    @SerializedName(value = "createTime", alternate = "create_time")
    private long createTime;  //时间

    @SerializedName(value = "messageId", alternate = "message_id")
    private long messageId;  //消息id

    @SerializedName(value = "type", alternate = {})
    private NoticeType type; //消息类型

    @SerializedName(value = "sex", alternate = "userSex")
    private String userSex; //用户性别

    /**
     * Read from the "body" or "videoInfo" key. The no-argument constructor sets it to an empty
     * VideoInfo, but JSON null or setVideoInfo(null) can still make it null.
     */
    @SerializedName(value = "body", alternate = "videoInfo")
    private VideoInfo videoInfo;

    @SerializedName(value = "read_status", alternate = "readFlag")
    private boolean readFlag;

    /**
     * 1 means the notice is a reply to a comment. The value is read from the "at" key.
     */
    @SerializedName(value = "at", alternate = "replyComment")
    private int replyComment;

    /**
     * 1 means the follower is also followed back. setFansOfFollower writes only 0 or 1.
     */
    @SerializedName(value = "follow_status", alternate = "followStatus")
    private int followStatus = 0;

    /**
     * isLargeImage checks this against "big", ignoring case. Null or any other value counts as not
     * large.
     */
    @SerializedName(value = "image_size", alternate = "imageSize")
    private String imageSize;

    @Keep
    public NoticeInfo() {
        videoInfo = new VideoInfo();
    }

    public String getAccountId() {
        return accountId;
    }


    public String getAvatarUrl() {
        return avatarUrl;
    }
    @Deprecated
    public String getBody() {
        return mBody;
    }

    /**
     * The comment getters share one pattern: a null videoInfo or a null field gives "".
     */
    public String getCommentContent() {
        return videoInfo != null && videoInfo.comments != null
                ? videoInfo.comments
                : "";
    }

    public String getCommentId() {
        return videoInfo != null && videoInfo.commentId != null
                ? videoInfo.commentId
                : "";
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getMessageId() {
        return messageId;
    }

    /**
     * Returns the same field as getType.
     */
    public NoticeType getRawType() {
        return type;
    }


    public boolean getReadFlag() {
        return readFlag;
    }

    public int getReplyComment() {
        return replyComment;
    }

    /**
     * Builds a display label with dateChangeStrForNotice each time it is called. The result is
     * never stored.
     */
    public String getTime() {
        return dateChangeStrForNotice(createTime);
    }

    public String getTitle() {
        return title;
    }

    public NoticeType getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Builds a new AfUserInfo on each call from the notice's user fields, with accountId as its
     * id. Changes to the returned object are not written back.
     */
    public AfUserInfo getUserInfo() {
        AfUserInfo infoShare = new AfUserInfo();
        infoShare.setUserid(userId);
        infoShare.setAvatarUrl(avatarUrl);
        infoShare.setName(userName);
        infoShare.setSex(userSex);
        infoShare.setId(accountId);
        return infoShare;
    }

    public String getUserName() {
        // Returns "" when the name is null, for example when JSON held an explicit null.
        return userName != null
                ? userName
                : "";
    }

    public String getUserSex() {
        return userSex;
    }

    public String getVideoCover() {
        return videoInfo != null && videoInfo.mPictureUrl != null
                ? videoInfo.mPictureUrl
                : "";
    }

    public String getVideoId() {
        return videoInfo != null && videoInfo.mVideoId != null
                ? videoInfo.mVideoId
                : "";
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isCommentDeleted() {
        // 1 means the comment was deleted. A null videoInfo counts as not deleted.
        return videoInfo != null && videoInfo.comment_status == 1;
    }

    public boolean isFansOfFollower() {
        return followStatus == 1;
    }

    public boolean isLargeImage() {
        return "big".equalsIgnoreCase(imageSize);
    }
    public boolean isReplyComment() {
        return replyComment == 1;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBody(String body) {
        mBody = body;
    }

    /**
     * Creates the nested VideoInfo first if it is null, so the value is never lost. setVideoCover
     * does the same.
     */
    public void setCommentContent(String commentContent) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.comments = commentContent;
    }


    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFansOfFollower(boolean isFansOfFollower) {
        followStatus = isFansOfFollower
                ? 1
                : 0;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setReadFlag(boolean readFlag) {
        this.readFlag = readFlag;
    }

    public void setReplyComment(int replyComment) {
        this.replyComment = replyComment;
    }

    /**
     * Writes the same field as setCreateTime.
     */
    public void setTime(long time) {
        this.createTime = time;
    }

    public void setTitle(String contentExplain) {
        this.title = contentExplain;
    }

    public void setType(NoticeType type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public void setVideoCover(String videoCover) {
        if (videoInfo == null) {
            videoInfo = new VideoInfo();
        }
        videoInfo.mPictureUrl = videoCover;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    /**
     * Takes every field except mBody, followStatus and imageSize, which keep their defaults. The
     * videoInfo passed in may be null.
     */
    public NoticeInfo(String avatarUrl, long createTime, long messageId, String title, NoticeType type,
                      String userName, String userId, String accountId, String userSex, VideoInfo videoInfo,
                      boolean readFlag, int replyComment) {
        this.avatarUrl = avatarUrl;
        this.createTime = createTime;
        this.messageId = messageId;
        this.title = title;
        this.type = type;
        this.userName = userName;
        this.userId = userId;
        this.accountId = accountId;
        this.userSex = userSex;
        this.videoInfo = videoInfo;
        this.readFlag = readFlag;
        this.replyComment = replyComment;
    }

    /**
     * Compares the target time with now one field at a time: year, then month, then WEEK_OF_MONTH,
     * then day of week. A different year gives "MM-dd-yyyy". A different month or week, or a
     * different day in the same week, gives "MM-dd". The same day gives "HH:mm". For example, now
     * is Wednesday: a target on Tuesday of that week gives "MM-dd", and a target at 14:05 today
     * gives "14:05". Future times are handled the same way because differences are taken as
     * absolute values. Any exception leaves the result "".
     */
    public static String dateChangeStrForNotice(long timeMillis) {

        String ret = "";
        try {
            Calendar current = Calendar.getInstance();
            long _currentTimeMillis = current.getTimeInMillis();
            int _currentDayOfWeek = current.get(Calendar.DAY_OF_WEEK);
            int _currentDayOfWeekInYear = current.get(Calendar.WEEK_OF_MONTH);
            int _currentDayOfMonth = current.get(Calendar.MONTH) + 1;
            int _currentDayOfYear = current.get(Calendar.YEAR);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timeMillis);
            long _targetTimeMillis = cal.getTimeInMillis();
            int _targetDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
            int _targetDayOfWeekInYear = cal.get(Calendar.WEEK_OF_MONTH);
            int _targetDayOfMonth = cal.get(Calendar.MONTH) + 1;
            int _targetDayOfYear = cal.get(Calendar.YEAR);

            //第一步：比较 “年”
            if (Math.abs(_currentDayOfYear - _targetDayOfYear) > 0) {
                //显示年月日
                SimpleDateFormat sdf = new SimpleDateFormat(
                        "MM-dd-yyyy");
                ret = sdf.format(_targetTimeMillis);
            } else if (_currentDayOfYear == _targetDayOfYear) {

                //第二步：比较“月”
                if (Math.abs(_currentDayOfMonth - _targetDayOfMonth) > 0) {
                    //显示月日
                    ret = getMM_dd().format(_targetTimeMillis);
                } else if (_currentDayOfMonth == _targetDayOfMonth) {

                    //第三步：比较“周”
                    if (Math.abs(_currentDayOfWeekInYear - _targetDayOfWeekInYear) > 0) {
                        //显示月日
                        ret = getMM_dd().format(_targetTimeMillis);
                    } else if (_currentDayOfWeekInYear == _targetDayOfWeekInYear) {

                        //第四步：比较“天”
                        if (Math.abs(_currentDayOfWeek - _targetDayOfWeek) > 1) {
                            //显示月日
                            ret = getMM_dd().format(_targetTimeMillis);
                        } else {
                            if (Math.abs(_currentDayOfWeek - _targetDayOfWeek) == 1) {
                                //显示月日
                                ret = getMM_dd().format(_targetTimeMillis);
                            } else if (Math.abs(_currentDayOfWeek - _targetDayOfWeek) == 0) {
                                //显示时分
                                final SimpleDateFormat sdf = new SimpleDateFormat(
                                        "HH:mm");
                                ret = sdf.format(_targetTimeMillis);
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns a new formatter on each call, so callers never share one instance.
     */
    private static synchronized DateFormat getMM_dd() {
        return new SimpleDateFormat("MM-dd");
    }

    /**
     * Nested video or comment details. Each string starts as "", so a key missing from the JSON
     * still reads as "".
     */
    public static class VideoInfo {

        @SerializedName(value = "video_id", alternate = {"mVideoId", "videoId"})
        private String mVideoId = "";

        @SerializedName(value = "picture_url", alternate = {"mPictureUrl", "pictureUrl"})
        private String mPictureUrl = "";

        @SerializedName("comments")
        private String comments = "";

        @SerializedName(value = "comment_id", alternate = "commentId")
        private String commentId = "";

        /**
         * 1 means the comment has been deleted (see isCommentDeleted).
         */
        @SerializedName("comment_status")
        private int comment_status = 0;
    }

    /**
     * Gson picks a constant from its numeric string or its name. Numbers 6 and 7 do not follow the
     * declaration order: 6 has no constant, and COMMENT_LIKE is 7.
     */
    public enum NoticeType {
        @SerializedName(value = "1", alternate = {"LIKE"})
        LIKE(1),

        @SerializedName(value = "2", alternate = {"COMMENTS"})
        COMMENTS(2),

        @SerializedName(value = "3", alternate = {"FOLLOWER"})
        FOLLOWER(3), //粉丝通知

        @SerializedName(value = "4", alternate = {"AT_ME"})
        AT_ME(4),

        @SerializedName(value = "5", alternate = {"VIDEO_POST"})
        VIDEO_POST(5),

        @SerializedName(value = "8", alternate = {"DUET"})
        DUET(8),

        @SerializedName(value = "7", alternate = {"COMMENT_LIKE"})
        COMMENT_LIKE(7),

        @SerializedName(value = "9", alternate = {"VIEW"})
        VIEW(9),

        @SerializedName(value = "10", alternate = {"PRODUCER_INCENTIVE"})
        PRODUCER_INCENTIVE(10),

        @SerializedName(value = "-1", alternate = {"UNKNOWN"})
        UNKNOWN(-1),

        @SerializedName(value = "11", alternate = {"MESSAGE"})
        MESSAGE(11), //站内消息

        @SerializedName(value = "12", alternate = {"PERMANENT"})
        PERMANENT(12);

        int value;
        NoticeType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }


}
