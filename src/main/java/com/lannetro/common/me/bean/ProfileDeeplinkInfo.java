package com.lannetro.common.me.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the For You feed and the player meet: the feed keeps the ids it shows and its scroll
 * position here; the player, opened on one creation, puts it at {@code index} among those ids and,
 * on leaving, posts this bean so the feed moves that creation to {@code position}.
 */
public class ProfileDeeplinkInfo {
    private int tabId;
    private String creationId;
    private int position;
    private int index;
    private int scrollPosition;
    private List<String> videoIds = new ArrayList<>();

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getCreationId() {
        return creationId;
    }

    public void setCreationId(String creationId) {
        this.creationId = creationId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public List<String> getVideoIds() {
        return videoIds;
    }

    public void setVideoIds(List<String> videoIds) {
        this.videoIds = videoIds;
    }
}
