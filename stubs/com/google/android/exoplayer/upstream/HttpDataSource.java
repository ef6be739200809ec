// Stand-in for ExoPlayer r1's HttpDataSource (not served): a DataSource over HTTP, with its
// exceptions.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Besides the DataSource methods, declares only getUri; ExoPlayer's interface also sets request
 * properties and gives response headers.
 */
public interface HttpDataSource extends DataSource {

    /** The URI of the current response, or null when none is open. */
    String getUri();

    class HttpDataSourceException extends IOException {
        public final DataSpec dataSpec;
        public final int type;

        public HttpDataSourceException(String message, DataSpec dataSpec, int type) {
            super(message);
            this.dataSpec = dataSpec;
            this.type = type;
        }

        public HttpDataSourceException(IOException cause, DataSpec dataSpec, int type) {
            super(cause);
            this.dataSpec = dataSpec;
            this.type = type;
        }

        public HttpDataSourceException(String message, IOException cause, DataSpec dataSpec, int type) {
            super(message, cause);
            this.dataSpec = dataSpec;
            this.type = type;
        }
    }

    final class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;
        public final Map<String, List<String>> headerFields;

        public InvalidResponseCodeException(int responseCode, Map<String, List<String>> headerFields,
                                            DataSpec dataSpec) {
            // Passes type 0, where ExoPlayer passes HttpDataSourceException.TYPE_OPEN;
            // InvalidContentTypeException below does the same.
            super("Response code: " + responseCode, dataSpec, 0);
            this.responseCode = responseCode;
            this.headerFields = headerFields;
        }
    }

    final class InvalidContentTypeException extends HttpDataSourceException {
        public final String contentType;

        public InvalidContentTypeException(String contentType, DataSpec dataSpec) {
            super("Invalid content type: " + contentType, dataSpec, 0);
            this.contentType = contentType;
        }
    }
}
