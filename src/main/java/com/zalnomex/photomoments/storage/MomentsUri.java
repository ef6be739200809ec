package com.zalnomex.photomoments.storage;

import android.net.Uri;

public class MomentsUri {
  /**
   * The type becomes a path segment under the base URI, and ChangeNotifier matches URIs exactly.
   */
  public static Uri buildUri(String type) {
    String url = "content://com.zalnomex.photomoments/" + type;
    return Uri.parse(url);
  }

  public static Uri baseUri() {
    return Uri.parse("content://com.zalnomex.photomoments");
  }
}
