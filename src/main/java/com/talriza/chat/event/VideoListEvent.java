package com.talriza.chat.event;

import com.lannetro.common.me.bean.AfVideoInfo;

import java.util.List;

/**
 * The player's paging on the event bus. A page of videos (of a hashtag or a user) goes to the
 * screens showing that source; a request asks the screen that pages that source for the next (or,
 * for a user's list, the previous) page; a position tells the list the player came from where the
 * player stopped.
 */
public class VideoListEvent {
    public static final int TYPE_PAGE = 0;
    public static final int TYPE_REQUEST_NEXT = 1;
    public static final int TYPE_REQUEST_PREVIOUS = 2;
    public static final int TYPE_POSITION = 3;

    private final int eventType;
    private final String source;
    private String userId;
    private String activityId;
    private String categoryType;
    private int videosType = -1;
    private List<AfVideoInfo> videos;
    private boolean hasMore;
    private int position = -1;
    private AfVideoInfo video;

    /** A page of a hashtag's (activity's) videos. */
    public VideoListEvent(String source, List<AfVideoInfo> videos, boolean hasMore, String activityId, int videosType) {
        this.eventType = TYPE_PAGE;
        this.source = source;
        this.videos = videos;
        this.hasMore = hasMore;
        this.activityId = activityId;
        this.videosType = videosType;
    }

    /** A page of a user's videos. */
    public VideoListEvent(String source, List<AfVideoInfo> videos, boolean hasMore, String userId) {
        this.eventType = TYPE_PAGE;
        this.source = source;
        this.videos = videos;
        this.hasMore = hasMore;
        this.userId = userId;
    }

    /** Where the player stopped in a list. */
    public VideoListEvent(String source, String userId, int position, AfVideoInfo video) {
        this.eventType = TYPE_POSITION;
        this.source = source;
        this.userId = userId;
        this.position = position;
        this.video = video;
    }

    /** A request for a page of a source: next, or previous for a user's list. */
    public VideoListEvent(int eventType, String source, String userId, String activityId, int videosType) {
        this.eventType = eventType;
        this.source = source;
        this.userId = userId;
        this.activityId = activityId;
        this.videosType = videosType;
    }

    private boolean isRequest() {
        return eventType == TYPE_REQUEST_NEXT || eventType == TYPE_REQUEST_PREVIOUS;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** A page of this source. */
    public boolean isSameSource(String source) {
        return eventType == TYPE_PAGE && same(this.source, source);
    }

    /** A request for the next page of this source's hashtag. */
    public boolean isSameSourceAndActivity(String source, String activityId) {
        return isRequest() && same(this.source, source) && activityId != null && same(this.activityId, activityId);
    }

    /** A request for the next page of this source's user. */
    public boolean isSameSourceAndUser(String source, String userId) {
        return eventType == TYPE_REQUEST_NEXT && same(this.source, source) && userId != null && same(this.userId, userId);
    }

    /** A request for the previous page of this source's user. */
    public boolean isSameSourceAndUserOther(String source, String userId) {
        return eventType == TYPE_REQUEST_PREVIOUS && same(this.source, source) && userId != null && same(this.userId, userId);
    }

    public String getUserId() {
        return userId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getCategoryType() {
        return categoryType;
    }

    public int getVideosType() {
        return videosType;
    }

    public List<AfVideoInfo> getVideos() {
        return videos;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Where the player stopped (position events), else -1. */
    public int getIndex() {
        return position;
    }

    /** Whether this event is of the given page (source). */
    public boolean isFromPage(String page) {
        return same(source, page);
    }

    /** Whether this event is of the given page (source) and hashtag (activity). */
    public boolean matches(String page, String activityId) {
        return same(source, page) && same(this.activityId, activityId);
    }
}
