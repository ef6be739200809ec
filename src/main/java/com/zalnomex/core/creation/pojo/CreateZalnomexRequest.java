package com.zalnomex.core.creation.pojo;

import android.graphics.Rect;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of a creation request. The creation flow keeps it as JSON until the upload step sends it;
 * parts not added stay out of the JSON.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateZalnomexRequest {
    public String title;
    public List<String> tags;
    public List<Caption> captions;
    public Crop crop;
    public Cut cut;

    /**
     * The part of the video to keep, in source pixels.
     */
    public static class Crop {
        public int x;
        public int y;
        public int w;
        public int h;
    }

    /**
     * The time span to keep, in seconds.
     */
    public static class Cut {
        public float start;
        public float duration;
    }

    @Override
    public String toString() {
        return "CreateZalnomexRequest{title='" + title + "', tags=" + tags + ", captions=" + captions + "}";
    }

    public static class Builder {
        private final CreateZalnomexRequest request = new CreateZalnomexRequest();

        public Builder addTitle(String title) {
            request.title = title;
            return this;
        }

        public Builder addTag(String tag) {
            if (request.tags == null) {
                request.tags = new ArrayList<>();
            }
            request.tags.add(tag);
            return this;
        }

        public Builder addCaptions(List<Caption> captions) {
            request.captions = captions;
            return this;
        }

        public Builder addCrop(Rect rect) {
            request.crop = new Crop();
            request.crop.x = rect.left;
            request.crop.y = rect.top;
            request.crop.w = rect.width();
            request.crop.h = rect.height();
            return this;
        }

        /**
         * start and end in seconds.
         */
        public Builder addCut(float start, float end) {
            request.cut = new Cut();
            request.cut.start = start;
            request.cut.duration = end - start;
            return this;
        }

        public CreateZalnomexRequest build() {
            return request;
        }
    }
}
