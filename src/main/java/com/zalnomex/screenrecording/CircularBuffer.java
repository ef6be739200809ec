package com.zalnomex.screenrecording;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Keeps the most recent encoded samples in one fixed block of memory. When a new sample does not
 * fit, the oldest samples are dropped, so the buffer always holds the latest part of the recording.
 * Samples are read back in recording order by index: getFirstIndex, then getNextIndex until it is
 * negative.
 */
class CircularBuffer {

    private final byte[] data;
    private final int[] offsets;
    private final int[] sizes;
    private final int[] flags;
    private final long[] presentationTimesUs;

    /**
     * Slot of the oldest sample, number of samples kept, and where the next sample's bytes go.
     */
    private int tail;
    private int count;
    private int writeOffset;

    /**
     * The memory is what spanSeconds of video take at bitRate, but no more than maxBytes (the
     * caller passes half of the free heap).
     */
    CircularBuffer(int bitRate, int frameRate, int spanSeconds, long maxBytes) {
        long wanted = (long) bitRate / 8 * spanSeconds;
        data = new byte[(int) Math.min(Math.min(wanted, maxBytes), Integer.MAX_VALUE - 8)];
        // Room for twice the frames expected over the span.
        int slots = Math.max(1, frameRate * spanSeconds * 2);
        offsets = new int[slots];
        sizes = new int[slots];
        flags = new int[slots];
        presentationTimesUs = new long[slots];
    }

    /**
     * Copies the sample between the buffer's position and limit.
     */
    void write(ByteBuffer sample, int sampleFlags, long presentationTimeUs) {
        int size = sample.remaining();
        if (size > data.length) {
            // A sample larger than the whole buffer cannot be kept, and nothing older stays usable
            // after a gap.
            count = 0;
            return;
        }
        int position = writeOffset;
        boolean wraps = position + size > data.length;
        if (wraps) {
            position = 0;
        }
        // Bytes from writeOffset on are overwritten (and, on a wrap, the unused end is skipped):
        // every sample starting there goes, oldest first.
        int overwritten = wraps ? data.length - writeOffset + size : size;
        while (count > 0 && distanceFromWriteOffset(offsets[tail]) < overwritten) {
            dropOldest();
        }
        if (count == offsets.length) {
            dropOldest();
        }
        sample.get(data, position, size);
        int slot = (tail + count) % offsets.length;
        offsets[slot] = position;
        sizes[slot] = size;
        flags[slot] = sampleFlags;
        presentationTimesUs[slot] = presentationTimeUs;
        count++;
        writeOffset = position + size;
    }

    /**
     * The oldest key frame, where playback of the kept samples can start; -1 if there is none.
     */
    int getFirstIndex(int frameRate) {
        for (int i = 0; i < count; i++) {
            int slot = (tail + i) % offsets.length;
            if ((flags[slot] & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * The sample after index, or -1 after the newest.
     */
    int getNextIndex(int index) {
        int next = (index + 1) % offsets.length;
        return next == (tail + count) % offsets.length ? -1 : next;
    }

    /**
     * Fills info with the sample's place, size, time and flags in the returned buffer.
     */
    ByteBuffer getBuffer(int index, MediaCodec.BufferInfo info) {
        info.set(offsets[index], sizes[index], presentationTimesUs[index], flags[index]);
        return ByteBuffer.wrap(data);
    }

    private int distanceFromWriteOffset(int offset) {
        return (offset - writeOffset + data.length) % data.length;
    }

    private void dropOldest() {
        tail = (tail + 1) % offsets.length;
        count--;
    }
}
