package com.zalnomex.core.bi;

/**
 * What a logged event happened in (a screen or a flow), passed along with share events.
 */
public interface BIContext {
}
