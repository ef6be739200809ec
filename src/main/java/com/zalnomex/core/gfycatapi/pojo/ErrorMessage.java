package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A server error: code is a fixed name such as "UsernameTaken", description a text for the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorMessage {
    private String code;
    private String description;

    public ErrorMessage() {
    }

    public ErrorMessage(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "ErrorMessage{code='" + code + "', description='" + description + "'}";
    }
}
