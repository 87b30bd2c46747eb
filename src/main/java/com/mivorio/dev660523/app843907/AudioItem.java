/*
 * Parcelable with no state: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading, so any two parcelled copies are equivalent.
 */
package com.mivorio.dev660523.app843907;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem((byte)0);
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
    public void writeToParcel(Parcel parcel, int flags) {
    }

    /**
     * Package-level entry point used by CREATOR; the byte argument is ignored.
     */
    AudioItem(byte unused) {
        this();
    }

    private AudioItem() {
    }
}
