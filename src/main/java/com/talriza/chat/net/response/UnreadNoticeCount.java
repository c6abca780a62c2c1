package com.talriza.chat.net.response;

import androidx.annotation.Keep;

/**
 * Unread notice counts (NoticeService.getUnreadNoticeCount has no request yet).
 */
@Keep
public class UnreadNoticeCount {
}
