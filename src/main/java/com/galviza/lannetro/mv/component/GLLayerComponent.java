/*
 * Builds one render container per image layer of a Lottie composition and composites them each
 * frame onto a frame buffer. onInitParameters walks the layer list once: each image layer gets a
 * container with its texture, image size, frame range and a blend object stored at the same index,
 * while null layers are collected by id and attached to image layers after the loop.
 * processTexture then walks the containers from last to first, blending each one's output into a
 * running result. Until onInitParameters has run, both lists are empty and processTexture returns
 * the frameBuffer it was given; release empties them again.
 */
package com.galviza.lannetro.mv.component;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.model.layer.Layer;
import com.airbnb.lottie.model.layer.LayerAccessor;
import com.galviza.lannetro.mv.model.LayerExtras;
import com.airbnb.lottie.value.Keyframe;
import com.galviza.lannetro.mv.blend.GLImageBlendBase;
import com.galviza.lannetro.mv.cache.FrameBuffer;
import com.galviza.lannetro.mv.cache.FramebufferCache;
import com.galviza.lannetro.mv.factory.GLImageBlendFactory;
import com.galviza.lannetro.mv.render.GLLayerContainer;
import com.galviza.lannetro.mv.render.GLNullLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:图层容器
 */
public class GLLayerComponent {
    private final Context mContext;
    private final LottieComposition mLottieComposition;
    private final int mVideoFrame;
    /**
     * One container per image layer, kept in layer-list order; index i here always pairs with
     * entry i of mLayerBlendGroup, because both lists are appended only together in the image
     * branch.
     */
    private final List<GLLayerContainer> mGLLayerContainers = new ArrayList<>();

    //图层混合模式组
    private final List<GLImageBlendBase> mLayerBlendGroup = new ArrayList<>();

    //图片/纹理图
    private final List<String> mBitmaps;

    //图层-父Layer映射关系
    private final Map<Long, GLNullLayer> mGLNullLayerMap = new HashMap<>();

    //纹理组件
    private final GLTextureComponent mGLTextureComponent;

    //多维取色组件
    private final GLMultiColorComponent mMultiColorComponent;

    public GLLayerComponent(Builder builder) {
        this.mContext = builder.context;
        this.mLottieComposition = builder.lottieComposition;
        this.mVideoFrame = builder.totalVideoFrame;
        this.mGLTextureComponent = builder.textureComponent;
        this.mMultiColorComponent = builder.colorComponent;
        this.mBitmaps = builder.bitmaps;
    }


    /**
     * The lists are never cleared here, so a second call appends a second full set of containers
     * and blend objects after the first.
     */
    public void onInitParameters(int outWidth, int outHeight) {
        Map<String, LottieImageAsset> imageAssets = mLottieComposition.getImages();
        List<Layer> layers = mLottieComposition.getLayers();
        Map<GLLayerContainer, Long> pendingParents = new HashMap<>();
        for (int i = 0, layerCount = layers.size(); i < layerCount; i++) {
            Layer layer = layers.get(i);

            if (layer.getLayerType() == Layer.LayerType.IMAGE) {
                GLLayerContainer imageLayer = new GLLayerContainer(mContext);
                //给着色器注入多维取色相关参数
                imageLayer.setColorComponent(mMultiColorComponent);

                LottieImageAsset lottieImageAsset = imageAssets.get(LayerAccessor.getRefId(layer));
                // Stays -1, and the image size is never set, when the composition has no image
                // asset for the layer's ref id.
                int textureId = -1;
                if (lottieImageAsset != null) {
                    textureId = mGLTextureComponent.loadTexture(mBitmaps, lottieImageAsset.getId(), lottieImageAsset);
                    imageLayer.setImageSize(lottieImageAsset.getWidth(), lottieImageAsset.getHeight());
                }
                imageLayer.onInit(layer, outWidth, outHeight);
                imageLayer.setTextureId(textureId);

                List<Keyframe<Float>> inOutKeyframes = LayerAccessor.getInOutKeyframes(layer);
                // With exactly three in/out keyframes the middle one is used, otherwise the first;
                // its startFrame and endFrame become the container's frame range.
                Keyframe<Float> inOut = inOutKeyframes.get(inOutKeyframes.size() == 3 ? 1 : 0);
                Float outInFrame = inOut.endFrame;
                // A null endFrame leaves the container's own start and end frame untouched.
                if (outInFrame != null) {
                    imageLayer.setStartAndEndFrame(inOut.startFrame, outInFrame);
                }

                long parentId = LayerAccessor.getParentId(layer);
                // The parent is resolved after the loop, once every null layer is in the map,
                // whatever its position in the list. An unknown parent id passes null.
                if (parentId > 0) {
                    // Only positive parent ids are recorded, so 0 or a negative id means the layer
                    // gets no null layer.
                    pendingParents.put(imageLayer, parentId);
                }
                mGLLayerContainers.add(imageLayer);

                int blendMode = LayerExtras.getBlendMode(layer);
                mLayerBlendGroup.add(GLImageBlendFactory.getBlendModeType(blendMode));
            } else if (layer.getLayerType() == Layer.LayerType.NULL) {
                GLNullLayer glNullLayer = new GLNullLayer(layer);
                List<Keyframe<Float>> inOutKeyframes = LayerAccessor.getInOutKeyframes(layer);
                Keyframe<Float> inOut = inOutKeyframes.get(inOutKeyframes.size() == 3 ? 1 : 0);

                Float outInFrame = inOut.endFrame;
                if (outInFrame != null) {
                    glNullLayer.setStartFrame(inOut.startFrame);
                    glNullLayer.setEndFrame(outInFrame);
                }
                mGLNullLayerMap.put(layer.getId(), glNullLayer);
            }
        }
        // With no null layers in the composition, setNullLayer is never called, even for layers
        // that named a parent.
        if (mGLNullLayerMap.size() > 0) {
            for (Map.Entry<GLLayerContainer, Long> entry : pendingParents.entrySet()) {
                entry.getKey().setNullLayer(mGLNullLayerMap.get(entry.getValue()));
            }
        }
    }


