package com.lannetro.downloadstatus.simple.bean.ins;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * One Instagram story or post item: its image renditions, and for a video its video renditions.
 */
@Keep
public class ItemModel implements Serializable {
    private long pk;
    private String id;
    private int media_type;
    private ImageVersions2 image_versions2;
    private List<Candidate> video_versions;
    private float video_duration;
    private UserModel user;

    public long getPk() {
        return pk;
    }

    public String getId() {
        return id;
    }

    /** Instagram's media_type 2 is a video. */
    public boolean isVideo() {
        return media_type == 2 || (video_versions != null && !video_versions.isEmpty());
    }

    public ImageVersions2 getImage_versions2() {
        return image_versions2;
    }

    public List<Candidate> getVideo_versions() {
        return video_versions;
    }

    public float getVideo_duration() {
        return video_duration;
    }

    public UserModel getUser() {
        return user;
    }
}
