package com.zalnomex.creation;

import android.graphics.Bitmap;

import com.zalnomex.common.ImageSaver;
import com.zalnomex.common.utils.ErrorReporter;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Serializes a Bitmap as a JSON object with one field, bitmapBase64, which holds the Base64 text
 * from ImageSaver.
 */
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
        out.d();
        out.a("bitmapBase64").b(ImageSaver.encodeBase64(bitmap));
        out.e();
    }


    public Bitmap readBitmap(JsonReader in) throws IOException {
        in.c();
        Bitmap retVal = null;
        // Only that one field is read. If it is absent or not first, the failure is reported and
        // null is returned.
        if (in.e() && "bitmapBase64".equals(in.g())) {
            retVal = ImageSaver.decodeBase64(in.h());
        } else {
            ErrorReporter.report(new IllegalStateException("Cano not decode bitmap from JSON"));
        }
        in.d();
        return retVal;
    }
}
