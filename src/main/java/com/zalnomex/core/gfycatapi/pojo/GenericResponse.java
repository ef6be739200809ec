package com.zalnomex.core.gfycatapi.pojo;

/**
 * An error body of the API: {"errorMessage":{"code":..,"description":..}}.
 */
public class GenericResponse {
    private ErrorMessage errorMessage;

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
