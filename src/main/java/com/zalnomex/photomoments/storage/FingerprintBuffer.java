/*
 * Writes a buffered map of photo id to fingerprint through the store on flush, but only when the
 * pending count is positive, and then zeroes the count.
 */
package com.zalnomex.photomoments.storage;

import java.util.Map;

public class FingerprintBuffer {
  private PhotoMomentsStore store;
  private Map<Long, Long> fingerprints;

  private int pendingCount;

  public FingerprintBuffer(PhotoMomentsStore store) {
    this.store = store;
  }

  public void flush() {
    if (pendingCount > 0) {
      store.saveFingerprints(fingerprints);
      pendingCount = 0;
    }
  }
}
