/*
 * Keeps thumbnail metadata in memory, loads the stored table once on first access, and writes the
 * whole map back through the store after enough puts.
 */
package com.zalnomex.photomoments.storage;

import com.zalnomex.common.utils.ErrorReporter;
import com.zalnomex.photomoments.finder.data.ImageInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ThumbnailCache {
  private Map<Long, ImageInfo> thumbnails;

  private int pendingCount;

  private PhotoMomentsStore store;

  public ThumbnailCache(PhotoMomentsStore store) {
    this.store = store;
  }

  public void put(long id, ImageInfo info) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    ensureLoaded();
    thumbnails.put(id, info);
    // pendingCount counts puts since the last save: the 51st put saves the full map and resets it
    // to 0, so up to 50 recent puts exist only in memory.
    pendingCount++;

    if (pendingCount > 50) {
      store.saveThumbnails(thumbnails);
      pendingCount = 0;
    }
  }

  public boolean contains(long id) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    ensureLoaded();
    return thumbnails.containsKey(id);
  }

  public ImageInfo get(long id) {
    ErrorReporter.checkDatabaseAccess(IllegalAccessException::new);
    ensureLoaded();
    return thumbnails.get(id);
  }

  private void ensureLoaded() {
    // The first put, contains or get reads all stored thumbnails; later calls use only the map.
    if (thumbnails == null) {
      thumbnails = new ConcurrentHashMap<>();
      thumbnails.putAll(store.loadThumbnails());
    }
  }
}
