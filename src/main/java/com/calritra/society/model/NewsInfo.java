/*
 * Bean for one news item: title and links, picture addresses, counters, flags for the current user
 * and a nested share block. It is filled through its setters, and articleDto extends it.
 */
package com.calritra.society.model;

import java.util.List;

/**
 * One news item of a queryNews reply.
 */
public class NewsInfo {
    /**
     * Picture addresses. The advert dialog loads index 0, so an item used as an advert needs at
     * least one.
     */
    private List<String> thumbnails;
    /**
     * This is an int, so a missing id reads as 0.
     */
    private int articleId;
    private String title;
    private String articleUrl;
    /**
     * displayType and advertType are kept as raw strings, and nothing here checks their values.
     */
    private String displayType;
    private String advertType;
    private String source;
    private String author;
    /**
     * This is an Integer, not an int, so a missing click count stays null and must be checked
     * before it is unboxed.
     */
    private Integer clickNum;
    private String publishTime;
    /**
     * top, read and collect stay false when the reply leaves them out.
     */
    private boolean top;
    private boolean read;
    private boolean collect;
    /**
     * Null when the item has no share block.
     */
    private FolderDetail folderDetail;

    /**
     * How the item is shared.
     */
    public static class FolderDetail {
        private String shareTitle;
        private String shareDesc;
        private String shareUrl;
        /**
         * isShare is kept as a string, not a boolean, and its value is not checked here.
         */
        private String isShare;

        public String getShareTitle() {
            return shareTitle;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getIsShare() {
            return isShare;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleUrl() {
        return articleUrl;
    }

    public void setArticleUrl(String articleUrl) {
        this.articleUrl = articleUrl;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getAdvertType() {
        return advertType;
    }

    public void setAdvertType(String advertType) {
        this.advertType = advertType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getClickNum() {
        return clickNum;
    }

    public void setClickNum(Integer clickNum) {
        this.clickNum = clickNum;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public FolderDetail getFolderDetail() {
        return folderDetail;
    }

    public void setFolderDetail(FolderDetail folderDetail) {
        this.folderDetail = folderDetail;
    }
}
