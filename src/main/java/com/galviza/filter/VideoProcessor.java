/*
 * A frame processor is set up by initialize and released by unInitialize, and setSurfaceSize sets
 * the output size. Each draw returns the texture to use next.
 */
package com.galviza.filter;

public interface VideoProcessor {

    int draw(int textureID, long pts);

    int draw(int srcTexture, int dstTexture, long pts);

    int draw(int srcTexture, int srcTextureWidth, int srcTextureHeight, int dstTexture, int dstTextureWidth, int dstTextureHeight, long pts);

    void initialize();

    void unInitialize();

    void setSurfaceSize(int width, int height);

}
