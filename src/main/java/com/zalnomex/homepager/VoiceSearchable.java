package com.zalnomex.homepager;

/**
 * Implemented by screens that can take text from a voice search.
 */
public interface VoiceSearchable {
    // Receives the recognized text of a voice search.
    void onVoiceSearchResult(String result);
}
