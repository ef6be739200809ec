/*
 * Checked exception declared by VideoProducer.prepare; it carries no message or cause.
 */
package com.zalnomex.mediaprocessor;

public class UnsupportedMediaFormatException extends Exception {
}
