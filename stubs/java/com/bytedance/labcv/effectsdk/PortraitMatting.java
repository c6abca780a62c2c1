package com.bytedance.labcv.effectsdk;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stand-in for ByteDance's native portrait matting (labcv effectsdk, not served by any
 * registry). It needs its model file like the real one (init returns -1 without it); its mask
 * keeps every pixel that is not fully transparent, i.e. the whole picture is taken as the person.
 */
public class PortraitMatting {

    private boolean initialized;

    public int init(Context context, String modelPath, int modelType, String licensePath) {
        initialized = modelPath != null && new File(modelPath).exists();
        return initialized ? 0 : -1;
    }

    public MattingMask detectMatting(ByteBuffer image, BytedEffectConstants.PixlFormat format, int width, int height,
                                     int stride, BytedEffectConstants.Rotation rotation, boolean flipAlpha) {
        if (!initialized || image == null || width <= 0 || height <= 0) {
            return null;
        }
        byte[] mask = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int alpha = image.get(y * stride + x * 4 + 3) & 0xff;
                mask[y * width + x] = (byte) (alpha > 0 ? 255 : 0);
            }
        }
        return new MattingMask(ByteBuffer.wrap(mask), width, height);
    }

    public void release() {
        initialized = false;
    }

    /** One alpha byte per pixel, rows top-down as the image was given. */
    public static class MattingMask {
        private final ByteBuffer buffer;
        private final int width;
        private final int height;

        public MattingMask(ByteBuffer buffer, int width, int height) {
            this.buffer = buffer;
            this.width = width;
            this.height = height;
        }

        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
