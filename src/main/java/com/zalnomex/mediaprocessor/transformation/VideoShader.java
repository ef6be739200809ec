/*
 * Fragment shader sources that sample an external OES texture through GL_OES_EGL_image_external.
 * Every variant reads uniform sTexture at varying vTextureCoord, so the vertex shader and program
 * setup must supply those names. Output alpha is the input alpha in every variant.
 */
package com.zalnomex.mediaprocessor.transformation;

public enum VideoShader implements Shader {
    /**
     * Passes the sampled color through unchanged.
     */
    None("#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"
    ),
    /**
     * Writes the mean of r, g and b to each channel; (0.9, 0.3, 0.0) gives 0.4.
     */
    GrayScale("#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "   vec4 initialColor = texture2D(sTexture, vTextureCoord);\n" +
            "   float averageColor = (initialColor.x + initialColor.y + initialColor.z) / 3.0;\n" +
            "   gl_FragColor = vec4(averageColor, averageColor, averageColor, initialColor.a);" +
            "}\n"),
    /**
     * Each output channel is a weighted sum of input r, g and b. White gives (1.351, 1.203,
     * 0.937), and the first two are clamped to 1.0 in an 8-bit framebuffer.
     */
    Sephia("#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "   vec4 initialColor = texture2D(sTexture, vTextureCoord);\n" +
            "   float outputRed = (initialColor.r * .393) + (initialColor.g * .769) + (initialColor.b * .189);\n" +
            "   float outputGreen = (initialColor.r * .349) + (initialColor.g *.686) + (initialColor.b * .168);\n" +
            "   float outputBlue = (initialColor.r * .272) + (initialColor.g *.534) + (initialColor.b * .131);\n" +
            "   gl_FragColor = vec4(outputRed, outputGreen, outputBlue, initialColor.a);" +
            "}\n"),
    /**
     * Subtracts each channel from 1.0; (0.2, 0.5, 1.0) gives (0.8, 0.5, 0.0).
     */
    Negative("#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "   vec4 initial = texture2D(sTexture, vTextureCoord);\n" +
            "   gl_FragColor = vec4(1.0 - initial.r, 1.0 - initial.g, 1.0 - initial.b, initial.a);\n" +
            "}\n");

    /**
     * GLSL source text, returned as is by getShader.
     */
    private final String shader;

    VideoShader(String shader) {
        this.shader = shader;
    }

    public String getShader() {
        return shader;
    }
}
