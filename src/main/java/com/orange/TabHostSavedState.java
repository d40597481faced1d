package com.orange;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class TabHostSavedState extends View.BaseSavedState {

    /**
     * CREATOR rebuilds state from a parcel, which needs fields read in the order writeToParcel
     * wrote them.
     */
    public static final Parcelable.Creator<TabHostSavedState> CREATOR = new CreatorFactory(13);

    public String currentTab;

    public TabHostSavedState(Parcel in) {
        super(in);
        this.currentTab = in.readString();
    }

    public String toString() {
        return "FragmentTabHost.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " curTab=" + this.currentTab + "}";
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // This string must stay after the superclass state to match the constructor's read order.
        out.writeString(this.currentTab);
    }
}
