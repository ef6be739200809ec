/*
 * Carries editor state through a Parcel as two Bundles. getSeekerState and setSeekerState read and
 * replace the first of them.
 */
package com.zalnomex.creation.edit;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class EditVideoActivityState implements Parcelable {

    /**
     * Android's Parcelable mechanism uses this static CREATOR to rebuild instances, which hands
     * each Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<EditVideoActivityState> CREATOR = new Creator<EditVideoActivityState>() {
        @Override
        public EditVideoActivityState createFromParcel(Parcel source) {
            return new EditVideoActivityState(source);
        }

        @Override
        public EditVideoActivityState[] newArray(int size) {
            return new EditVideoActivityState[size];
        }
    };
    private Bundle primaryBundle;
    private Bundle secondaryBundle;

    public Bundle getSeekerState() {
        return primaryBundle;
    }

    public void setSeekerState(Bundle primaryBundle) {
        this.primaryBundle = primaryBundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the constructor's reads, primary then secondary. Swapping one
        // side would load each bundle into the other field.
        dest.writeBundle(this.primaryBundle);
        dest.writeBundle(this.secondaryBundle);
    }

    public EditVideoActivityState() {
    }

    protected EditVideoActivityState(Parcel in) {
        // Both bundles are read with this class's class loader, which is used to resolve
        // Parcelable values stored inside them.
        this.primaryBundle = in.readBundle(getClass().getClassLoader());
        this.secondaryBundle = in.readBundle(getClass().getClassLoader());
    }


}
