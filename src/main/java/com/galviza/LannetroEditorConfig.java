/*
 * Holds the editor settings that are exported as JSON: background music, volumes, output size and
 * rate, transform, background options and the clip list. Each constructor stamps the fixed version
 * and description strings and the creation time, then fills its own subset of fields, and the rest
 * keep the defaults declared below until a setter changes them. exportJson serializes the whole
 * object with Gson, and exportToJsonFile writes that string to a file.
 */
package com.galviza;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Keep
public class LannetroEditorConfig implements Serializable{
    /**
     * Static, so Gson leaves it out of the output; the constructors copy it into the version
     * field, and that field is what gets written.
     */
    public final static String sVersion = "0.1.0";
    public final static String sDescription = "lannetro video editor export configure file";
    /**
     * Stays -1 unless setBgMusicVolume is called, since no constructor sets it; originVolume
     * follows the same rule.
     */
    private float bgMusicVolume = -1;
    private float originVolume = -1;
    private String version;
    private String description;
    private String bgMusicFile;
    /**
     * Milliseconds since the epoch, taken when the object is built.
     */
    private long createTime;
    /**
     * The output defaults are 540 by 960 at 30 fps; no constructor changes them, only the setters.
     */
    private int outputWidth = 540;
    private int outputHeight = 960;
    private int fps = 30;
    private int bitRate = 10 * 1000;
    private float scale = 1.0f;
    private float rotate;
    /**
     * Set only by the constructor that takes a ratio; there is no setter for it.
     */
    private float backgroundRate = 1.0f;
    private long maxPlayDuration;
    /**
     * Null unless the transform constructor is used or setTranslate is called, and Gson omits null
     * fields by default.
     */
    private PointF translate;
    private int mRatioType = 0;
    private String backgroundBitmap;
    private String colorBitmap;
    private String bgMusicId;
    private boolean blurBackground;
    private long bgMusicStartTime;
    /**
     * When built from an array, this is a resizable copy of that array, so clips can be added
     * and removed.
     */
    private List<Clip> clips;
    private int backgroundWidth;
    private int backgroundHeight;
    private String mAnimBackground;

    /**
     * Keeps the caller's list itself rather than a copy, so addClip and removeClip here also
     * change that list, and a fixed-size or unmodifiable list makes them throw.
     */
    public LannetroEditorConfig(String musicFile, List<Clip> clips) {
        this.clips = clips;
        this.bgMusicFile = musicFile;
        this.version = sVersion;
        this.description = sDescription;
        this.createTime = System.currentTimeMillis();
    }

    public LannetroEditorConfig(String musicFile, String backgroundBitmap, String colorBitmap, boolean isBlur, float ratio, Clip[] clips) {
        // A null array throws NullPointerException here.
        this.clips = new ArrayList<>(Arrays.asList(clips));
        this.bgMusicFile = musicFile;
        this.backgroundBitmap = backgroundBitmap;
        this.blurBackground = isBlur;
        this.colorBitmap = colorBitmap;
        this.version = sVersion;
        this.description = sDescription;
        this.backgroundRate = ratio;
        this.createTime = System.currentTimeMillis();
    }

    public LannetroEditorConfig(String musicFile, float scale, float rotate, PointF translate, Clip[] sourceList) {
        this.clips = new ArrayList<>(Arrays.asList(sourceList));
        this.bgMusicFile = musicFile;
        this.scale = scale;
        this.rotate = rotate;
        this.translate = translate;
        this.version = sVersion;
        this.description = sDescription;
        this.createTime = System.currentTimeMillis();
    }

    public LannetroEditorConfig(String musicFile, Clip[] sourceList) {
        this.clips = new ArrayList<>(Arrays.asList(sourceList));
        this.bgMusicFile = musicFile;
        this.version = sVersion;
        this.description = sDescription;
        this.createTime = System.currentTimeMillis();
    }

    /**
     * Appends at the end, with no check for null or duplicates.
     */
    public void addClip(final Clip clip) {
        this.clips.add(clip);
    }

