package com.zalnomex.creation.edit.stickers.mojilala;

import android.net.Uri;

import com.apollographql.apollo.f_2;

/**
 * Converts between the URI scalar in query results and android.net.Uri, in both directions.
 */
public class UriTypeAdapter implements f_2<Uri> {
    @Override
    public Uri a(String uriString) {
        return Uri.parse(uriString);
    }

    @Override
    public String a(Uri uri) {
        return uri.toString();
    }
}
