/*
 * Stores one Instagram user record: the user's pk and avatar URL taken from a story tray, a status
 * count, show and seen values, an optional FullDetailModel and a cTime value. The no-argument
 * constructor sets appType to APP_INS and cTime from DateHelper.INSTANCE.getDateInt(). The tray
 * constructor chains to it and then copies the user fields. @Keep stops code shrinking from
 * removing or renaming the class.
 */
package com.lannetro.downloadstatus.simple.dao;

import androidx.annotation.Keep;

import core.base.common.tools.utils.DateHelper;
import com.google.gson.annotations.Expose;
import com.lannetro.downloadstatus.simple.bean.ins.FullDetailModel;
import com.lannetro.downloadstatus.simple.bean.ins.TrayModel;
import com.lannetro.downloadstatus.simple.bean.ins.UserModel;

import java.io.Serializable;

@Keep
public class FriendEntity implements Serializable {
    public FriendEntity(TrayModel tray) {
        // this() runs first, so cTime is already set before the tray fields are copied.
        this();
        appType = APP_INS;
        UserModel user = tray.getUser();
        // A null tray throws NullPointerException on getUser(). If the tray has no user,
        // String.valueOf receives a null reference and stores the text "null", not a null userPk.
        userPk = String.valueOf(user == null ? null : user.getPk());
        user = tray.getUser();
        // Uses the same null guard as userPk, but here a missing user leaves avatarUrl as a real
        // null.
        avatarUrl = user == null ? null : user.getProfile_pic_url();
    }

    public FriendEntity() {
        appType = APP_INS;
        cTime = DateHelper.INSTANCE.getDateInt();
    }

    @Expose(serialize = false, deserialize = false)
    private Long id;
    private String userPk;
    private String avatarUrl;
    private int statusCount;
    /**
     * The initializer runs before the constructor body, which assigns the same value again.
     */
    private int appType = APP_INS;
    private int avatarId=-1;
    private int cTime;
    /**
     * Has the same value as StatusApp.INSTAGRAM.getType(), but nothing in the code ties the two
     * together.
     */
    public static final  int APP_INS = 2;

    public final int getAppType() {
        return appType;
    }

    public final int getAvatarId() {
        return avatarId;
    }

    public final String getAvatarUrl() {
        return avatarUrl;
    }

    public final int getCTime() {
        return cTime;
    }

    public final Long getId() {
        return id;
    }

    public final String getUserPk() {
        return userPk;
    }

    public final void setAppType(int appType) {
        this.appType = appType;
    }

    public final void setAvatarId(int avatarId) {
        this.avatarId = avatarId;
    }

    public final void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public final void setCTime(int cTime) {
        this.cTime = cTime;
    }

    public final void setId(Long id) {
        this.id = id;
    }

    public final void setUserPk(String userPk) {
        this.userPk = userPk;
    }

    public final int getStatusCount() {
        return statusCount;
    }

    public final void setStatusCount(int statusCount) {
        this.statusCount = statusCount;
    }

    /**
     * Both stay 0 until their setters are called, because neither constructor sets them.
     */
    private int show;
    private int seen;

    public final int getSeen() {
        return seen;
    }

    public final void setSeen(int seen) {
        this.seen = seen;
    }

    public final int getShow() {
        return show;
    }

    public final void setShow(int show) {
        this.show = show;
    }

    /**
     * Neither constructor sets it, so it stays null until setInsFriendDetail is called, and
     * toString then prints friendDetail=null.
     */
    private FullDetailModel insFriendDetail;

    public final FullDetailModel getInsFriendDetail() {
        return insFriendDetail;
    }

    public final void setInsFriendDetail(FullDetailModel insFriendDetail) {
        this.insFriendDetail = insFriendDetail;
    }

    @Override
    public String toString() {
        // Leaves out id and avatarId, so two records that differ only in those fields print the
        // same.
        return "FriendEntity(userPk=" + userPk + ", avatarUrl=" + avatarUrl + ", statusCount=" + statusCount + ", appType=" + appType + ", cTime=" + cTime + ", show=" + show + ", seen=" + seen + ", friendDetail=" + insFriendDetail + ')';
    }
}
