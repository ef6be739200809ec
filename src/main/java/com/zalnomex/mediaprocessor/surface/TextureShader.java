package com.zalnomex.mediaprocessor.surface;

/**
 * Fragment shaders sampling a plain 2D texture, as bitmaps are uploaded. Same varying and uniform
 * names as ShaderEffect, so TextureRender's vertex shader serves both.
 */
public enum TextureShader implements ShaderSource {
    None("precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n");

    private final String shader;

    TextureShader(String shader) {
        this.shader = shader;
    }

    @Override
    public String getShader() {
        return shader;
    }
}
