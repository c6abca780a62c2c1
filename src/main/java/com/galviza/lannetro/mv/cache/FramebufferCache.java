package com.galviza.lannetro.mv.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pool of frame buffers keyed by FrameBuffer's size hash: a buffer that is unlocked comes back
 * here and is handed out again for the next request of the same size.
 */
public class FramebufferCache {

    private final Map<Long, List<FrameBuffer>> mCache = new HashMap<>();
    private final List<FrameBuffer> mAll = new ArrayList<>();

    public FrameBuffer requestFramebufferWithProperties(int width, int height, boolean onlyTexture) {
        long hash = FrameBuffer.hashForFramebufferWithProperties(width, height, onlyTexture);
        List<FrameBuffer> free = mCache.get(hash);
        FrameBuffer buffer;
        if (free != null && !free.isEmpty()) {
            buffer = free.remove(free.size() - 1);
        } else {
            buffer = new FrameBuffer(width, height, android.opengl.GLES20.GL_TEXTURE_2D, onlyTexture, this, false, 0);
            mAll.add(buffer);
        }
        buffer.lock();
        return buffer;
    }

    public void returnToCache(FrameBuffer buffer) {
        List<FrameBuffer> free = mCache.get(buffer.getHash());
        if (free == null) {
            free = new ArrayList<>();
            mCache.put(buffer.getHash(), free);
        }
        if (!free.contains(buffer)) {
            free.add(buffer);
        }
    }

    public void release() {
        for (FrameBuffer buffer : mAll) {
            buffer.release();
        }
        mAll.clear();
        mCache.clear();
    }
}
