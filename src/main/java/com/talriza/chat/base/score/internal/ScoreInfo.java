/*
 * Serializable record of scoring inputs: a map from day to a set of strings, a set of followed
 * creator ids, an upload count, a yearly count, and first and last timestamps. The map is keyed by
 * DateEntity, whose equality uses only year, month and day, so every entry made on one calendar
 * day shares one set.
 */
package com.talriza.chat.base.score.internal;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Keep
public class ScoreInfo implements Serializable {
    private static final int INVALID = -1;
    /**
     *  记录所有播放时间、次数
     */
    private Map<DateEntity, Set<String>> mVideoViewMap = new HashMap<>();
    /**
     * 记录所有关注过的creatorId
     */
    private Set<String> followUserIdList = new HashSet<>();
    /**
     * 记录上传视频总数量
     */
    private int uploadCount ;
    /**
     * 记录每年出现次数的视频数量
     */
    private int yearCount ;

    /**
     * Both timestamps start at -1 (INVALID) until they are set, so a caller can tell that no time
     * has been recorded.
     */
    private long firstTime = INVALID ,lastTime = INVALID;

    public ScoreInfo(){

    }

    public ScoreInfo(Map<DateEntity, Set<String>> videoViewMap, Set<String> followUserIdList, int uploadCount, int yearCount, long firstTime, long lastTime){
        // Stores the passed map and set themselves, so later changes the caller makes to them show
        // through here; the getters likewise return the live collections.
        this.mVideoViewMap = videoViewMap;
        this.followUserIdList = followUserIdList;
        this.uploadCount = uploadCount;
        this.yearCount = yearCount;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
    }

    public long getFirstTime() {
        return firstTime;
    }

    public Set<String> getFollowUserIdList() {
        return followUserIdList;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getUploadCount() {
        return uploadCount;
    }

    public Map<DateEntity, Set<String>> getVideoViewMap() {
        return mVideoViewMap;
    }

    public int getYearCount() {
        return yearCount;
    }

    public void setFirstTime(long firstTime) {
        this.firstTime = firstTime;
    }

    public void setFollowUserIdList(Set<String> followUserIdList) {
        this.followUserIdList = followUserIdList;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setUploadCount(int uploadCount) {
        this.uploadCount = uploadCount;
    }

    public void setVideoViewMap(Map<DateEntity, Set<String>> videoViewMap) {
        this.mVideoViewMap = videoViewMap;
    }

    public void setYearCount(int yearCount) {
        this.yearCount = yearCount;
    }
}
