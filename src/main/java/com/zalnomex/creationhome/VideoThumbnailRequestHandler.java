/*
 * Lets Picasso load video thumbnails from MediaStore. buildPreviewUri encodes a video id in a
 * custom scheme; canHandleRequest claims only Uris with that scheme, and load parses the id back
 * and fetches the mini-kind thumbnail. A malformed Uri is reported and then raised as an
 * IOException.
 */
package com.zalnomex.creationhome;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalnomex.common.utils.ErrorReporter;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

public class VideoThumbnailRequestHandler extends RequestHandler {
    private final Context context;

    public static Uri buildPreviewUri(int videoId) {
        // The id becomes the scheme-specific part: id 42 gives "gfy_video_preview:42".
        return Uri.fromParts("gfy_video_preview", Integer.toString(videoId), null);
    }

    public VideoThumbnailRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return "gfy_video_preview".equals(data.uri.getScheme());
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) throws IOException {
        int id;
        try {
            // Reverses buildPreviewUri; a non-numeric part is reported and then raised as
            // IOException, so Picasso sees a failed load.
            id = Integer.parseInt(data.uri.getSchemeSpecificPart());
        } catch (NumberFormatException e) {
            IllegalStateException exception = new IllegalStateException("Not correct uri: " + data.uri.toString(), e);
            ErrorReporter.report(exception);
            throw new IOException(exception);
        }
        // The result is marked as a disk load because the thumbnail comes from MediaStore and not
        // from the network.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), id, MediaStore.Video.Thumbnails.MINI_KIND, null);
        return new RequestHandler.Result(bitmap, Picasso.LoadedFrom.DISK);
    }
}
