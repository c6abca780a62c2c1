package com.talriza.chat.message;

import com.talriza.chat.net.NoticeService;
import com.talriza.chat.net.response.UnreadNoticeCount;

/**
 * Holds the latest unread-notice count of the message tab; refresh asks the server again.
 */
public final class MessageCenter {
    private static final MessageCenter INSTANCE = new MessageCenter();
    private volatile UnreadNoticeCount unread;

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return INSTANCE;
    }

    public UnreadNoticeCount getUnread() {
        return unread;
    }

    public void refresh() {
        new NoticeService().getUnreadNoticeCount(count -> unread = count, (code, msg) -> {
        });
    }
}
