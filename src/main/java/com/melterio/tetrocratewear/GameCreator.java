/*
 * Rebuilds Game objects from a Parcel for Android's Parcelable machinery; both interface methods
 * just forward to the createGame and newGameArray helpers.
 */
package com.melterio.tetrocratewear;

import android.os.Parcel;
import android.os.Parcelable;

/** Class for Game's Parcelable object */
final class GameCreator implements Parcelable.Creator<Game> {
    public Game createGame(Parcel in) { return new Game(in); }
    public Game[] newGameArray(int size) { return new Game[size]; }

    @Override
    public Game createFromParcel(Parcel source) {
        return createGame(source);
    }

    @Override
    public Game[] newArray(int size) {
        return newGameArray(size);
    }
}
