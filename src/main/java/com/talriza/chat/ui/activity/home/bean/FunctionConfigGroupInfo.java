/*
 * Wraps two optional configuration blocks: a permanent-notification switch and a notification
 * display limit. isPermanentNotificationEnabled reports true only when the permanent block exists
 * and its switchStatus is exactly 1.
 */
package com.talriza.chat.ui.activity.home.bean;

import androidx.annotation.Keep;

@Keep
public class FunctionConfigGroupInfo {
    private FunctionConfigInfo permanent;
    private NotificationConfigInfo notification;

    public boolean isPermanentNotificationEnabled() {
        return permanent != null && permanent.isEnabled();
    }

    public NotificationConfigInfo getNotification() {
        return notification;
    }

    public void setNotification(NotificationConfigInfo notification) {
        this.notification = notification;
    }

    @Keep
    public static class FunctionConfigInfo {
        private int switchStatus = 0;

        public boolean isEnabled() {
            // Any value other than 1, including the default 0, counts as disabled.
            return switchStatus == 1;
        }
    }

    @Keep
    public static class NotificationConfigInfo {
        private int maxDisplayNum = 0;

        public int getMaxDisplayNum() {
            return maxDisplayNum;
        }

        public void setMaxDisplayNum(int maxDisplayNum) {
            this.maxDisplayNum = maxDisplayNum;
        }
    }
}
