/*
 * Bean for one row of the message list: category id, name, icon address, unread count and a list
 * that holds its latest message.
 */
package com.calritra.society.model;

import java.util.List;

/**
 * One message category of a user/myMsg reply: its unread count and its latest message.
 */
public class MessagesEntity {
    private String categoryId;
    private String categoryName;
    private String categoryIcon;
    /**
     * Stays 0 when the reply leaves the count out.
     */
    private int unreadNum;
    /**
     * This is a list even though it holds the latest message. It is null when absent, and reading
     * index 0 needs it to be non-empty.
     */
    private List<MessagesInEntity> latestMsg;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public List<MessagesInEntity> getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(List<MessagesInEntity> latestMsg) {
        this.latestMsg = latestMsg;
    }
}
