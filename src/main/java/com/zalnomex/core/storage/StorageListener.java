package com.zalnomex.core.storage;

/**
 * The media storage GfyCore.getStorage() offers. Its members come with the storage
 * implementation (issue 9); until then it only lets GfyCore install one.
 */
public interface StorageListener {
}
