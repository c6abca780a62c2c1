/*
 * Reads image asset sizes from a template directory holding a Lottie "data.json". Versions 1–3
 * skip parsing and use a fixed size: 540×960 in loadSizes and 544×960 in loadSizeInfo. Otherwise
 * data.json is parsed synchronously, and each image asset's width and height become a Size.
 * loadSizes also orders the sizes by index from sourceInfo.json, while loadSizeInfo returns them
 * unsorted in a ParsedResult with the composition bounds converted to dp. On failure the stack
 * trace is printed and the method returns whatever it has collected.
 */
package com.rentevo.mvlibrary.newmv;

import android.content.Context;

import androidx.annotation.Keep;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieImageAsset;
import com.rentevo.mvlibrary.model.SourceInfo;

import lib.mv.source.parser.SourceInfoParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LottieUtils {

    /**
     * 获得每个key的大小（px）
     */
    public List<Size> loadSizes(int version, String zipPath) {
        // If parsing fails, the caller still receives this list, possibly empty.
        List<Size> sizes = new ArrayList<Size>();
        if (version == 1 || version == 2 || version == 3) {
            sizes.add(new Size(540, 960));
            return sizes;
        }
        FileInputStream inputStream = null;
        try {
            Map<String, LottieImageAsset> resourcePropertiesMap = null;
            Map<String, Integer> sourceMap = null;
            // When sourceInfo.json yields no SourceInfo, every index stays 0.
            SourceInfo sourceInfo = SourceInfoParser.parse(zipPath + File.separator + "sourceInfo.json");
            if(sourceInfo != null){
                sourceMap = sourceInfo.sourceIndex;
            }

            inputStream = new FileInputStream(zipPath + File.separator + "data.json");
            LottieComposition composition = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, zipPath + File.separator + "data.json").getValue();
            if(composition != null){
                resourcePropertiesMap = composition.getImages();
            }

            if (resourcePropertiesMap != null) {
                Collection<LottieImageAsset> rps = resourcePropertiesMap.values();
                for (LottieImageAsset rp : rps) {
                    Size size = new Size(rp.getWidth(), rp.getHeight());
                    // Example: sourceIndex {"image_1":0, "image_0":1} puts image_1's size first
                    // after sorting.
                    if(sourceMap != null) {   //按 sourceIndex 控制排序
                        Integer sourceIndex = sourceMap.get(rp.getId());
                        if (sourceIndex != null) {
                            size.setIndex(sourceIndex);
                        }
                    }
                    sizes.add(size);
                }
                // Collections.sort is stable, so assets with equal or missing indexes keep the
                // map's iteration order.
                Collections.sort(sizes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed even when parsing throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sizes;
    }


    /**
     * 解析出每个热点的宽高和背景的宽高
     */
    public ParsedResult loadSizeInfo(Context context, int version, String zipPath) {
        Size dpSize = null;

        List<Size> sizes = new ArrayList<Size>();
        if (version == 1 || version == 2 || version == 3) {
            sizes.add(new Size(544, 960));
            dpSize = new Size(544, 960);
        }else{

            FileInputStream inputStream = null;
            try {
                Map<String, LottieImageAsset> resourcePropertiesMap = null;

                inputStream = new FileInputStream(zipPath + File.separator + "data.json");
                LottieComposition composition = LottieCompositionFactory.fromJsonInputStreamSync(inputStream, zipPath + File.separator + "data.json").getValue();
                // When no composition is produced, dpSize stays null and the size list stays
                // empty.
                if (composition != null) {
                    resourcePropertiesMap = composition.getImages();
                    //获取设计的背景尺寸
                    dpSize = new Size(pxToDp(context, (int) (composition.getBounds().right - composition.getBounds().left)), pxToDp(context, (int) (composition.getBounds().bottom - composition.getBounds().top)));
                }

                if (resourcePropertiesMap != null) {
                    Collection<LottieImageAsset> rps = resourcePropertiesMap.values();
                    for (LottieImageAsset rp : rps) {
                        Size size = new Size(rp.getWidth(), rp.getHeight());
                        sizes.add(size);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ParsedResult parsedResult = new ParsedResult(sizes, dpSize);
        return parsedResult;
    }

    /**
     * Divides by display density and truncates toward zero; for example, 1080 px at density 2.75
     * gives 392.7, returned as 392.
     */
    private int pxToDp(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    /**
     * 解析类
     */
    public class ParsedResult {
        /**
         * The asset sizes have no getter here; only the background size is exposed.
         */
        List<Size> sizes;
        Size size;

        public ParsedResult(List<Size> sizes, Size size) {
            this.sizes = sizes;
            this.size = size;
        }

        public Size getSize() {
            return size;
        }
    }

    /**
     * 大小数据类
     */
    @Keep
    public class Size implements Comparable<Size> {
        int width;
        int height;
        /**
         * Stays 0 unless setIndex is called, which loadSizes does only for assets listed in
         * sourceIndex.
         */
        int index;
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public int getIndex() {
            return index;
        }

        public int getWidth() {
            return width;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public int compareTo(Size another) {
            // Orders sizes by ascending index; width and height do not affect the order.
            return this.index - another.index;
        }
    }
}
