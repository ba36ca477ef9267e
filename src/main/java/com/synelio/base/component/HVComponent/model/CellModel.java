/*
 * Data for one category: its title labels both the tab and the section header, its image is the
 * section's flag, and its sub-items fill the section.
 */
package com.synelio.base.component.HVComponent.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class CellModel {

    /**
     * 组件名字/Item 一级标题
     */
    public String title;
    /**
     * 组件logo
     */
    public Drawable image;

    /**
     * Item下包含的业务集合,此处对应二级标题
     */
    public List<SubCellModel> subCellModelList = new ArrayList<>();

}
