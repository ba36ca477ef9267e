/*
 * A Parcelable pair, so a chosen channel can travel between pages in an Intent or Bundle.
 */
package com.calritra.society.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel chosen on another page: its name and its place in the channel tabs.
 */
public class SelectedCellDTO implements Parcelable {
    private String name;
    private int position;

    public SelectedCellDTO() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them, name and then position. A new
     * field must be added to both methods at the same place.
     */
    protected SelectedCellDTO(Parcel in) {
        name = in.readString();
        position = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a parcel.
     */
    public static final Creator<SelectedCellDTO> CREATOR = new Creator<SelectedCellDTO>() {
        @Override
        public SelectedCellDTO createFromParcel(Parcel in) {
            return new SelectedCellDTO(in);
        }

        @Override
        public SelectedCellDTO[] newArray(int size) {
            return new SelectedCellDTO[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written to the parcel is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(position);
    }
}
