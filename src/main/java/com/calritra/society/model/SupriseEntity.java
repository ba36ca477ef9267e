/*
 * Holds one picture item as Strings: an id, picture URL, title and a target URL for a click. Each
 * setter takes a lower-case parameter and stores it in the capitalized field without checks.
 */
package com.calritra.society.model;

/**
 * 惊喜实体类
 *
 *
 */
public class SupriseEntity {

    //图片ID
    private String SupriseNo;
    //图片URL
    private String SuprisePic;
    //图片标题
    private String SupriseTitle;
    //点击事件跳转的URL
    private String SupriseUrl;

    /**
     * Accessor names drop the field's leading capital, so SupriseNo is read by getSupriseNo.
     */
    public String getSupriseNo() {
        return SupriseNo;
    }

    public void setSupriseNo(String supriseNo) {
        this.SupriseNo = supriseNo;
    }

    public String getSuprisePic() {
        return SuprisePic;
    }

    public void setSuprisePic(String suprisePic) {
        this.SuprisePic = suprisePic;
    }

    public String getSupriseTitle() {
        return SupriseTitle;
    }

    public void setSupriseTitle(String supriseTitle) {
        this.SupriseTitle = supriseTitle;
    }

    public String getSupriseUrl() {
        return SupriseUrl;
    }

    public void setSupriseUrl(String supriseUrl) {
        this.SupriseUrl = supriseUrl;
    }
}
