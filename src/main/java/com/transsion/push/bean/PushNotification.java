/*
 * Holds one immutable set of notification settings, created through the nested Builder. Each
 * setter stores a value and returns the builder for chaining, and build copies the builder's
 * values into a new PushNotification. Fields that are never set stay 0, except
 * showDefaultLargeIcon, which starts true.
 */
package com.transsion.push.bean;

/**
 * A notification style the push SDK uses to show a message of one type: its small icon and,
 * for a custom style, the layout and the ids of its views.
 */
public class PushNotification {
    /**
     * PushManager keys its style list on this value, replacing any earlier style with the same
     * type.
     */
    public final int type;
    public final int smallIcon;
    public final int layoutId;
    public final int iconId;
    public final int titleId;
    public final int contentId;
    public final int btnId;
    public final int contentBigId;
    public final int imgBigId;
    public final boolean showDefaultLargeIcon;

    /**
     * Values are copied at build time, so changing the builder afterward leaves notifications that
     * are already built unchanged.
     */
    private PushNotification(Builder b) {
        type = b.type;
        smallIcon = b.smallIcon;
        layoutId = b.layoutId;
        iconId = b.iconId;
        titleId = b.titleId;
        contentId = b.contentId;
        btnId = b.btnId;
        contentBigId = b.contentBigId;
        imgBigId = b.imgBigId;
        showDefaultLargeIcon = b.showDefaultLargeIcon;
    }

    public static class Builder {
        private int type;
        private int smallIcon;
        private int layoutId;
        private int iconId;
        private int titleId;
        private int contentId;
        private int btnId;
        private int contentBigId;
        private int imgBigId;
        private boolean showDefaultLargeIcon = true;

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setSmallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setIconId(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setContentId(int contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setBtnId(int btnId) {
            this.btnId = btnId;
            return this;
        }

        public Builder setContentBigId(int contentBigId) {
            this.contentBigId = contentBigId;
            return this;
        }

        public Builder setImgBigId(int imgBigId) {
            this.imgBigId = imgBigId;
            return this;
        }

        public Builder setShowDefaultLargeIcon(boolean show) {
            this.showDefaultLargeIcon = show;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can
         * produce several styles. For example, setType(1).build() followed by setType(2).build()
         * gives two notifications that differ only in type.
         */
        public PushNotification build() {
            return new PushNotification(this);
        }
    }
}
