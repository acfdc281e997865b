/*
 * Parcelable.Creator for Shape: createFromParcel hands the Parcel to Shape's Parcel constructor
 * and newArray allocates an empty array, each through a named helper.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

final class ShapeCreator implements Parcelable.Creator<Shape> {
    public Shape createShape(Parcel par) {
        return new Shape(par);
    }

    public Shape[] newShapeArray(int size) {
        return new Shape[size];
    }

	@Override
	public Shape createFromParcel(Parcel in) {
		return createShape(in);
	}

	@Override
	public Shape[] newArray(int size) {
		return newShapeArray(size);
	}
}
