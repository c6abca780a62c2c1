/*
 * Holds a sticker's image path or paths and its transform (position, scale, rotation and z-order)
 * as a VideoFilter. Constructors pick filter type 7 for one image and switch to type 9 when more
 * than one path is given. Setters only store values, and nothing here draws.
 */
package com.galviza.filter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.Keep;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;

@Keep
public class StickerFilter extends VideoFilter {
    private static final String TAG = StickerFilter.class.getSimpleName();
    /**
     * Single image path. It is null when the multi-path constructor received more than one path.
     */
    private String bitmap;
    private String[] bitmaps;
    private float positionX = 0f;
    private float positionY = 0f;
    /**
     * Scales start at 1 so an untouched sticker keeps its size. Position and rotation start at 0.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float rotation = 0f;
    /**
     * Stored only. No ordering is done here.
     */
    private int zOrder;


    public StickerFilter(String filename, int type) {
        super(filename, type);
    }

    /**
     * Type 7 is the single-image sticker type that the array constructor also keeps for one path.
     */
    public StickerFilter(String path) {
        this("StickerFilter", 7);
        bitmap = path;
    }

    /**
     * For example, two paths give type 9 with only bitmaps set, while one path keeps type 7 and
     * also fills bitmap. An empty array throws ArrayIndexOutOfBoundsException, and a null array
     * throws NullPointerException.
     */
    public StickerFilter(String[] paths) {
        this("StickerFilter", 7);
        bitmaps = paths;
        if (paths.length > 1) {
            setType(9);
        } else {
            bitmap = paths[0];
        }
    }

    private Bitmap loadBitmap(String filePath) throws IOException {
        Bitmap filterBitmap = null;
        FileInputStream fis = null;

        BufferedInputStream bis = null;
        int size;
        byte[] buffer;
        try {
            fis = new FileInputStream(filePath);
            bis = new BufferedInputStream(fis);
            size = bis.available();
            buffer = new byte[size];
            bis.read(buffer);
        } catch (Exception e) {
            Log.e(TAG, "setFilterBitmap file exception:", e);
            throw new IOException();
        }
        filterBitmap = BitmapFactory.decodeByteArray(buffer, 0, size);

        return filterBitmap;
    }

    public String getBitmap() {
        return bitmap;
    }

    public void setBitmap(String path) {
        bitmap = path;
    }

    public String[] getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(String[] paths) {
        bitmaps = paths;
    }

    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float r) {
        rotation = r;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    public int getZOrder() {
        return zOrder;
    }

    public void setZOrder(int z) {
        zOrder = z;
    }
}
