package com.talriza.chat.event;

/**
 * A change of the signed-in user's page: a new cover (UPDATE_COVER, coverUrl), a saved profile
 * (UPDATE_PROFILE, the local image picked), or a follow of another user (FOLLOW).
 */
public class CoverUpdateEvent {
    public enum EventType {
        UPDATE_COVER, UPDATE_PROFILE, FOLLOW
    }

    public EventType type;
    public String coverUrl;
    public String imagePath;
    private boolean success = true;
    private String userId;
    private boolean follow;

    public static CoverUpdateEvent create(String imagePath) {
        CoverUpdateEvent event = new CoverUpdateEvent();
        event.type = EventType.UPDATE_PROFILE;
        event.imagePath = imagePath;
        return event;
    }

    public static CoverUpdateEvent follow(String userId, boolean follow, boolean success) {
        CoverUpdateEvent event = new CoverUpdateEvent();
        event.type = EventType.FOLLOW;
        event.userId = userId;
        event.follow = follow;
        event.success = success;
        return event;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isFollow() {
        return follow;
    }
}
