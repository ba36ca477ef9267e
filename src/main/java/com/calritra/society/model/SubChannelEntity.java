/*
 * Parcelable bean for one application entry, so it can go between pages in a Bundle. It holds
 * where a tap leads (jumpType, jumpUrl), whether the entry is open (state, disabledMsg, isLogin),
 * two icon addresses and a selection flag.
 */
package com.calritra.society.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An application of a folder (queryApplication's subFolderList): what it opens and who may open it.
 */
public class SubChannelEntity implements Parcelable {
    private int folderId;
    private String folderName;
    private String jumpType;
    private String jumpUrl;
    private String state;
    private String disabledMsg;
    /**
     * isLogin is kept as a string, not a boolean, and its value is not checked here.
     */
    private String isLogin;
    /**
     * Unlike isLogin, thirdParty is a real boolean.
     */
    private boolean thirdParty;
    private String iconUrl;
    /**
     * A second icon address, kept alongside iconUrl.
     */
    private String grayIconUrl;
    /**
     * This is a public field with a setter but no getter, so callers read it directly. It goes
     * into the parcel like the other fields.
     */
    public boolean isSelected;

    public SubChannelEntity() {
    }

    /**
     * Reads the eleven fields in the exact order writeToParcel writes them. A change to either
     * method must be copied to the other, or every field after the change is read wrongly.
     */
    protected SubChannelEntity(Parcel in) {
        folderId = in.readInt();
        folderName = in.readString();
        jumpType = in.readString();
        jumpUrl = in.readString();
        state = in.readString();
        disabledMsg = in.readString();
        isLogin = in.readString();
        // Each boolean travels in the parcel as one byte, 1 for true and 0 for false, and any
        // non-zero byte reads back as true.
        thirdParty = in.readByte() != 0;
        iconUrl = in.readString();
        grayIconUrl = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild entries from a parcel.
     */
    public static final Creator<SubChannelEntity> CREATOR = new Creator<SubChannelEntity>() {
        @Override
        public SubChannelEntity createFromParcel(Parcel in) {
            return new SubChannelEntity(in);
        }

        @Override
        public SubChannelEntity[] newArray(int size) {
            return new SubChannelEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(folderId);
        dest.writeString(folderName);
        dest.writeString(jumpType);
        dest.writeString(jumpUrl);
        dest.writeString(state);
        dest.writeString(disabledMsg);
        dest.writeString(isLogin);
        dest.writeByte((byte) (thirdParty ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeString(grayIconUrl);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFolderId() {
        return folderId;
    }

    public void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getJumpType() {
        return jumpType;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDisabledMsg() {
        return disabledMsg;
    }

    public void setDisabledMsg(String disabledMsg) {
        this.disabledMsg = disabledMsg;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(String isLogin) {
        this.isLogin = isLogin;
    }

    public boolean isThirdParty() {
        return thirdParty;
    }

    public void setThirdParty(boolean thirdParty) {
        this.thirdParty = thirdParty;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGrayIconUrl() {
        return grayIconUrl;
    }

    public void setGrayIconUrl(String grayIconUrl) {
        this.grayIconUrl = grayIconUrl;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
