package com.zalnomex.creation.camera;

/**
 * Callback that receives one boolean value when it changes.
 */
public interface ValueListener {
    /**
     * Receives a new boolean value.
     *
     * @param state - the new value
     */
    void onChanged(boolean state);
}
