// Stand-in for ExoPlayer r1's Mp4Extractor (not served): reads an MP4 file's boxes up to the end of
// its moov box, taking the duration from mvhd and the picture size from the first tkhd that has
// one.
package com.google.android.exoplayer.extractor.mp4;

import android.media.MediaFormat;

import com.google.android.exoplayer.extractor.Extractor;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class Mp4Extractor implements Extractor {

    private static final int MOOV = 0x6d6f6f76;
    private static final int TRAK = 0x7472616b;
    private static final int MVHD = 0x6d766864;
    private static final int TKHD = 0x746b6864;

    @Override
    public MediaFormat read(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        MediaFormat format = new MediaFormat();
        while (true) {
            long size;
            try {
                size = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                return null; // Ended without a moov box.
            }
            int type = in.readInt();
            long bodySize = bodySize(in, size);
            if (type == MOOV) {
                readContainer(in, bodySize, format);
                return format;
            }
            if (bodySize < 0) {
                return null; // A box other than moov runs to the end, or the size is not MP4's.
            }
            skip(in, bodySize);
        }
    }

    /** The size of a box's body after its header; -1 for a box that runs to the end of the input. */
    private static long bodySize(DataInputStream in, long size) throws IOException {
        if (size == 0) {
            return -1;
        }
        return size == 1 ? in.readLong() - 16 : size - 8;
    }

    private static void readContainer(DataInputStream in, long size, MediaFormat format) throws IOException {
        long read = 0;
        while (size < 0 || read < size) {
            long boxSize;
            try {
                boxSize = in.readInt() & 0xFFFFFFFFL;
            } catch (EOFException e) {
                if (size < 0) {
                    return;
                }
                throw e;
            }
            int type = in.readInt();
            long bodySize = bodySize(in, boxSize);
            if (bodySize < 0) {
                bodySize = size - read - 8;
            }
            if (type == TRAK) {
                readContainer(in, bodySize, format);
            } else if (type == MVHD || type == TKHD) {
                byte[] body = new byte[(int) bodySize];
                in.readFully(body);
                readHeader(type, ByteBuffer.wrap(body), format);
            } else {
                skip(in, bodySize);
            }
            read += bodySize + (boxSize == 1 ? 16 : 8);
        }
    }

    private static void readHeader(int type, ByteBuffer body, MediaFormat format) {
        int version = body.get(0);
        if (type == MVHD) {
            // After version and flags come creation and modification times (64 bits each in
            // version 1, 32 bits otherwise), the timescale and the duration.
            body.position(version == 1 ? 20 : 12);
            long timescale = body.getInt() & 0xFFFFFFFFL;
            long duration = version == 1 ? body.getLong() : body.getInt() & 0xFFFFFFFFL;
            if (timescale > 0) {
                format.setLong(MediaFormat.KEY_DURATION, duration * 1000000L / timescale);
            }
        } else if (!format.containsKey(MediaFormat.KEY_WIDTH)) {
            // tkhd ends with the width and height, 16.16 fixed point; a track without a picture
            // has them 0.
            int width = body.getInt(body.limit() - 8) >>> 16;
            int height = body.getInt(body.limit() - 4) >>> 16;
            if (width > 0 && height > 0) {
                format.setInteger(MediaFormat.KEY_WIDTH, width);
                format.setInteger(MediaFormat.KEY_HEIGHT, height);
            }
        }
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
