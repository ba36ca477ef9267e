/*
 * Holds the data for one list row: icon, name and indicator resource IDs, an optional dot
 * resource, and two flags that decide how the row is drawn. The adapter treats an isEmpty cell as
 * a disabled spacer and ignores its other fields, while isArrayTail hides the row's divider.
 */
package com.synelio.me.model;

public class Cell {
    public boolean isArrayTail = false;
    public Integer iconID;
    public String name;
    public Integer indictorID;
    /**
     * Null means the row shows no dot; constructors without this argument leave it null.
     */
    public Integer dotimgID;
    public boolean isEmpty = false;

    /**
     * For a non-empty cell, iconID and indictorID must be non-null, because the adapter unboxes
     * them into setBackgroundResource.
     */
    public Cell(Integer iconID, String name, Integer indictorID) {
        this.iconID = iconID;
        this.name = name;
        this.indictorID = indictorID;
    }

    public Cell(Integer iconID, String name, Integer indictorID, Integer dotimgID) {
        this.iconID = iconID;
        this.name = name;
        this.indictorID = indictorID;
        this.dotimgID = dotimgID;
    }

    /**
     * Only the flag is set and the resource IDs stay null, which spacer rows never read.
     */
    public Cell(boolean isEmpty){
        this.isEmpty = isEmpty;
    }

    public Cell(boolean isArrayTail, Integer iconID, String name, Integer indictorID) {
        this.isArrayTail = isArrayTail;
        this.iconID = iconID;
        this.name = name;
        this.indictorID = indictorID;
    }

    public Cell(boolean isArrayTail, Integer iconID, String name, Integer indictorID, Integer dotimgID) {
        this.isArrayTail = isArrayTail;
        this.iconID = iconID;
        this.name = name;
        this.indictorID = indictorID;
        this.dotimgID = dotimgID;
    }

    public boolean isArrayTail() {
        return isArrayTail;
    }

    public void setArrayTail(boolean arrayTail) {
        isArrayTail = arrayTail;
    }

    public Integer getIconID() {
        return iconID;
    }

    public void setIconID(Integer iconID) {
        this.iconID = iconID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIndictorID() {
        return indictorID;
    }

    public void setIndictorID(Integer indictorID) {
        this.indictorID = indictorID;
    }

    public Integer getDotimgID() {
        return dotimgID;
    }

    public void setDotimgID(Integer dotimgID) {
        this.dotimgID = dotimgID;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }
}
