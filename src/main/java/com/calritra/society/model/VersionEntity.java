/*
 * Holds a version record made of several String fields, two boolean flags and a list, each with a
 * plain getter and setter. Nothing ties related fields together, so each one must be set on its
 * own.
 */
package com.calritra.society.model;

import java.util.List;

/**
 * 版本检查
 */
public class VersionEntity {

    private String verId;
    private String platType;
    private String versionNbr;
    private String versionContent;
    private String appPath;
    /**
     * isForce is a String and appForce is a boolean. Setting one leaves the other unchanged.
     */
    private String isForce;
    private String appSysId;
    /**
     * forceFolderList is a String, separate from the forceFolder list, and neither is derived from
     * the other.
     */
    private String forceFolderList;
    private boolean appForce;
    private boolean upgrade;

    /**
     * The element type is unspecified, so callers can read elements only as Object and cannot add
     * anything but null.
     */
    private List<?> forceFolder;

    public String getVerId() {
        return verId;
    }

    public void setVerId(String verId) {
        this.verId = verId;
    }

    public String getPlatType() {
        return platType;
    }

    public void setPlatType(String platType) {
        this.platType = platType;
    }

    public String getVersionNbr() {
        return versionNbr;
    }

    public void setVersionNbr(String versionNbr) {
        this.versionNbr = versionNbr;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public void setVersionContent(String versionContent) {
        this.versionContent = versionContent;
    }

    public String getAppPath() {
        return appPath;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getAppSysId() {
        return appSysId;
    }

    public void setAppSysId(String appSysId) {
        this.appSysId = appSysId;
    }

    public String getForceFolderList() {
        return forceFolderList;
    }

    public void setForceFolderList(String forceFolderList) {
        this.forceFolderList = forceFolderList;
    }

    /**
     * Boolean accessors use the "is" prefix: isAppForce here and isUpgrade below.
     */
    public boolean isAppForce() {
        return appForce;
    }

    public void setAppForce(boolean appForce) {
        this.appForce = appForce;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public List<?> getForceFolder() {
        return forceFolder;
    }

    public void setForceFolder(List<?> forceFolder) {
        this.forceFolder = forceFolder;
    }
}
