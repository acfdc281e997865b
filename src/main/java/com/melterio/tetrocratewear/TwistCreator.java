/*
 * Parcelable.Creator for Twist: createFromParcel hands the Parcel to Twist's Parcel constructor
 * and newArray allocates an empty array, each through a named helper.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

final class TwistCreator implements Parcelable.Creator<Twist> {
    public Twist createTwist(Parcel par) {
        return new Twist(par);
    }

    public Twist[] newTwistArray(int size) {
        return new Twist[size];
    }

	@Override
	public Twist createFromParcel(Parcel in) {
		return createTwist(in);
	}

	@Override
	public Twist[] newArray(int size) {
		return newTwistArray(size);
	}
}
