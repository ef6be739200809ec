// Stand-in for ExoPlayer r1's DefaultAllocator (not served): the size of the buffers media is
// read in.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator {

    private final int individualAllocationLength;

    public DefaultAllocator(int individualAllocationLength) {
        this.individualAllocationLength = individualAllocationLength;
    }

    public int getIndividualAllocationLength() {
        return individualAllocationLength;
    }
}
