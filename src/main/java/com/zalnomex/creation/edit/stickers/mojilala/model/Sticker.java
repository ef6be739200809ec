package com.zalnomex.creation.edit.stickers.mojilala.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of the sticker service: its id, the image url, and its first tag, which serves as
 * the sticker's alternative text. Parcelable, as StickerPack writes it into a Parcel.
 */
public class Sticker implements Parcelable {
    private final String id;
    private final Uri url;
    private final String tag;

    public Sticker(String id, Uri url, String tag) {
        this.id = id;
        this.url = url;
        this.tag = tag;
    }

    public Uri getUrl() {
        return url;
    }

    public String getAlternativeText() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeParcelable(url, flags);
        dest.writeString(tag);
    }

    protected Sticker(Parcel in) {
        id = in.readString();
        url = in.readParcelable(Uri.class.getClassLoader());
        tag = in.readString();
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel source) {
            return new Sticker(source);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    @Override
    public String toString() {
        return "Sticker{id='" + id + "', url=" + url + ", tag='" + tag + "'}";
    }
}
