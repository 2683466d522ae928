package com.pelsanex.slidepuzzle.puzzle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A piece of the puzzle: knows the cell of the solved picture that it belongs to.
 */
public class Tile implements Parcelable {

	private int number;

	public Tile(int number) {
		this.number = number;
	}

	public int getNumber() {
		return number;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(number);
	}

	public static final Parcelable.Creator<Tile> CREATOR = new Parcelable.Creator<Tile>() {
		@Override
		public Tile createFromParcel(Parcel source) {
			return new Tile(source.readInt());
		}

		@Override
		public Tile[] newArray(int size) {
			return new Tile[size];
		}
	};
}
