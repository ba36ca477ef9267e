package com.calritra.society.model;

/**
 * 轮播实体
 */
public class DataEntry {
    /**
     * resId starts at 0 and the strings start null.
     */
    public int resId; // 展示图
    public String title; // 标题
    public String desc; // 描述说明
    public String resUrl; // 链接url
}
