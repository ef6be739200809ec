/*
 * Supplies shader source text as a String; VideoShader implements it.
 */
package com.zalnomex.mediaprocessor.transformation;

public interface Shader {
    String getShader();
}
