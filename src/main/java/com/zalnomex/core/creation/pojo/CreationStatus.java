package com.zalnomex.core.creation.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server-side state of a creation: task is "complete" once the item is ready under gfyname.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreationStatus {
    private String task;
    private String gfyname;

    public String getTask() {
        return task;
    }

    public String getGfyname() {
        return gfyname;
    }

    @Override
    public String toString() {
        return "CreationStatus{task='" + task + "', gfyname='" + gfyname + "'}";
    }
}
