/*
 * Supplies the textured shader program for the 3D drawing, the textures it samples and the EGL
 * config it needs. The vertex shader passes color and normal through and takes texture coordinates
 * from the x and z of each position, so a texture lies flat on the horizontal plane. The fragment
 * shader then picks texture or vertex color, shading and clipping from the col_fix uniform.
 * loadTexture and createPlaceholderTexture both leave their texture bound to GL_TEXTURE_2D.
 */
package com.dalsanor.railonmap.draw3d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class TextureShaderUtil {
    public static int createProgram() {
        return GlUtils.createProgram(TextureShaderUtil.vertexShaderSource(),
                TextureShaderUtil.fragmentShaderSource());
    }

    /**
     * Returns -1 when no texture name can be generated, otherwise the new handle; mipmaps are
     * generated after the upload because the GL_LINEAR_MIPMAP_LINEAR minifying filter samples
     * them.
     */
    public static int loadTexture(final Context context, final Bitmap img, int anisotropy) {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        if (textureHandle[0] == 0) {
            return -1;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, img, 0);
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_LINEAR);
        // Clamping holds coordinates outside 0..1 to the edge texels instead of wrapping around to
        // the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Anisotropic filtering is applied only for a positive level; 0 or less leaves the
        // texture's default.
        if (anisotropy > 0) {
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES11Ext.GL_TEXTURE_MAX_ANISOTROPY_EXT,
                    anisotropy);
        }
        return textureHandle[0];
    }

    /**
     * Builds a 16x16 texture from one repeated color; the NEAREST minifying filter replaces the
     * default mipmap filter, so the texture is complete without any mipmaps.
     */
    public static int createPlaceholderTexture() {
        final int[] textureHandle = new int[1];
        GLES20.glGenTextures(1, textureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        // 16x16 RGBA pixels filled with a single light color
        byte[] textureData = new byte[16 * 16 * 4];
        // Each pixel takes 4 bytes in R, G, B, A order, so i steps by 4 across the 1024 bytes.
        for (int i = 0; i < textureData.length; i += 4) {
            textureData[i] = (byte) 0xF2;
            textureData[i + 1] = (byte) 0xEF;
            textureData[i + 2] = (byte) 0xE9;
            textureData[i + 3] = (byte) 0xFF;
        }
        // Single bytes have no byte order, so unlike toFloatBuffer none is set; the position reset
        // makes GL read from the start.
        ByteBuffer bb = ByteBuffer.allocateDirect(textureData.length);
        bb.put(textureData);
        bb.position(0);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, 16, 16, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bb);
        return textureHandle[0];
    }

    /**
     * Rotates (px, py) about (ox, oy) by degrees, counterclockwise in a y-up frame, and returns
     * {x, y}; for example, (1, 0) about (0, 0) by 90 gives about (0, 1).
     */
    public static float[] rotatePoint(float ox, float oy, float px, float py, float rotatePointDegree) {
        float angle = (float) (rotatePointDegree * Math.PI / 180.0f);
        float qx = (float) (Math.cos(angle) * (px - ox) - Math.sin(angle) * (py - oy)) + ox;
        float qy = (float) (Math.sin(angle) * (px - ox) + Math.cos(angle) * (py - oy)) + oy;
        return new float[]{qx, qy};
    }

    /**
     * Texture coordinates equal the model-space x and z, so the 0..1 texture range covers one unit
     * square of the plane.
     */
    public static String vertexShaderSource() {
        return "attribute vec3 aVertexPosition;\n" +
                "attribute vec3 aVertexColor;\n" +
                "attribute vec3 aVertexNormal;\n" +
                "uniform mat4 uMVMatrix;\n" +
                "uniform mat4 uPMatrix;\n" +
                "varying lowp vec3 vColor;\n" +
                "varying lowp vec2 vTextureCoord;\n" +
                "varying lowp vec3 vNormal;\n" +
                "void main(void) {\n" +
                "    gl_Position = uPMatrix * uMVMatrix * vec4(aVertexPosition, 1.0);\n" +
                "    vColor = aVertexColor;\n" +
                "    vTextureCoord = vec2(aVertexPosition.x, aVertexPosition.z);\n" +
                "    vNormal = aVertexNormal;\n" +
                "}";
    }

    /**
     * col_fix holds three switches. If x > 0, the shader samples uSampler and scales alpha by x;
     * otherwise it uses the vertex color with alpha scaled by -x. If y >= 0, y is a fixed
     * brightness; if y < 0, the normal is lit against dir with strength -y, so y = -1 gives 0.4
     * for a normal perpendicular to dir and 1.0 for a parallel one. If z > 0, fragments whose
     * texture coordinate falls outside 0..1 are discarded.
     */
    public static String fragmentShaderSource() {
        return "precision mediump float;\n" +
                "varying lowp vec3 vColor;\n" +
                "varying lowp vec2 vTextureCoord;\n" +
                "varying lowp vec3 vNormal;\n" +
                "uniform sampler2D uSampler;\n" +
                "uniform lowp vec3 col_fix;\n" +
                "uniform lowp vec3 dir;\n" +
                "void main(void) {\n" +
                "    vec4 col = vec4(vColor.r, vColor.g, vColor.b, 1.0);\n" +
                "    float diff = col_fix.y;\n" +
                "    if(col_fix.y<0.0){\n" +
                "        diff = (0.4+abs(dot(vNormal,dir))*0.6)*(0.0-col_fix.y);\n" +
                "    }\n" +
                "    if(col_fix.x>0.0){\n" +
                "        col = texture2D(uSampler, vec2(vTextureCoord.x, vTextureCoord.y));\n" +
                "        col = vec4(col.r*diff, col.g*diff, col.b*diff, col.a*col_fix.x);\n" +
                "    }else{\n" +
                "        col = vec4(col.r*diff, col.g*diff, col.b*diff, col.a*(0.0-col_fix.x));\n" +
                "    }\n" +
                "    gl_FragColor = col;\n" +
                "    if(col_fix.z>0.0){\n" +
                "        if(vTextureCoord.x < 0.0) discard;\n" +
                "        if(vTextureCoord.y < 0.0) discard;\n" +
                "        if(vTextureCoord.x > 1.0) discard;\n" +
                "        if(vTextureCoord.y > 1.0) discard;\n" +
                "    }\n" +
                "}";
    }


    /**
     * Asks for the first config with 8-bit RGB, 24-bit depth and 4x multisampling that renders
     * OpenGL ES 2.0, and returns null when the device offers none, with no weaker fallback.
     */
    public static class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
        /**
         * EGL10 does not define this renderable-type bit for OpenGL ES 2.0, so it is declared
         * here.
         */
        private static final int EGL_OPENGL_ES2_BIT = 4;


        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            int[] attr = new int[]{
                    EGL10.EGL_LEVEL, 0,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 24,
                    EGL10.EGL_SAMPLE_BUFFERS, 1,
                    EGL10.EGL_SAMPLES, 4,
                    EGL10.EGL_NONE};

            EGLConfig[] configs = new EGLConfig[1];
            int[] configCounts = new int[1];
            // Only one slot is requested, so configCounts ends up 0 or 1.
            egl.eglChooseConfig(display, attr, configs, 1, configCounts);
            if (configCounts[0] == 0) {
                return null;
            } else {
                return configs[0];
            }
        }
    }
}
