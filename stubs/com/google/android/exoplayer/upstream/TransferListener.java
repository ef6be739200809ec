// Stand-in for ExoPlayer r1's TransferListener (not served): told of a data source's transfers.
package com.google.android.exoplayer.upstream;

public interface TransferListener {

    void onTransferStart();

    void onBytesTransferred(int bytesTransferred);

    void onTransferEnd();
}
