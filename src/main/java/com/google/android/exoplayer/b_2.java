/*
 * Holds the subsample encryption parameters of one sample in public fields and, when q.a is at
 * least 16, mirrors them into a reusable MediaCodec.CryptoInfo that a() hands out.
 */
package com.google.android.exoplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;

import com.google.android.exoplayer.util.q;

public final class b_2 {

    private final MediaCodec.CryptoInfo g;

    public int f;
    public int[] d;
    public int[] e;
    public byte[] b;
    public byte[] a;
    public int c;

    public b_2() {
        // g stays null when q.a is below 16, so a() then returns null and a(...) skips the set
        // call.
        g = q.a >= 16 ? b() : null;
    }

    public void a(int numSubSamples, int[] numBytesOfClearData, int[] numBytesOfEncryptedData,
                  byte[] key, byte[] iv, int mode) {
        this.f = numSubSamples;
        this.d = numBytesOfClearData;
        this.e = numBytesOfEncryptedData;
        this.b = key;
        this.a = iv;
        this.c = mode;
        if (q.a >= 16) {
            c();
        }
    }

    @TargetApi(16)
    public MediaCodec.CryptoInfo a() {
        return g;
    }

    @TargetApi(16)
    private MediaCodec.CryptoInfo b() {
        return new MediaCodec.CryptoInfo();
    }

    @TargetApi(16)
    private void c() {
        g.set(f, d, e, b, a, c);
    }
}
