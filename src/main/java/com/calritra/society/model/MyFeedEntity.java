/*
 * Holds one feedback record as Strings: id, phone, question and reply text, status, insert and
 * reply times, and the app version, device, system and network details. Getters and setters only
 * read and write the fields, with no parsing or checks, so any value may be null until it is set.
 */
package com.calritra.society.model;

/**
 * 我的意见反馈
 */
public class MyFeedEntity {
    /**
     * The id is kept as a String, not a number.
     */
    private String qaId;
    private String userTel;
    private String qaContent;
    private String qaReply;
    /**
     * Status is free text, and no allowed values are defined here.
     */
    private String qaStatus;
    /**
     * Both times are plain text, and nothing here parses or compares them.
     */
    private String insertTime;
    private String replyTime;
    private String appVersion;
    private String deviceInfo;
    private String sysType;
    private String sysVersion;
    /**
     * The field is spelled networdType, and its accessors follow that spelling: getNetwordType and
     * setNetwordType.
     */
    private String networdType;

    public String getQaId(){
        return qaId;
    }
    public void setQaId(String qaId){
        this.qaId=qaId;
    }

    public String getUserTel(){
        return userTel;
    }
    public void setUserTel(String userTel){
        this.userTel=userTel;
    }
    public String getQaContent(){
        return qaContent;
    }
    public void setQaContent(String qaContent){
        this.qaContent=qaContent;
    }
    public String getQaReply(){
        return qaReply;
    }
    public void setQaReply(String qaReply){
        this.qaReply=qaReply;
    }
    public String getQaStatus(){
        return qaStatus;
    }
    public void setQaStatus(String qaStatus){
        this.qaStatus=qaStatus;
    }
    public String getInsertTime(){
        return insertTime;
    }
    public void setInsertTime(String insertTime){
        this.insertTime=insertTime;
    }
    public String getReplyTime(){
        return replyTime;
    }
    public void setReplyTime(String replyTime){
        this.replyTime=replyTime;
    }
    public String getAppVersion(){
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getNetwordType() {
        return networdType;
    }

    public void setNetwordType(String networdType) {
        this.networdType = networdType;
    }

}
