/*
 * Parcelable.Creator for Board: createFromParcel hands the Parcel to Board's Parcel constructor
 * and newArray allocates an empty array, each through a named helper.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

final class BoardCreator implements Parcelable.Creator<Board> {
    public Board createBoard(Parcel par) {
        return new Board(par);
    }

    public Board[] newBoardArray(int size) {
        return new Board[size];
    }

	@Override
	public Board createFromParcel(Parcel in) {
		return createBoard(in);
	}

	@Override
	public Board[] newArray(int size) {
		return newBoardArray(size);
	}
}
