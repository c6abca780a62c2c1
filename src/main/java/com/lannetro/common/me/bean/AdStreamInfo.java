/*
 * Carries one ad entry's display and tracking data: button text, floor page, icon, tag, avatar,
 * bid id, name and title. It also holds three string lists of trackers for impressions, clicks and
 * valid plays. It is a Serializable bean kept by @Keep, so its field names survive shrinking.
 * Every getter and setter passes the value through with no checks and no copying.
 */
package com.lannetro.common.me.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class AdStreamInfo implements Serializable {

    private String adActivityButton;
    private String adFloorPage;
    private String adIcon;
    private String adTag;
    private String avatar_url;
    private String bidId;
    /**
     * The list reference is stored and handed back as is, so a caller that changes the list it
     * passed in or got back changes this object too; null is accepted.
     */
    private List<String> clickTrackers;
    /**
     * Both booleans start false and read through is-prefixed getters, so an entry never given a
     * value neither hides the avatar follow tag nor shows the info page.
     */
    private boolean hideAvatarFollowTag;
    private List<String> impTrackers;
    private String name;
    private boolean showAdInfoPage;
    private String title;
    /**
     * Starts at 0, and no setter checks for negative values or ties this number to
     * validPlayTrackers.
     */
    private int validPlaySeconds;
    private List<String> validPlayTrackers;

    public String getAdActivityButton() {
        return adActivityButton;
    }

    public String getAdFloorPage() {
        return adFloorPage;
    }

    public String getAdIcon() {
        return adIcon;
    }

    public String getAdTag() {
        return adTag;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getBidId() {
        return bidId;
    }

    /**
     * Returns the stored list itself, which is null if setClickTrackers was never called.
     */
    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getImpTrackers() {
        return impTrackers;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public int getValidPlaySeconds() {
        return validPlaySeconds;
    }

    /**
     * Like the other tracker getters, this may return null, so callers must check before
     * iterating.
     */
    public List<String> getValidPlayTrackers() {
        return validPlayTrackers;
    }

    public boolean isHideAvatarFollowTag() {
        return hideAvatarFollowTag;
    }

    public boolean isShowAdInfoPage() {
        return showAdInfoPage;
    }

    public void setAdActivityButton(String adActivityButton) {
        this.adActivityButton = adActivityButton;
    }

    public void setAdFloorPage(String adFloorPage) {
        this.adFloorPage = adFloorPage;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public void setAdTag(String adTag) {
        this.adTag = adTag;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setClickTrackers(List<String> clickTrackers) {
        this.clickTrackers = clickTrackers;
    }

    public void setHideAvatarFollowTag(boolean hideAvatarFollowTag) {
        this.hideAvatarFollowTag = hideAvatarFollowTag;
    }

    public void setImpTrackers(List<String> impTrackers) {
        this.impTrackers = impTrackers;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowAdInfoPage(boolean showAdInfoPage) {
        this.showAdInfoPage = showAdInfoPage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setValidPlaySeconds(int validPlaySeconds) {
        this.validPlaySeconds = validPlaySeconds;
    }

    public void setValidPlayTrackers(List<String> validPlayTrackers) {
        this.validPlayTrackers = validPlayTrackers;
    }
}