    public FrameBuffer processTexture(FramebufferCache framebufferCache, float currentFrame, FrameBuffer inputFrameBuffer, FrameBuffer frameBuffer, int outWidth, int outHeight, float[] matrix) {
        // Normalizes the frame to 0..1 for the containers, e.g. frame 30 of a 120-frame video
        // gives 0.25; float division is used, so a zero mVideoFrame yields Infinity or NaN instead
        // of an exception.
        float frameProgress = currentFrame / mVideoFrame;
        int size = mGLLayerContainers.size();

        FrameBuffer layerFrameBuffer = null;
        FrameBuffer outputFrameBuffer = frameBuffer;
        // Walks from the last container to the first; each blend takes the previous result as its
        // base, so entries near the start of the list are applied last.
        for (int i = size - 1; i >= 0; i--) {
            GLLayerContainer glLayerContainer = mGLLayerContainers.get(i);
            // True outside the half-open range [start, end): with start 10 and end 50, frames 9
            // and 50 give true and frames 10 to 49 give false.
            boolean isEndFrame = currentFrame < glLayerContainer.getStartFrame() || currentFrame >= glLayerContainer.getEndFrame();
            layerFrameBuffer = glLayerContainer.processTexture(framebufferCache, frameProgress, inputFrameBuffer, isEndFrame, matrix, currentFrame);
            // A null layer output skips the blend, so the running result passes on unchanged.
            if (layerFrameBuffer != null) {
                outputFrameBuffer = mLayerBlendGroup.get(i).drawFrameOffScreen(framebufferCache, outputFrameBuffer, layerFrameBuffer, outWidth, outHeight, matrix);
            }
        }
        return outputFrameBuffer;
    }


    /**
     * The textures that mGLTextureComponent cached are not deleted here; they remain until that
     * component's own release.
     */
    public void release() {
        for (GLLayerContainer glLayerContainer : mGLLayerContainers) {
            glLayerContainer.release();
        }
        mGLLayerContainers.clear();

        for (GLImageBlendBase blendModeType : mLayerBlendGroup) {
            blendModeType.release();
        }
        mLayerBlendGroup.clear();
        mGLNullLayerMap.clear();
    }


    public static class Builder {
        public Context context;

        public int totalVideoFrame;

        public LottieComposition lottieComposition;
        public List<String> bitmaps;
        public GLTextureComponent textureComponent;
        public GLMultiColorComponent colorComponent;

        public Builder(Context context) {
            this.context = context;
        }

        public GLLayerComponent build() {
            return new GLLayerComponent(this);
        }


        public Builder setLottieComposition(LottieComposition lottieComposition) {
            this.lottieComposition = lottieComposition;
            return this;
        }

        /**
         * Total frame count used as the divisor for frameProgress in processTexture.
         */
        public Builder setVideoFrame(int totalVideoFrame) {
            this.totalVideoFrame = totalVideoFrame;
            return this;
        }

        public Builder setGLTextureComponent(GLTextureComponent textureComponent) {
            this.textureComponent = textureComponent;
            return this;
        }

        public Builder setImageResource(List<String> images) {
            this.bitmaps = images;
            return this;
        }

        public Builder setGLMultiColorComponent(GLMultiColorComponent colorComponent) {
            this.colorComponent = colorComponent;
            return this;
        }
    }
}
