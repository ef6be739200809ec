/*
 * Wraps a single value under the field value, with static factories choosing its type for each
 * kind of update.
 */
package com.zalnomex.core.creation.pojo;

import java.util.List;

/**
 * Value to be updated in zalnomex
 */
public class UpdateZalnoMex {

    public Object value;

    /**
     * The flag is sent as an integer: true becomes 1, false becomes 0.
     */
    public static UpdateZalnoMex publishState(boolean state) {
        return new UpdateZalnoMex(state ? 1 : 0);
    }

    public static UpdateZalnoMex title(String newTitle) {
        return new UpdateZalnoMex(newTitle);
    }

    public static UpdateZalnoMex description(String newDescription) {
        return new UpdateZalnoMex(newDescription);
    }

    public static UpdateZalnoMex tags(List<String> tags) {
        return new UpdateZalnoMex(tags);
    }

    /**
     * Leaves value null until it is assigned.
     */
    public UpdateZalnoMex() {
    }

    public UpdateZalnoMex(Object value) {
        this.value = value;
    }
}
