/*
 * Rebuilds Hud objects from a Parcel for Android's Parcelable machinery; both interface methods
 * forward to createHud and newHudArray.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

/** Class for Hud's Parcelable object */
final class HudCreator implements Parcelable.Creator<Hud> {
    public Hud createHud(Parcel in) { return new Hud(in); }
    public Hud[] newHudArray(int size) { return new Hud[size]; }

    @Override
    public Hud createFromParcel(Parcel source) {
        return createHud(source);
    }

    @Override
    public Hud[] newArray(int size) {
        return newHudArray(size);
    }
}
