/*
 * Supplies fragment shader source as a string, as ShaderEffect's constants do.
 */
package com.zalnomex.mediaprocessor.surface;

public interface ShaderSource {
    String getShader();
}
