package com.talriza.chat.core.model;

import java.io.Serializable;

/**
 * How the app was entered, handed from screen to screen under "LOG_INFO_MODEL": the come-from
 * type, the referrer (the source app), the deep link (the source URL) and the push message id.
 */
public class LogInfoModel implements Serializable {

    private final ComeFromType comeFrom;
    private String referrer;
    private String deepLink;
    private String messageId;

    public LogInfoModel(ComeFromType comeFrom) {
        this.comeFrom = comeFrom == null ? ComeFromType.UNKNOWN : comeFrom;
    }

    public ComeFromType getComeFrom() {
        return comeFrom;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSourceApp() {
        return referrer;
    }

    public String getSourceUrl() {
        return deepLink;
    }

    public String getSourceMessageId() {
        return messageId;
    }

    public String getSourceMsgId() {
        return messageId;
    }
}
