/*
 * Gson adapter that stores a Bitmap as a one-field JSON object, {"bitmapBase64": <base64 of the
 * image>}, using ImageSaver to encode and decode. CreationDAO registers it for Bitmap.class, so
 * any bitmap inside a value it serializes takes this form.
 */
package com.zalnomex.creation;

import android.graphics.Bitmap;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.utils.ErrorReporter;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class BitmapTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriter out, Object bitmap) throws IOException {
        writeBitmap(out, (Bitmap) bitmap);
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        return readBitmap(in);
    }

    public void writeBitmap(JsonWriter out,
                            Bitmap bitmap) throws IOException {
        out.beginObject();
        out.name("bitmapBase64").value(ImageSaver.encodeBase64(bitmap));
        out.endObject();
    }


    public Bitmap readBitmap(JsonReader in) throws IOException {
        in.beginObject();
        Bitmap retVal = null;
        // Only the first name is checked; if the object is empty or starts with another name, the
        // problem is reported and retVal stays null.
        if (in.hasNext() && "bitmapBase64".equals(in.nextName())) {
            retVal = ImageSaver.decodeBase64(in.nextString());
        } else {
            ErrorReporter.report(new IllegalStateException("Cano not decode bitmap from JSON"));
        }
        in.endObject();
        return retVal;
    }
}
