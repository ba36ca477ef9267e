/*
 * Plain bean for one service site, filled through its setters. Any field missing from the reply
 * stays null.
 */
package com.calritra.society.model;

/**
 * 服务网点: a service site as serviceSiteList gives it. lat and lon are decimal degrees as text.
 */
public class LocationEntity {
    private String name;
    private String address;
    /**
     * The coordinates are kept as strings, so a caller must parse them and deal with null or text
     * that is not a number.
     */
    private String lat;
    private String lon;
    private String serviceTime;
    /**
     * This is an array because a site may list several numbers. The getter returns the same array
     * without copying it.
     */
    private String[] phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public String[] getPhone() {
        return phone;
    }

    public void setPhone(String[] phone) {
        this.phone = phone;
    }
}
