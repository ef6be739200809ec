package com.zalnomex.core.bi;

/**
 * The BIContext of one creation flow, handed through every step of that flow.
 */
public interface CreationBiContext extends BIContext {
}
