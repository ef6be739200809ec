/*
 * Draws one textured quad with a GLES 2 program. The constructor packs the rectangle's corners
 * with texture coordinates into a direct buffer; createProgram links the fixed vertex shader with
 * the ShaderSource's fragment shader, looks up the attribute and uniform handles, and only then
 * asks the subclass for its texture; draw binds all of this and issues a four-vertex triangle
 * strip. createProgram must run on a thread with a current GL context before draw or getTextureId
 * give useful results. updateShader swaps only the program, and subclasses supply the texture
 * target and how the texture is made.
 */
package com.zalnomex.mediaprocessor.render;

import android.opengl.GLES20;

import com.zalnomex.common.utils.Logger;
import com.zalnomex.gl.TextureUtils;
import com.zalnomex.mediaprocessor.GLRect;
import com.zalnomex.mediaprocessor.surface.ShaderSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class TextureRender<T extends ShaderSource> {

    private int positionHandle;
    private int textureHandle;
    private int matrixHandle;
    // -12345 marks that no texture has been created yet
    private int textureId = -12345;
    private int program;

    private final float[] vertices;
    private FloatBuffer vertexBuffer;
    private final T shaderSource;


    public TextureRender(GLRect glRect, T shaderType) {
        // Five floats per corner, x y z then u v, in the order left-top, right-top, left-bottom,
        // right-bottom, which a triangle strip turns into triangles (0,1,2) and (1,2,3) covering
        // the rectangle; v is 0 at the top and 1 at the bottom.
        vertices = new float[]{
                glRect.left, glRect.top, 0.0f, 0.0f, 0.0f,
                glRect.right, glRect.top, 0.0f, 1.0f, 0.0f,
                glRect.left, glRect.bottom, 0.0f, 0.0f, 1.0f,
                glRect.right, glRect.bottom, 0.0f, 1.0f, 1.0f};

        // glVertexAttribPointer on Android needs a direct buffer for client-side arrays; native
        // byte order matches what GL reads, and 20 floats take 80 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
        shaderSource = shaderType;
    }

    public int getTextureId() {
        return textureId;
    }

    public void draw(float[] mvpMatrix) {
        log("onDrawFrame start");
        GLES20.glUseProgram(program);
        log("glUseProgram");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        GLES20.glBindTexture(getTextureTarget(), textureId);
        vertexBuffer.position(0);
        // The 20-byte stride skips each corner's texture coordinates; the buffer's position sets
        // where reading starts.
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        log("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        log("glEnableVertexAttribArray maPositionHandle");

        // Moving to float 3 makes the texture-coordinate pointer start at byte 12, the u of the
        // first corner.
        vertexBuffer.position(3);

        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 5 * 4, vertexBuffer);
        log("glVertexAttribPointer maTextureHandle");

        GLES20.glEnableVertexAttribArray(textureHandle);
        log("glEnableVertexAttribArray maTextureHandle");

        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mvpMatrix, 0);
        log("glUniformMatrix4fv");

        // Source-over blending mixes the drawn pixels by their alpha with what earlier layers
        // left; blending stays enabled after draw returns.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        log("glDrawArrays");

        GLES20.glUseProgram(0);
        log("glUseProgram(0)");
    }

    /**
     * Any failure to link or to find aPosition, aTextureCoord or uMVPMatrix throws, and the
     * texture is created only after all lookups succeed, so textureId keeps its marker on failure.
     */
    public void createProgram() {
        String vertexShader =
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = uMVPMatrix * aPosition;\n" +
                        "  vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";

        // The vertex shader is fixed; only the fragment source differs between renderers and
        // effects.
        program = linkProgram(vertexShader, shaderSource.getShader());
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }

        positionHandle = GLES20.glGetAttribLocation(program, "aPosition");
        log("glGetAttribLocation aPosition");
        if (positionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aPosition");
        }
        textureHandle = GLES20.glGetAttribLocation(program, "aTextureCoord");
        log("glGetAttribLocation aTextureCoord");
        if (textureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for aTextureCoord");
        }
        matrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        log("glGetUniformLocation uMVPMatrix");
        if (matrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for uMVPMatrix");
        }

        textureId = createTexture();
    }

    public void updateShader(T shaderType) {
        // The old program is deleted before linking, so if linking fails the exception leaves
        // program at 0; the handles found by createProgram and the texture are kept.
        GLES20.glDeleteProgram(program);
        String vertexShader =
                "uniform mat4 uMVPMatrix;\n" +
                        "attribute vec4 aPosition;\n" +
                        "attribute vec4 aTextureCoord;\n" +
                        "varying vec2 vTextureCoord;\n" +
                        "void main() {\n" +
                        "  gl_Position = uMVPMatrix * aPosition;\n" +
                        "  vTextureCoord = aTextureCoord.xy;\n" +
                        "}\n";
        program = linkProgram(vertexShader, shaderType.getShader());
        if (program == 0) {
            throw new RuntimeException("failed creating program");
        }
    }

    /**
     * Returns the shader id, or 0 after logging the compile log and deleting the shader when
     * compilation fails.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        log("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Logger.e("VideoTextureRender", "Could not compile shader " + shaderType + ":");
            Logger.e("VideoTextureRender", " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader = 0;
        }
        return shader;
    }

    /**
     * Returns 0 if either shader fails to compile or linking fails, deleting what it created along
     * the way.
     */
    private int linkProgram(String vertexSource, String fragmentSource) {
        int program = 0;
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return program;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return program;
        }

        program = GLES20.glCreateProgram();
        log("glCreateProgram");
        if (program == 0) {
            Logger.e("VideoTextureRender", "Could not create program");
        }
        GLES20.glAttachShader(program, vertexShader);
        log("glAttachShader");
        GLES20.glAttachShader(program, pixelShader);
        log("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Logger.e("VideoTextureRender", "Could not link program: ");
            Logger.e("VideoTextureRender", GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // The shaders are only flagged for deletion; GL keeps them while attached and frees them
        // with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(pixelShader);
        return program;
    }

    public static void log(String msg) {
        TextureUtils.checkGlError("VideoTextureRender", msg);
    }

    public void release() {
        // The texture is deleted only if createProgram got far enough to create one; deleting
        // program 0 is ignored by GL.
        if (textureId != -12345) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            log("glDeleteTextures");
        }
        GLES20.glDeleteProgram(program);
        log("glDeleteProgram");
    }

    protected abstract int getTextureTarget();

    protected abstract int createTexture();
}
