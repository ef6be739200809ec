/*
 * Holds one item as Jackson reads it from the API, with plain getters and setters over the raw
 * fields. Values built from those fields, such as the creation time in milliseconds, the colour as
 * an int and the media URLs made from mp4Url, are computed on each call and marked @JsonIgnore so
 * they are not written out as JSON keys. The item crosses Android component boundaries as a
 * Parcelable: writeToParcel and the Parcel constructor must list the fields in the same order.
 * equals compares every field, while hashCode uses a subset of them.
 */
package com.zalnomex.core.gfycatapi.pojo;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;
import java.util.Objects;

/**
 * One published item. Field names are the JSON keys of the API and the columns of the feed cache.
 * createDate is the server's creation time in seconds since the epoch, avgColor a "#rrggbb"
 * string, nsfw and published are 1 or 0. The other media URLs are derived from mp4Url, the only
 * URL the feed cache keeps: ".../name.mp4" gives ".../name-mobile.mp4", ".../name-5mb.gif",
 * ".../name-1mb.gif", ".../name.webp" and ".../name-poster.jpg".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Zalnomex implements Parcelable {
    private String gfyId;
    private String gfyName;
    private String gfyNumber;
    private int width;
    private int height;
    private String mp4Url;
    private int mp4Size;
    private String userName;
    private String createDate;
    private int views;
    private String title;
    private String description;
    private String projectionType;
    private List<String> tags;
    private int nsfw;
    private int published;
    private String avgColor;

    public Zalnomex() {
    }

    public String getGfyId() {
        return gfyId;
    }

    public void setGfyId(String gfyId) {
        this.gfyId = gfyId;
    }

    public String getGfyName() {
        return gfyName;
    }

    public void setGfyName(String gfyName) {
        this.gfyName = gfyName;
    }

    public String getGfyNumber() {
        return gfyNumber;
    }

    public void setGfyNumber(String gfyNumber) {
        this.gfyNumber = gfyNumber;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public void setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
    }

    public int getMp4Size() {
        return mp4Size;
    }

    public void setMp4Size(int mp4Size) {
        this.mp4Size = mp4Size;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getProjectionType() {
        return projectionType;
    }

    public void setProjectionType(String projectionType) {
        this.projectionType = projectionType;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getNsfw() {
        return nsfw;
    }

    public void setNsfw(int nsfw) {
        this.nsfw = nsfw;
    }

    public int getPublished() {
        return published;
    }

    public void setPublished(int published) {
        this.published = published;
    }

    public String getAvgColor() {
        return avgColor;
    }

    public void setAvgColor(String avgColor) {
        this.avgColor = avgColor;
    }

    /**
     * Only the value 1 counts as published; 0, the default before the field is set, and any other
     * number give false.
     */
    public boolean isPublished() {
        return published == 1;
    }

    /**
     * 0 when the item has no creation date.
     */
    @JsonIgnore
    public long getCreateDateMilliseconds() {
        // Multiplies seconds by 1000 as a long, so "1500000000" gives 1500000000000 without int
        // overflow. A string that is not a whole number makes Long.parseLong throw
        // NumberFormatException.
        return TextUtils.isEmpty(createDate) ? 0 : Long.parseLong(createDate) * 1000;
    }

    /**
     * Transparent when the item has no average colour.
     */
    @JsonIgnore
    public int getAvgColorInt() {
        // Color.parseColor turns "#ff0000" into the opaque int 0xFFFF0000; a string it cannot
        // parse throws IllegalArgumentException.
        return TextUtils.isEmpty(avgColor) ? Color.TRANSPARENT : Color.parseColor(avgColor);
    }

    /**
     * The desktop URL is mp4Url itself, with no suffix.
     */
    @JsonIgnore
    public String getDesktopMp4Url() {
        return mp4Url;
    }

    @JsonIgnore
    public String getMobileMp4Url() {
        return mediaUrl("-mobile.mp4");
    }

    @JsonIgnore
    public String getGif5mbUrl() {
        return mediaUrl("-5mb.gif");
    }

    @JsonIgnore
    public String getGif1mbUrl() {
        return mediaUrl("-1mb.gif");
    }

    @JsonIgnore
    public String getWebpUrl() {
        return mediaUrl(".webp");
    }

    @JsonIgnore
    public String getPosterThumbnailUrl() {
        return mediaUrl("-poster.jpg");
    }

    private String mediaUrl(String suffix) {
        // With no mp4Url, every derived URL is null, and StorageType.getMediaUrl passes that null
        // on to the downloader.
        if (mp4Url == null) {
            return null;
        }
        // Only a trailing ".mp4" is cut before the suffix is added: "a/b.mp4" with "-poster.jpg"
        // gives "a/b-poster.jpg". A URL without that ending keeps its full text, so "a/b" with
        // ".webp" gives "a/b.webp".
        return (mp4Url.endsWith(".mp4") ? mp4Url.substring(0, mp4Url.length() - ".mp4".length()) : mp4Url) + suffix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Zalnomex that = (Zalnomex) o;
        return width == that.width && height == that.height && mp4Size == that.mp4Size && views == that.views
                && nsfw == that.nsfw && published == that.published && Objects.equals(gfyId, that.gfyId)
                && Objects.equals(gfyName, that.gfyName) && Objects.equals(gfyNumber, that.gfyNumber)
                && Objects.equals(mp4Url, that.mp4Url) && Objects.equals(userName, that.userName)
                && Objects.equals(createDate, that.createDate) && Objects.equals(title, that.title)
                && Objects.equals(description, that.description) && Objects.equals(projectionType, that.projectionType)
                && Objects.equals(tags, that.tags) && Objects.equals(avgColor, that.avgColor);
    }

    @Override
    public int hashCode() {
        // Hashes a subset of the fields that equals compares, so two equal items always get the
        // same hash code.
        return Objects.hash(gfyId, gfyName, width, height, mp4Url, title, published);
    }

    @Override
    public String toString() {
        return "Zalnomex{gfyId='" + gfyId + "', gfyName='" + gfyName + "', title='" + title + "'}";
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and ints, with no file descriptors, so no content flags
        // are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in Zalnomex(Parcel). A new field has to
        // be added at the same position in both places, or every later field will be read from the
        // wrong slot.
        dest.writeString(gfyId);
        dest.writeString(gfyName);
        dest.writeString(gfyNumber);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(mp4Url);
        dest.writeInt(mp4Size);
        dest.writeString(userName);
        dest.writeString(createDate);
        dest.writeInt(views);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(projectionType);
        // The tags are read back with createStringArrayList, which gives a new ArrayList.
        dest.writeStringList(tags);
        dest.writeInt(nsfw);
        dest.writeInt(published);
        dest.writeString(avgColor);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them.
     */
    protected Zalnomex(Parcel in) {
        gfyId = in.readString();
        gfyName = in.readString();
        gfyNumber = in.readString();
        width = in.readInt();
        height = in.readInt();
        mp4Url = in.readString();
        mp4Size = in.readInt();
        userName = in.readString();
        createDate = in.readString();
        views = in.readInt();
        title = in.readString();
        description = in.readString();
        projectionType = in.readString();
        tags = in.createStringArrayList();
        nsfw = in.readInt();
        published = in.readInt();
        avgColor = in.readString();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds the item from a Parcel.
     */
    public static final Creator<Zalnomex> CREATOR = new Creator<Zalnomex>() {
        @Override
        public Zalnomex createFromParcel(Parcel in) {
            return new Zalnomex(in);
        }

        @Override
        public Zalnomex[] newArray(int size) {
            return new Zalnomex[size];
        }
    };
}
