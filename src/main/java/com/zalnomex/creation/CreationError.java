/*
 * Lists the ways a creation can fail, each with a user-facing message resource and a string code.
 * fromErrorCode turns a code back into a constant by a linear scan in declaration order.
 */
package com.zalnomex.creation;

import android.support.annotation.NonNull;

public enum CreationError {
    INTERNAL_ERROR(R.string.uploading_cant_create_zalnomex_internal_error, "INTERNAL_ERROR"),
    /**
     * This constant uses the code "INTERNAL_ERROR", the same code as INTERNAL_ERROR.
     * fromErrorCode("INTERNAL_ERROR") therefore returns INTERNAL_ERROR, the first match, so this
     * constant never comes back from a lookup.
     */
    CAN_NOT_CREATE_LOCAL_FILE_ERROR(R.string.uploading_cant_create_zalnomex_internal_error, "INTERNAL_ERROR"),
    SECURITY_EXCEPTION(R.string.uploading_cant_create_zalnomex_internal_error, "SECURITY_EXCEPTION"),
    REENCODING_ERROR(R.string.uploading_cant_create_zalnomex_internal_error, "REENCODING_ERROR"),
    UPLOADING_ERROR(R.string.uploading_failed_network_error, "UPLOADING_ERROR"),
    SERVER_CREATION_ERROR(R.string.uploading_cant_create_zalnomex_internal_error, "SERVER_CREATION_FAILED"),
    MAX_RETRY_COUNT_REACHED(R.string.uploading_cant_create_zalnomex_internal_error, "MAX_RETRY_REACHED");
    private int errorMessageResId;

    @NonNull
    private final String errorCode;

    CreationError(int errorMessageResId, @NonNull String errorCode) {
        this.errorMessageResId = errorMessageResId;
        this.errorCode = errorCode;
    }


    @NonNull
    public String getErrorCode() {
        return errorCode;
    }

    public int getErrorMessageResId() {
        return errorMessageResId;
    }

    public static CreationError fromErrorCode(String errorCode) {
        for (CreationError creationError : CreationError.values()) {
            if (creationError.getErrorCode().equals(errorCode)) {
                return creationError;
            }
        }
        // An unknown or null code gives null.
        return null;
    }

}
