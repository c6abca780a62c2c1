package com.talriza.chat.common.util;

/**
 * Shared constants: confirm-dialog styles, the crop check results of the transcoder, the login
 * request code, the share page kinds and the web addresses of the share and policy pages.
 */
public final class DialogStyles {

    /** Confirm-dialog styles. */
    public static final int STYLE_NORMAL = 0;
    public static final int CONFIRM = 1;
    public static final int STYLE_WARNING = 2;
    public static final int STYLE_PERMISSION = 3;

    /** Results of the transcoder's crop check. */
    public static final int NO_NEED_CROP = 0;
    public static final int NEED_CROP = 1;
    public static final int FILE_NOT_FOUND = -1;

    /** Request code of the login screen opened for a result. */
    public static final int LOGIN_REQUEST_CODE = 1001;

    /**
     * Share page kinds, as {@link ShareSource}: the hashtag page (an "invest", ShareSource.INVEST)
     * shares its hashtag's page.
     */
    public static final int SHARE_H5_INVEST = 0;
    public static final int SHARE_H5_HASHTAG = ShareSource.INVEST;
    public static final int SHARE_H5_DUET = ShareSource.DUET;
    public static final int SHARE_H5_USER = ShareSource.USER;

    /** The app's web pages (terms, privacy, community rules). */
    public static final String BASE_URL = "https://activity.videoapp.example/h5";

    /** Share page addresses. */
    public static String shareBaseUrl = BASE_URL + "/share";
    public static String shareUrl = BASE_URL + "/share/music";
    public static String musicShareBaseUrl = BASE_URL + "/share";
    public static String shareCoverUrl = BASE_URL + "/share/cover";
    public static String investShareUrl = BASE_URL + "/share/hashtag";
    public static String duetShareUrl = BASE_URL + "/share/duet";

    private DialogStyles() {
    }
}