    /**
     * Removes only the first matching element; Clip does not override equals, so only the same
     * instance matches, and nothing happens if it is absent.
     */
    public void removeClip(final Clip clip) {
        this.clips.remove(clip);
    }

    /**
     * The object is serialized through a Gson instance. The resulting string is exactly what
     * exportToJsonFile writes.
     */
    public String exportJson() {
        // A new Gson instance is built on every call, and every non-static, non-transient field is
        // written, including each clip in the list with its own fields.
        Gson LANNETRO_GSON = new Gson();
        return LANNETRO_GSON.toJson(this);
    }

    /**
     * Any existing file at the path is truncated; an IOException from opening or writing is
     * printed and not rethrown, so the method returns normally either way.
     */
    public void exportToJsonFile(String filePath) {
        String jsoonData = exportJson();
        try (FileOutputStream fos = new FileOutputStream(filePath)) {
            // Encoded as UTF-8, so the bytes don't depend on the platform default charset.
            fos.write(jsoonData.getBytes(Charset.forName("UTF-8")));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public long getMaxPlayDuration() {
        return maxPlayDuration;
    }

    public void setMaxPlayDuration(final long mills) {
        this.maxPlayDuration = mills;
    }

    public String getBgMusicFile() {
        return bgMusicFile;
    }

    public void setBgMusicFile(String bgMusicFile) {
        this.bgMusicFile = bgMusicFile;
    }

    public float getBgMusicVolume() {
        return bgMusicVolume;
    }

    public void setBgMusicVolume(float bgMusicVolume) {
        this.bgMusicVolume = bgMusicVolume;
    }

    public float getOriginVolume() {
        return originVolume;
    }

    public void setOriginVolume(float originVolume) {
        this.originVolume = originVolume;
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public PointF getTranslate() {
        return translate;
    }

    public void setTranslate(PointF translate) {
        this.translate = translate;
    }

    /**
     * Returns the live list, so changes made by the caller affect what is exported.
     */
    public List<Clip> getClips() {
        return clips;
    }

    /**
     * This replaces the whole list with a resizable copy of the given array.
     */
    public void setClips(Clip[] clips) {
        // A null array throws NullPointerException; the previous list is dropped, not modified.
        this.clips = new ArrayList<>(Arrays.asList(clips));
    }

    public float getBackgroundRate() {
        return backgroundRate;
    }

    public String getBackgroundBitmap() {
        return backgroundBitmap;
    }

    public void setBackgroundBitmap(String backgroundBitmap) {
        this.backgroundBitmap = backgroundBitmap;
    }

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public String getColorBitmap() {
        return colorBitmap;
    }

    /**
     * Writes the same flag that isBlurBackground reads and that the second constructor sets.
     */
    public void setEnableBlur(boolean blur) {
        this.blurBackground = blur;
    }

    public String getBgMusicId() {
        return bgMusicId;
    }

    public void setBgMusicId(String bgMusicId) {
        this.bgMusicId = bgMusicId;
    }

    public long getBgMusicStartTime() {
        return bgMusicStartTime;
    }

    public void setBgMusicStartTime(long bgMusicStartTime) {
        this.bgMusicStartTime = bgMusicStartTime;
    }

    public void setRatioType(int ratioType){
        mRatioType = ratioType;
    }

    public int getRatioType(){
        return mRatioType;
    }

    public int getBackgroundWidth() {
        return backgroundWidth;
    }

    public void setBackgroundWidth(int backgroundWidth) {
        this.backgroundWidth = backgroundWidth;
    }

    public int getBackgroundHeight() {
        return backgroundHeight;
    }

    public void setBackgroundHeight(int backgroundHeight) {
        this.backgroundHeight = backgroundHeight;
    }

    public String getAnimBackground() {
        return mAnimBackground;
    }

    public void setAnimBackground(String animBackground) {
        this.mAnimBackground = animBackground;
    }
}
