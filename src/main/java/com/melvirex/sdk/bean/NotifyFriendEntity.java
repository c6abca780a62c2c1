/*
 * A serializable holder for notification data that gathers FriendBitmap entries together with a
 * status count.
 */
package com.melvirex.sdk.bean;

import com.melvirex.sdk.model.FriendBitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class NotifyFriendEntity implements Serializable {

    /**
     * Starts as an empty ArrayList so add works without calling the setter first; a list given to
     * the setter replaces it and must itself accept add.
     */
    private List<FriendBitmap> friendBitmapList = new ArrayList<FriendBitmap>();
    private int statusCount;

    public final List<FriendBitmap> getFriendBitmapList() {
        return friendBitmapList;
    }

    public final void setFriendBitmapList(List<FriendBitmap> friendBitmapList) {
        Intrinsics.checkNotNullParameter(friendBitmapList, "<set-?>");
        this.friendBitmapList = friendBitmapList;
    }

    public final int getStatusCount() {
        return statusCount;
    }

    public final void setStatusCount(int statusCount) {
        this.statusCount = statusCount;
    }

    /**
     * Appends to whichever list is current, including one set through setFriendBitmapList; a null
     * argument throws before the list is touched.
     */
    public final void add(FriendBitmap mb) {
        Intrinsics.checkNotNullParameter(mb, "mb");
        List<FriendBitmap> list = friendBitmapList;
        list.add(mb);
    }
}
