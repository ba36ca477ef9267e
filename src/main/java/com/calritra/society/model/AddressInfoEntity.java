/*
 * Holds one region's code and display name, filled through its setters. The adapter shows only the
 * name and never reads regionCode.
 */
package com.calritra.society.model;

/**
 * One region of a user/regionList reply: a county or a street.
 */
public class AddressInfoEntity {
    private String regionCode;
    private String regionName;

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
