/*
 * Carries a scanned file's name and path through an Intent; the parcel holds exactly two strings,
 * name then path.
 */
package org.raltavia.merger.thiya.filter.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An .mp3 file found on storage; parcelable so the picker can hand it back in its result.
 */
public class AudioFile extends BaseFile implements Parcelable {

    public AudioFile() {
    }

    /**
     * Reads must follow the order writeToParcel writes, or name and path would swap.
     */
    protected AudioFile(Parcel in) {
        setName(in.readString());
        setPath(in.readString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
        dest.writeString(getPath());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery uses CREATOR to rebuild AudioFile objects when the caller reads the
     * picker's result list.
     */
    public static final Creator<AudioFile> CREATOR = new Creator<AudioFile>() {
        @Override
        public AudioFile createFromParcel(Parcel in) {
            return new AudioFile(in);
        }

        @Override
        public AudioFile[] newArray(int size) {
            return new AudioFile[size];
        }
    };
}
