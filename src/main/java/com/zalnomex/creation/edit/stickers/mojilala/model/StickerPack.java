/*
 * Sticker pack model with an id, a name, a default sticker and a sticker list, which is empty for
 * packs from the featured list. It is Parcelable. writeToParcel writes id, name, default sticker
 * and list in that order, and the Parcel constructor must read them back in the same order, or
 * every field after the first mismatch comes back wrong.
 */
package com.zalnomex.creation.edit.stickers.mojilala.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StickerPack implements Parcelable {
    private String id;
    private String name;
    private Sticker defaultSticker;
    private List<Sticker> stickers;

    public StickerPack(String id, String name, Sticker defaultSticker, List<Sticker> stickers) {
        this.id = id;
        this.name = name;
        this.defaultSticker = defaultSticker;
        this.stickers = stickers;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Sticker getDefaultSticker() {
        return defaultSticker;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        // Stored with Sticker's own Parcelable form and read back with Sticker's class loader.
        dest.writeParcelable(this.defaultSticker, flags);
        dest.writeList(this.stickers);
    }

    protected StickerPack(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.defaultSticker = in.readParcelable(Sticker.class.getClassLoader());
        // A new ArrayList, so an unparceled pack has a mutable list even when the original held an
        // immutable empty one.
        this.stickers = new ArrayList<>();
        in.readList(stickers, Sticker.class.getClassLoader());
    }

    /**
     * Parcelable lookup point that rebuilds a pack through the protected Parcel constructor.
     */
    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel source) {
            return new StickerPack(source);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    @Override
    public String toString() {
        return "StickerPack{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", defaultSticker=" + defaultSticker +
                ", stickers=" + stickers +
                '}';
    }
}
