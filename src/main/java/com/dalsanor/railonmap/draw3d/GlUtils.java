/*
 * Wraps common OpenGL ES 2.0 chores: compiling and linking shader programs, uploading float arrays
 * into vertex buffers, binding those buffers to attributes, looking up shader variables, and
 * building 4x4 matrices with android.opengl.Matrix. Every GL call needs a GL context that is
 * current on the calling thread, so these helpers belong on the render thread. Failures are
 * reported by returning 0 or -1 and logging a warning, never by throwing.
 */
package com.dalsanor.railonmap.draw3d;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlUtils {
    /**
     * Returns a compiled shader handle, or 0 when creation or compilation fails; a failed shader
     * is deleted after its info log is written, so callers never receive a handle that did not
     * compile.
     */
    private static int compileShader(final int shaderType, final String shaderSource) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, shaderSource);
            GLES20.glCompileShader(shader);
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            if (compileStatus[0] == 0) {
                Log.w("DalsaNorMetro", "Could not compile shader " + shaderType + ":");
                Log.w("DalsaNorMetro", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    public static int createProgram(final String vertexSource, final String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        // Returning 0 matches the failure value of glCreateProgram, so callers test a single value
        // for every failure stage.
        if (vertexShader == 0) return 0;
        Log.w("DalsaNorMetro", "vertex shader created");

        int pixelShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            // The vertex shader has already compiled, so it is deleted here so that it does not
            // leak when the fragment shader fails.
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        Log.w("DalsaNorMetro", "fragment shader created");

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            Log.w("DalsaNorMetro", "program created");
            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader");
            // Both shaders must be attached before linking; on a failed link the program is
            // deleted and 0 is returned.
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.w("DalsaNorMetro", "Could not link program: ");
                Log.w("DalsaNorMetro", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Uploads the floats once into a new GL_ARRAY_BUFFER with GL_STATIC_DRAW, then binds 0 so
     * later calls do not write into this buffer; the size is in bytes, so 9 floats for one
     * triangle give 36 bytes.
     */
    public static int createVertexBuffer(final float[] vertexData) {
        int[] buffer = new int[1];
        GLES20.glGenBuffers(1, buffer, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer[0]);
        FloatBuffer vertexBuffer = toFloatBuffer(vertexData);
        int bytesPerFloat = 4;
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexData.length * bytesPerFloat, vertexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        return buffer[0];
    }

    /**
     * A buffer below 0 disables the attribute; otherwise the attribute reads tightly packed
     * 3-float vectors (stride 0, offset 0), and the buffer stays bound to GL_ARRAY_BUFFER
     * afterwards.
     */
    public static void enableVertexAttrib(final int attribute, final int buffer) {
        if (buffer > -1) {
            GLES20.glEnableVertexAttribArray(attribute);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
            GLES20.glVertexAttribPointer(attribute, 3, GLES20.GL_FLOAT, false, 0, 0);
        } else {
            GLES20.glDisableVertexAttribArray(attribute);
        }
    }

    public static void checkGlError(String glOperation) {
        int error;
        // Each glGetError call returns one queued error flag, so the loop runs until GL_NO_ERROR
        // to drain and log them all.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.w("DalsaNorMetro", glOperation + ": glError " + error);
        }
    }

    /**
     * Yields -1 when the name is not an active uniform of the linked program, for example when the
     * compiler removed an unused one; -1 is logged and still returned, so callers must handle it.
     */
    public static int uniformLocation(final int program, final String variable) {
        int location = GLES20.glGetUniformLocation(program, variable);
        checkGlError("not linked: " + variable);
        if (location == -1) {
            Log.w("DalsaNorMetro", "not linked: " + variable);
        }
        return location;
    }

    /**
     * Same lookup as uniformLocation but for vertex attributes, with -1 logged and returned.
     */
    public static int attributeLocation(final int program, final String variable) {
        int location = GLES20.glGetAttribLocation(program, variable);
        checkGlError("not linked: " + variable);
        if (location == -1) {
            Log.w("DalsaNorMetro", "not linked: " + variable);
        }
        return location;
    }

    public static FloatBuffer toFloatBuffer(final float[] array) {
        // GL reads from native memory, so the buffer must be direct and use the platform byte
        // order, at 4 bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = bb.asFloatBuffer();
        floatBuffer.put(array);
        // Rewinds to the start so the reader begins at the first float, not after the last written
        // one.
        floatBuffer.position(0);
        return floatBuffer;
    }

    public static float[] perspectiveMatrix(float viewportWidth, float viewportHeight, float fovy, float near, float far) {
        float[] projectionMatrix = new float[16];
        // Width over height, falling back to 1 when the height is zero or negative so that no
        // division by zero occurs.
        float ratio = viewportHeight > 0 ? viewportWidth / viewportHeight : 1;
        // fovy is the full vertical angle in degrees, and fovy * PI / 360 is half of it in
        // radians; with fovy 90, near 1 and a 1920x1080 viewport, top = 1 and left/right =
        // -1.78/1.78.
        float top = (float) Math.tan(fovy * Math.PI / 360) * near;
        float left = -top * ratio;
        float right = top * ratio;
        float bottom = -top;
        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
        return projectionMatrix;
    }

    public static float[] createIdentityMatrix() {
        float[] modelMatrix = new float[16];
        Matrix.setIdentityM(modelMatrix, 0);
        return modelMatrix;
    }

    /**
     * Rotates the matrix in place by angle degrees about the axis (x, y, z).
     */
    public static void rotateMatrix(final float[] modelMatrix, final float angle, final float x, final float y, final float z) {
        Matrix.rotateM(modelMatrix, 0, angle, x, y, z);
    }

    public static void translateMatrix(final float[] modelMatrix, final float x, final float y, final float z) {
        Matrix.translateM(modelMatrix, 0, x, y, z);
    }
}
