/*
 * Holds one folder's id, name and level, and can be passed through a Parcel. The Parcel
 * constructor reads a long, a String and a long in exactly the order writeToParcel writes them.
 * Adding or moving a field therefore means changing both in step.
 */
package com.calritra.society.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频栏目
 */
public class ChannelEntity implements Parcelable {

    private long folderId;  // 文件夹ID
    private String folderName; // 文件夹名称
    private long folderLevel; //文件夹层次

    public ChannelEntity(){

    }

    /**
     * Reads folderId, folderName and folderLevel, in an order that must mirror writeToParcel.
     */
    protected ChannelEntity(Parcel in) {
        folderId = in.readLong();
        folderName = in.readString();
        folderLevel = in.readLong();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<ChannelEntity> CREATOR = new Creator<ChannelEntity>() {
        @Override
        public ChannelEntity createFromParcel(Parcel in) {
            return new ChannelEntity(in);
        }

        @Override
        public ChannelEntity[] newArray(int size) {
            return new ChannelEntity[size];
        }
    };

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getFolderLevel() {
        return folderLevel;
    }

    public void setFolderLevel(long folderLevel) {
        this.folderLevel = folderLevel;
    }

    @Override
    public int describeContents() {
        // Returns zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(folderId);
        dest.writeString(folderName);
        dest.writeLong(folderLevel);
    }

    @Override
    public String toString() {
        // Builds text for logs. folderName is quoted, so a null name prints as 'null'.
        return "ChannelEntity{" +
                "folderId=" + folderId +
                ", folderName='" + folderName + '\'' +
                ", folderLevel=" + folderLevel +
                '}';
    }
}
