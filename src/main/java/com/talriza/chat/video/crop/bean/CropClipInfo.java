package com.talriza.chat.video.crop.bean;

/**
 * A clip on the trim screen's timeline: its file, kind (1 video) and length (ms).
 */
public class CropClipInfo {
    private String path;
    private int type;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
