/*
 * Holds one timeline effect's settings as plain fields: timing and identity for every filter, then
 * the animation, transition and sticker groups, which only the matching types fill. deepCopy makes
 * a copy through Java serialization, so the copy gets its own arrays while keeping every value,
 * mIndex included. clone is shallow instead. equals and hashCode look only at mType and mIndex, so
 * a copy matches its source in any hash set or list lookup.
 */
package com.galviza.filter;

import androidx.annotation.Keep;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * An effect on a clip's timeline: it starts at startTime (ms of the clip's play time) and lasts
 * duration. Types: 2 animation, 5 transition, 7 sticker, 9 sticker sequence. Copies made by
 * deepCopy keep the index, and filters with the same index are equal, so a copy spread over
 * several clips is found and removed as one filter.
 */
@Keep
public class VideoFilter implements Serializable, Cloneable {

    private String mName;
    private int mType;
    /**
     * This is the equality key. With null, a filter equals only itself.
     */
    private String mIndex;
    private int mClipIndex;
    /**
     * Start time in ms.
     */
    private long mStartTime;
    private long mDuration;

    private int mAnimationType;
    private int mAnimation;

    /**
     * Starts at -1 rather than 0; TransitionFilter sets it through setTransitionModel.
     */
    private int mTransition = -1;
    private String mTransitionFile;
    private long mTransitionOffset;
    private int mTransitionToWidth;
    private int mTransitionToHeight;
    /**
     * These non-zero defaults (0.5, 0.5, scale 1.0) hold until a setter runs. A filter read back
     * by deepCopy takes its values from the stream, not from these initialisers.
     */
    private float mTransitionMinorTranslateX = 0.5f;
    private float mTransitionMinorTranslateY = 0.5f;
    private float mTransitionMinorRotation;
    private float mTransitionMinorScale = 1.0f;

    private String mStickerPath;
    private String[] mStickerPaths;
    private float mStickerPosX;
    private float mStickerPosY;
    /**
     * Scale defaults to 1.0 on both axes, and mStickerId defaults to -1.
     */
    private float mStickerScaleX = 1.0f;
    private float mStickerScaleY = 1.0f;
    private float mStickerRotate;
    private int mStickerId = -1;
    private Integer[] mStickerIds;
    private int mFrameIndex;
    private boolean mEnabled;

    /**
     * Leaves mName null and mType 0.
     */
    public VideoFilter() {
    }

    public VideoFilter(String filename, int type) {
        mName = filename;
        mType = type;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        mIndex = index;
    }

    public int getClipIndex() {
        return mClipIndex;
    }

    public void setClipIndex(int clipIndex) {
        mClipIndex = clipIndex;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getAnimationType() {
        return mAnimationType;
    }

    public void setAnimationType(int animationType) {
        mAnimationType = animationType;
    }

    public int getAnimation() {
        return mAnimation;
    }

    public void setAnimation(int animation) {
        mAnimation = animation;
    }

    public int getTransition() {
        return mTransition;
    }

    public void setTransition(int transition) {
        mTransition = transition;
    }

    public String getTransitionFile() {
        return mTransitionFile;
    }

    public void setTransitionFile(String transitionFile) {
        mTransitionFile = transitionFile;
    }

    public long getTransitionOffset() {
        return mTransitionOffset;
    }

    public void setTransitionOffset(long transitionOffset) {
        mTransitionOffset = transitionOffset;
    }

    public int getTransitionToWidth() {
        return mTransitionToWidth;
    }

    public void setTransitionToWidth(int width) {
        mTransitionToWidth = width;
    }

    public int getTransitionToHeight() {
        return mTransitionToHeight;
    }

    public void setTransitionToHeight(int height) {
        mTransitionToHeight = height;
    }

    public float getTransitionMinorTranslateX() {
        return mTransitionMinorTranslateX;
    }

    public void setTransitionMinorTranslateX(float x) {
        mTransitionMinorTranslateX = x;
    }

    public float getTransitionMinorTranslateY() {
        return mTransitionMinorTranslateY;
    }

    public void setTransitionMinorTranslateY(float y) {
        mTransitionMinorTranslateY = y;
    }

    public float getTransitionMinorRotation() {
        return mTransitionMinorRotation;
    }

    public void setTransitionMinorRotation(float rotation) {
        mTransitionMinorRotation = rotation;
    }

    public float getTransitionMinorScale() {
        return mTransitionMinorScale;
    }

    public void setTransitionMinorScale(float scale) {
        mTransitionMinorScale = scale;
    }

    public String getStickerPath() {
        return mStickerPath;
    }

    public void setStickerPath(String path) {
        mStickerPath = path;
    }

    /**
     * The frames of a sticker sequence (type 9), read back by getDynamicStickerPaths.
     */
    public void setStickerPaths(String[] paths) {
        // The array is stored as given, not copied, so later changes by the caller show through.
        mStickerPaths = paths;
    }

    /**
     * Returns the stored array itself.
     */
    public String[] getDynamicStickerPaths() {
        return mStickerPaths;
    }

    /**
     * Sets both coordinates in one call.
     */
    public void setStickerPos(float x, float y) {
        mStickerPosX = x;
        mStickerPosY = y;
    }

    public float getStickerPosX() {
        return mStickerPosX;
    }

    public float getStickerPosY() {
        return mStickerPosY;
    }

    public void setStickerScale(float x, float y) {
        mStickerScaleX = x;
        mStickerScaleY = y;
    }

    public float getStickerScaleX() {
        return mStickerScaleX;
    }

    public float getStickerScaleY() {
        return mStickerScaleY;
    }

    public float getStickerRotate() {
        return mStickerRotate;
    }

    public void setStickerRotate(float rotate) {
        mStickerRotate = rotate;
    }

    public int getStickerId() {
        return mStickerId;
    }

    public void setStickerId(int id) {
        mStickerId = id;
    }

    public Integer[] getStickerIds() {
        return mStickerIds;
    }

    /**
     * Stored as given, like the sticker paths.
     */
    public void setStickerIds(Integer[] ids) {
        mStickerIds = ids;
    }

    public int getFrameIndex() {
        return mFrameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        mFrameIndex = frameIndex;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Every field is a primitive, a String or an array of String or Integer, all of which
     * serialize. The streams throw on failure. The result is a new object with the same type and
     * index, so it equals this filter.
     */
    public VideoFilter deepCopy() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
        return (VideoFilter) ois.readObject();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The check uses instanceof, not getClass, so a TransitionFilter equals a plain
        // VideoFilter with type 5 and the same index.
        if (!(o instanceof VideoFilter) || mIndex == null) {
            return false;
        }
        VideoFilter other = (VideoFilter) o;
        return mType == other.mType && mIndex.equals(other.mIndex);
    }

    @Override
    public int hashCode() {
        // This matches equals: a null index uses the identity hash, since such a filter equals
        // only itself. For example, index "a" (hash 97) with type 5 gives 97 * 31 + 5 = 3012.
        return mIndex == null ? System.identityHashCode(this) : mIndex.hashCode() * 31 + mType;
    }
}
