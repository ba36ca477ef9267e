/*
 * One sub-item inside a category; when rendered, a non-null image is used in preference to
 * imageUrl.
 */
package com.synelio.base.component.HVComponent.model;

import android.graphics.drawable.Drawable;

public class SubCellModel {

    public long id = -1;

    public String title;

    public String subTitle;

    public String imageUrl;

    public Drawable image = null;

}
