/*
 * Holds the reply to creating a zalnomex, read by Jackson with unknown keys skipped, and exposes
 * only the name and the secret through getters.
 */
package com.zalnomex.core.creation.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Object which represents cloud-created zalnomex instance
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreatedZalnoMex {
    private boolean isOk;
    private String gfyname;

    private String secret;

    public String getGfyname() {
        return gfyname;
    }

    public String getSecret() {
        return secret;
    }

    /**
     * The secret appears in the output as is.
     */
    @Override
    public String toString() {
        return "CreatedZalnoMex{" +
                "isOk=" + isOk +
                ", gfyname='" + gfyname + '\'' +
                ", secret='" + secret + '\'' +
                '}';
    }
}
