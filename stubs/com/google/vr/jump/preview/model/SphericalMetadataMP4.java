// Stand-in for Google VR's jump SphericalMetadataMP4 (not served): finds the spherical-video XML
// of an MP4 file, kept in a uuid box (ffcc8263-f855-4a93-8814-587a02521fdd) of a trak box in moov.
package com.google.vr.jump.preview.model;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class SphericalMetadataMP4 {

    private static final int MOOV = 0x6d6f6f76;
    private static final int TRAK = 0x7472616b;
    private static final int UUID = 0x75756964;
    private static final byte[] SPHERICAL_UUID = {
            (byte) 0xff, (byte) 0xcc, (byte) 0x82, 0x63, (byte) 0xf8, 0x55, 0x4a, (byte) 0x93,
            (byte) 0x88, 0x14, 0x58, 0x7a, 0x02, 0x52, 0x1f, (byte) 0xdd};

    private SphericalMetadataMP4() {
    }

    /** Returns the XML, or null when the file has none. */
    public static String extract(InputStream input) throws IOException {
        try {
            return find(new DataInputStream(input), Long.MAX_VALUE);
        } catch (EOFException e) {
            return null;
        }
    }

    private static String find(DataInputStream in, long size) throws IOException {
        for (long read = 0; read < size; ) {
            long boxSize = in.readInt() & 0xFFFFFFFFL;
            int type = in.readInt();
            long bodySize = boxSize == 1 ? in.readLong() - 16 : boxSize - 8;
            if (boxSize == 0 || bodySize < 0) {
                return null; // A box running to the end of the file, or not MP4.
            }
            if (type == MOOV) {
                return find(in, bodySize);
            } else if (type == TRAK) {
                String xml = find(in, bodySize);
                if (xml != null) {
                    return xml;
                }
            } else if (type == UUID && bodySize >= 16) {
                byte[] body = new byte[(int) bodySize];
                in.readFully(body);
                if (Arrays.equals(Arrays.copyOf(body, 16), SPHERICAL_UUID)) {
                    return new String(body, 16, body.length - 16, StandardCharsets.UTF_8);
                }
            } else {
                skip(in, bodySize);
            }
            read += bodySize + (boxSize == 1 ? 16 : 8);
        }
        return null;
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new EOFException();
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }
}
