/*
 * Converts the GraphQL URI scalar to an Android Uri and back, by parsing the raw value's string
 * form and writing the Uri's string as a GraphQL string.
 */
package com.zalnomex.creation.edit.stickers.mojilala;

import android.net.Uri;

import com.apollographql.apollo.response.CustomTypeAdapter;
import com.apollographql.apollo.response.CustomTypeValue;

public class UriTypeAdapter implements CustomTypeAdapter<Uri> {
    @Override
    public Uri decode(CustomTypeValue value) {
        return Uri.parse(value.value.toString());
    }

    @Override
    public CustomTypeValue encode(Uri uri) {
        return new CustomTypeValue.GraphQLString(uri.toString());
    }
}
