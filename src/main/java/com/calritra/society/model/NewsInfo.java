package com.calritra.society.model;

import java.util.List;

/**
 * One news item of a queryNews reply.
 */
public class NewsInfo {
    private List<String> thumbnails;

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(List<String> thumbnails) {
        this.thumbnails = thumbnails;
    }
}
