/*
 * Collects four optional pixel values through chained setters and turns them into query parameters
 * for a pixel call. validate() only reports each missing or empty value through ErrorReporter and
 * never throws, so the caller carries on and toMap() can still run afterwards, leaving such values
 * out.
 */
package com.zalnomex.core.bi.impression;

import android.text.TextUtils;

import com.zalnomex.common.utils.ErrorReporter;

import java.util.HashMap;
import java.util.Map;

public class PixelParamsBuilder {
    private String gfyId;
    private String context;
    private String keyword;
    private String flow;

    public PixelParamsBuilder setGfyId(String gfyId) {
        this.gfyId = gfyId;
        return this;
    }

    public PixelParamsBuilder setContext(String context) {
        this.context = context;
        return this;
    }

    public PixelParamsBuilder setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PixelParamsBuilder setFlow(String flow) {
        this.flow = flow;
        return this;
    }

    /**
     * Checks each of the four values separately, so one call can produce several reports; null and
     * empty strings count alike.
     */
    public void validate() {
        if (TextUtils.isEmpty(gfyId)) {
            ErrorReporter.report(new IllegalStateException("gfyId was not provided"));
        }
        if (TextUtils.isEmpty(context)) {
            ErrorReporter.report(new IllegalStateException("context was not provided"));
        }
        if (TextUtils.isEmpty(keyword)) {
            ErrorReporter.report(new IllegalStateException("keyword was not provided"));
        }
        if (TextUtils.isEmpty(flow)) {
            ErrorReporter.report(new IllegalStateException("flow was not provided"));
        }
    }

    /**
     * Builds a new map on every call; for example, with only gfyId and flow set, the map holds two
     * keys, gfyid and flow.
     */
    public Map<String, String> toMap() {
        Map<String, String> props = new HashMap<>();
        if (!TextUtils.isEmpty(gfyId)) {
            props.put("gfyid", gfyId);
        }
        if (!TextUtils.isEmpty(context)) {
            props.put("context", context);
        }
        if (!TextUtils.isEmpty(keyword)) {
            props.put("keyword", keyword);
        }
        if (!TextUtils.isEmpty(flow)) {
            props.put("flow", flow);
        }
        return props;
    }
}
