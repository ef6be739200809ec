package com.zalnomex.core.storage;

import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

/**
 * The media files an item is served as: mime type, path segment in cache and provider URIs, and
 * media type ("video" or "image").
 */
public enum StorageType {
    MP4("video/mp4", "mp4", "video"),
    GIF1("image/gif", "gif1", "image"),
    GIF5("image/gif", "gif5", "image"),
    WEBP("image/webp", "webp", "image"),
    POSTER("image/jpeg", "poster", "image");

    private final String mimeType;
    private final String pathSegment;
    private final String mediaType;

    StorageType(String mimeType, String pathSegment, String mediaType) {
        this.mimeType = mimeType;
        this.pathSegment = pathSegment;
        this.mediaType = mediaType;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Same as getMimeType.
     */
    public String getValue() {
        return mimeType;
    }

    public String getPathSegment() {
        return pathSegment;
    }

    public String getMediaType() {
        return mediaType;
    }

    public boolean isVideo() {
        return this == MP4;
    }

    public String getTypeName() {
        return name();
    }

    /**
     * The item's URL for this file.
     */
    public String getMediaUrl(Zalnomex zalnomex) {
        switch (this) {
            case MP4:
                return zalnomex.getMp4Url();
            case GIF1:
                return zalnomex.getGif1mbUrl();
            case GIF5:
                return zalnomex.getGif5mbUrl();
            case WEBP:
                return zalnomex.getWebpUrl();
            default:
                return zalnomex.getPosterThumbnailUrl();
        }
    }

    /**
     * Same as getMediaUrl.
     */
    public String getUrl(Zalnomex zalnomex) {
        return getMediaUrl(zalnomex);
    }
}
