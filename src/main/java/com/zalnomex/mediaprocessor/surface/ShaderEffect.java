/*
 * Fixed set of fragment shaders, each sampling the external OES texture at the interpolated
 * coordinate and writing one color per pixel, with its GLSL source handed out through
 * ShaderSource.getShader. None passes the sample through and GrayScale writes the mean of the
 * three color channels into each. Sephia writes three weighted sums of the input channels, and
 * Negative subtracts each channel from 1.0. All four keep the input alpha.
 */
package com.zalnomex.mediaprocessor.surface;

public enum ShaderEffect implements ShaderSource {
    /**
     * Без эффектов.
     */
    None("#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n"),

    /**
     * Цветной видеопоток преобразуется в черно-белый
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
     * Эффект сепии.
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
     * Негатив: инвертирует цвета.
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
     * Source text handed out unchanged, so compiling it is left to the caller. Example for
     * GrayScale: input (0.3, 0.6, 0.9) averages to 0.6, giving (0.6, 0.6, 0.6) with the original
     * alpha.
     */
    private final String shader;

    ShaderEffect(String shader) {
        this.shader = shader;
    }

    /**
     * The same string is returned on each call, because enum constants are single instances.
     */
    @Override
    public String getShader() {
        return shader;
    }
}
