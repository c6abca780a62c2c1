/*
 * Creates GL textures for image layers and caches their ids by ref id, so every layer that shares
 * a ref id also shares one texture. With no custom image list, the asset's own file under the
 * folder is used; otherwise sourceIndex maps the ref id to a position in the list. Each bitmap is
 * cropped to the asset's size, flipped, uploaded and recycled. release deletes every cached id.
 */
package com.galviza.lannetro.mv.component;

import android.graphics.Bitmap;

import com.airbnb.lottie.LottieImageAsset;
import com.galviza.lannetro.mv.model.SourceInfo;
import com.galviza.lannetro.tool.opengl.GlUtil;
import com.galviza.lannetro.tool.utils.BitmapUtil;
import com.galviza.lannetro.tool.utils.OpenGLUtil;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLTextureComponent {

    private final String mFolder;
    private final Map<String, Integer> mTextureHashMap = new HashMap<>();

    private final Map<String, Integer> mImageSourceMap;

    public GLTextureComponent(String folder, SourceInfo sourceInfo) {
        this.mFolder = folder;
        this.mImageSourceMap = sourceInfo.sourceIndex;
    }

    private int createTextureWithAsset(LottieImageAsset asset) {
        if (asset != null) {
            // The path is a plain join of folder, dirName and fileName, so any separators must
            // already be present in those strings.
            return createTextureWithFile(mFolder + asset.getDirName() + asset.getFileName(), asset.getWidth(), asset.getHeight());
        }
        return -1;
    }

    private int createTextureWithFile(String path, int targetWidth, int targetHeight) {
        Bitmap bitmap = BitmapUtil.cropBitmapFromFile(new File(path), targetWidth, targetHeight);
        bitmap = BitmapUtil.flipBitmap(bitmap, false, true, true);
        int textureId = OpenGLUtil.createTexture(bitmap);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return textureId;
    }

    public int loadTexture(List<String> imageList, String refId, LottieImageAsset lottieImageAsset) {
        Integer textureId = mTextureHashMap.get(refId);
        if (textureId != null) {
            return textureId;
        }
        // In this branch the result is cached even when it is -1, so a null asset is never
        // retried.
        if (imageList == null || imageList.isEmpty()) {
            //如果使用默认图片
            textureId = createTextureWithAsset(lottieImageAsset);
            mTextureHashMap.put(refId, textureId);
        } else {
            //有自定义图片路径
            if (mImageSourceMap == null) {
                // Failures in the custom branch return -1 without caching, so each later call
                // looks the ref id up again.
                return -1;
            }

            Integer integerIndex = mImageSourceMap.get(refId);
            if (integerIndex != null) {
                int index = integerIndex;
                //加载图片素材，建立映射关系
                textureId = createTextureWithFile(imageList.get(index % imageList.size()), lottieImageAsset.getWidth(), lottieImageAsset.getHeight());
                mTextureHashMap.put(refId, textureId);
            } else {
                return -1;
            }
        }
        return textureId;
    }


    public void release() {
        Collection<Integer> textureIdList = mTextureHashMap.values();
        for (Integer textureId : textureIdList) {
            GlUtil.deleteTextureId(new int[]{textureId});
        }
        mTextureHashMap.clear();
    }
}
