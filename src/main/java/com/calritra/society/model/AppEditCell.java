package com.calritra.society.model;

/**
 * 编辑事项实体类
 */
public class AppEditCell {

    /**
     * Public fields with no defaults: isSelected starts false and title starts null until
     * assigned.
     */
    public boolean isSelected; //是否被选中
    public String title;       //标题名称
}
