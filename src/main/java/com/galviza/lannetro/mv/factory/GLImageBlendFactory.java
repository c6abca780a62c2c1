package com.galviza.lannetro.mv.factory;

import com.galviza.lannetro.mv.blend.GLImageBlendBase;
import com.galviza.lannetro.mv.blend.GLImageBlendNormal;
import com.galviza.lannetro.mv.blend.GLImageBlendSoftLight;

/**
 * The blend of a layer by its After Effects blend mode ("bm"): soft light (9), else normal.
 */
public class GLImageBlendFactory {
    public static final int BLEND_MODE_SOFT_LIGHT = 9;

    public static GLImageBlendBase getBlendModeType(int blendMode) {
        if (blendMode == BLEND_MODE_SOFT_LIGHT) {
            return new GLImageBlendSoftLight();
        }
        return new GLImageBlendNormal();
    }
}
