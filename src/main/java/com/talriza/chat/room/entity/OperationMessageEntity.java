/*
 * A plain holder of a stored operation message: the constructor takes every field and the getters
 * return them unchanged. Nothing is computed or checked, and there are no setters, so an instance
 * keeps the values it was made with.
 */
package com.talriza.chat.room.entity;

/**
 * An operation message as the app keeps it on the device: the message's own fields flattened, its
 * whole JSON (extra), body and rec as JSON text, and the local state (shown, read).
 */
public class OperationMessageEntity {
    /**
     * Boxed Long, so a message not yet given a row id can carry null here.
     */
    private Long dbId;
    private int category;
    private String extra;
    private String id;
    private long ver;
    private String title;
    private String type;
    private String desc;
    private String image;
    private String imageSize;
    private int networkStatus;
    private int priority;
    private String body;
    private String rec;
    /**
     * The validity bounds are boxed and may be null. No check in this class requires the start to
     * come before the end.
     */
    private Long msgValidStartTime;
    private Long msgValidEndTime;
    private String configId;
    private int state;
    /**
     * readTime and showDate are boxed like the validity bounds and may also be null, while state,
     * showCount and displayMode are primitives that default to 0.
     */
    private Long readTime;
    private int showCount;
    private boolean autoHide;
    private Long showDate;
    private int displayMode;

    /**
     * Arguments must follow the field order exactly. Several neighbours share a type (title, type,
     * desc, image, imageSize are all String), so a swap compiles and silently stores values in the
     * wrong fields.
     */
    public OperationMessageEntity(Long dbId, int category, String extra, String id, long ver, String title, String type, String desc, String image, String imageSize, int networkStatus, int priority, String body, String rec, Long msgValidStartTime, Long msgValidEndTime, String configId, int state, Long readTime, int showCount, boolean autoHide, Long showDate, int displayMode) {
        this.dbId = dbId;
        this.category = category;
        this.extra = extra;
        this.id = id;
        this.ver = ver;
        this.title = title;
        this.type = type;
        this.desc = desc;
        this.image = image;
        this.imageSize = imageSize;
        this.networkStatus = networkStatus;
        this.priority = priority;
        this.body = body;
        this.rec = rec;
        this.msgValidStartTime = msgValidStartTime;
        this.msgValidEndTime = msgValidEndTime;
        this.configId = configId;
        this.state = state;
        this.readTime = readTime;
        this.showCount = showCount;
        this.autoHide = autoHide;
        this.showDate = showDate;
        this.displayMode = displayMode;
    }

    public Long getDbId() {
        return dbId;
    }

    public int getCategory() {
        return category;
    }

    public String getExtra() {
        return extra;
    }

    public String getId() {
        return id;
    }

    public long getVer() {
        return ver;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDesc() {
        return desc;
    }

    public String getImage() {
        return image;
    }

    public String getImageSize() {
        return imageSize;
    }

    public int getNetworkStatus() {
        return networkStatus;
    }

    public int getPriority() {
        return priority;
    }

    public String getBody() {
        return body;
    }

    public String getRec() {
        return rec;
    }

    public Long getMsgValidStartTime() {
        return msgValidStartTime;
    }

    public Long getMsgValidEndTime() {
        return msgValidEndTime;
    }

    public String getConfigId() {
        return configId;
    }

    public int getState() {
        return state;
    }

    public Long getReadTime() {
        return readTime;
    }

    public int getShowCount() {
        return showCount;
    }

    public boolean isAutoHide() {
        return autoHide;
    }

    public Long getShowDate() {
        return showDate;
    }

    public int getDisplayMode() {
        return displayMode;
    }
}
