/*
 * Holds one label tab's id and display name, filled through its setters. A missing field stays
 * null.
 */
package com.calritra.society.model;

/**
 * A news label of a channel (queryNewsLabels); an empty labelId is "全部".
 */
public class PrimarySubTabEntity {
    private String labelId;
    private String labelName;

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }
}
