/*
 * A Parcelable audio item with no fields: writeToParcel writes nothing and CREATOR builds an empty
 * item, so every item read back is a fresh blank one.
 */
package com.mivorio.dev230101.app308284;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An audio item that the audio service hands on in its state broadcasts.
 */
public class AudioItem implements Parcelable {

	public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			// Reads nothing from the parcel, which matches writeToParcel writing nothing.
			return new AudioItem();
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
