// Stand-in for ExoPlayer r1's DummyTrackRenderer (not served): a renderer with nothing to play,
// for an unused renderer slot.
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {
}
