/*
 * Declares the three steps of making a zalnomex and the checked exceptions each step can throw. A
 * caller gets a key from requestKey, then passes that key and the source stream to upload, which
 * reports progress through the listener. It then calls getZalnomexStatus with the zalnomex id. The
 * status-related exceptions keep the id they concern.
 */
package com.zalnomex.core.creation;

import com.zalnomex.core.creation.pojo.CreateZalnomexRequest;
import com.zalnomex.core.gfycatapi.pojo.Zalnomex;

import java.io.InputStream;

/**
 * Steps of creating a zalnomex: request a key, upload the source, then check the status.
 */
public interface UploadManager {
    /**
     * Returns the key that upload needs; any failure surfaces as CanNotCreateKeyException.
     */
    String requestKey(CreateZalnomexRequest createZalnomexRequest) throws CanNotCreateKeyException;

    void upload(String key, InputStream srcInputStream, UploadStateListener listener) throws CanNotUploadZalnomexException;

    /**
     * Separates three outcomes: the status could not be read (including a timeout, through
     * CreationTimeoutException), creation failed, or the item was deleted before it finished.
     */
    Zalnomex getZalnomexStatus(String gfyId) throws CanNotGetZalnomexStatusException, FailedToCreateZalnomexException, ZalnomexWasDeletedBeforeCompletionException;

    class CanNotCreateKeyException extends Exception {
        public CanNotCreateKeyException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public CanNotCreateKeyException(String detailMessage) {
            super(detailMessage);
        }
    }

    class CanNotUploadZalnomexException extends Exception {
        public CanNotUploadZalnomexException(String detailMessage, Exception cause) {
            super(detailMessage, cause);
        }

        public CanNotUploadZalnomexException(String detailMessage) {
            super(detailMessage);
        }
    }

    class CanNotGetZalnomexStatusException extends Exception {
        private final String zalnomexId;

        /**
         * The constructors are package-private, so only code in this package can raise this
         * exception.
         */
        CanNotGetZalnomexStatusException(String gfyId, String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
            zalnomexId = gfyId;
        }

        CanNotGetZalnomexStatusException(String gfyId, String detailMessage) {
            super(detailMessage);
            zalnomexId = gfyId;
        }
    }

    /**
     * This extends CanNotGetZalnomexStatusException, so a catch for the parent also catches
     * timeouts.
     */
    class CreationTimeoutException extends CanNotGetZalnomexStatusException {

        CreationTimeoutException(String gfyId, String detailMessage) {
            super(gfyId, detailMessage);
        }
    }

    class FailedToCreateZalnomexException extends Exception {
        private final String zalnomexId;

        FailedToCreateZalnomexException(String gfyId, String detailMessage) {
            super(detailMessage);
            zalnomexId = gfyId;
        }
    }

    /**
     * Unchecked and without a message, so the methods above need no throws clause for it.
     */
    class InternalCreationException extends RuntimeException {
    }

    class ZalnomexWasDeletedBeforeCompletionException extends Exception {
        private final String zalnomexId;

        public ZalnomexWasDeletedBeforeCompletionException(final String gfyId, final Throwable throwable) {
            super(throwable);
            zalnomexId = gfyId;
        }
    }
}
