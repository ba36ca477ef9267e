/*
 * A plain bean for a page's navigation bar settings, with a getter and a setter per field and no
 * logic. Every value, colours included, stays as raw text for the page to interpret.
 */
package com.synelio.base.model;

/**
 * The "navigationbar" object of a page config, read by PageBaseActivity.loadPageConfig.
 */
public class Navigationbar {
    /**
     * Fields start as null, so a key the config leaves out reads back as null.
     */
    private String backgroundColor;
    private String title;
    private String titleBackground;
    private String backButton;
    private String backButtonBackground;
    private String functionButtonBackground;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleBackground() {
        return titleBackground;
    }

    public void setTitleBackground(String titleBackground) {
        this.titleBackground = titleBackground;
    }

    public String getBackButton() {
        return backButton;
    }

    public void setBackButton(String backButton) {
        this.backButton = backButton;
    }

    public String getBackButtonBackground() {
        return backButtonBackground;
    }

    public void setBackButtonBackground(String backButtonBackground) {
        this.backButtonBackground = backButtonBackground;
    }

    public String getFunctionButtonBackground() {
        return functionButtonBackground;
    }

    public void setFunctionButtonBackground(String functionButtonBackground) {
        this.functionButtonBackground = functionButtonBackground;
    }
}
