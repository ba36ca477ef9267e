/*
 * Bean for one site type: a numeric id, a display name and a picture address, all set through its
 * setters.
 */
package com.calritra.society.model;

/**
 * 网点类型: a kind of service site as serviceSiteTypeList gives it, with its picture's address.
 */
public class StationTypeEntity {
    /**
     * This is an int, so a missing id reads as 0.
     */
    private int id;
    private String typeName;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
