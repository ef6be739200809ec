package com.zalnomex.core.gfycatapi.pojo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The answer for a single item: the item, or an error message when it is not available.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OneGfyItem {
    private Zalnomex gfyItem;
    private ErrorMessage errorMessage;

    public Zalnomex getGfyItem() {
        return gfyItem;
    }

    public ErrorMessage getErrorMessage() {
        return errorMessage;
    }
}
