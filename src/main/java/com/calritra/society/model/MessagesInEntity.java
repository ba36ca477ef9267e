/*
 * Bean for a single message. msgType and jumpSpace are public fields that are read directly, while
 * the other fields go through getters and setters.
 */
package com.calritra.society.model;

/**
 * One message, as user/myMsg (latest of a category) and user/queryMsgByCategory send it.
 */
public class MessagesInEntity {
    /** "D" marks a message that links to a page (jumpSpace). */
    public String msgType;
    public String jumpSpace;
    private String categoryId;
    private String msgTitle;
    private String msgContent;
    /**
     * The send time is kept as the reply's text and is not parsed here.
     */
    private String sendTime;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
