package com.galviza;

import androidx.annotation.Keep;

import com.galviza.filter.VideoFilter;
import com.galviza.renderer.gles.core.MatrixState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Media clip object, corresponding to a media source.
 */
@Keep
public class Clip implements Serializable, Cloneable {
    /**
     * Values for mTransitionPosition. The field comment describes only 0 (tail) and 1 (head); the
     * field defaults to 0, TRANSITION_TAIL.
     */
    public static final int TRANSITION_TAIL = 0;
    public static final int TRANSITION_HEAD = 1;
    public static final int TRANSITION_DOUBLE = 2;

    /**
     * Clip the unique Id. Default: 0
     */
    private int mId;

    /**
     * Video source.
     */
    private String mSource;

    /**
     * Clipping source temporary file
     */
    private String croppedSource;

    /**
     * Background Music
     */
    private String musicSource;

    private long musicStartTime;

    /**
     * Video Duration
     */
    private long mDuration;
    /**
     * Background volume
     */
    private float mBackVolume;

    /**
     * Background image source
     */
    private String mBackgroundPic;
    /**
     * This is the canvas size used by getVideoScaleRatio. It stays 0 until set.
     */
    private int mBackgroundWidth;
    private int mBackgroundHeight;
    private boolean mBackgroundEnableBlur;
    /**
     * Both constructors set the denominator to 1 and leave the numerator at 0.
     */
    private int mBackgroundRateNum;
    private int mBackgroundRateDen;

    /**
     * Background dynamic image source
     */
    private String mAnimBackground;

    /**
     * Video width
     */
    private int mWidth;

    /**
     * Video height
     */
    private int mHeight;

    /**
     * video zoom
     */
    private float mScale = 1.0f;

    /**
     * video rotation angle
     */
    private float mRotation;

    /**
     * the ratio of the offset x of the video relative to the canvas. Default: 0.5
     */
    private float mTranslateX = 0.5f;

    /**
     * the ratio of the offset y of the video relative to the canvas. Default: 0.5
     */
    private float mTranslateY = 0.5f;

    /**
     * Position of the media source
     */
    private long mStartTime = 0;

    /**
     * Play speed
     */
    private float mPlaySpeed;

    /**
     * Trimmed mp4 video
     */
    private boolean isCropped;

    /**
     * Whether this clip has a transition attached to head
     */
    private boolean mHeadHasTransition;

    /**
     * Whether this clip has a transition attached to tail
     */
    private boolean mTailHasTransition;

    /**
     * Media Type
     */
    private MediaType mediaType;

    /**
     * Type of media source, video or picture
     */
    private int videoType;

    /**
     * The display mode of video source adjustment to fit the canvas.
     */
    private VideoDisplayMode mDisplayMode = VideoDisplayMode.SCALE;

    /**
     * Video source
     */
    private int mVideoSource;

    /**
     * Video rotation
     */
    private int mVideoRotation;

    /**
     * The volume of audio in the source.
     */
    private float mVolume;

    /**
     * The type of transition, 0 for joint at tail of the clip, 1 for joint at head of the clip.
     */
    private int mTransitionPosition;

    /**
     *  The duration of the transition.
     */
    private long mTransitionDuration;

    /**
     * The speed of original clip while joined with its preceding or following clip by a transition.
     * Default is set to 1.0f.
     */
    private float mTransitionPlaySpeed = 1.0f;

    /**
     * This list is mutable and handed out directly by getVideoFilters. deepCopy fails unless every
     * filter in it can be serialized.
     */
    private List<VideoFilter> mVideoFilters = new ArrayList<>();

    private String mMimeType;

    /**
     * No constructor sets this, so a new clip starts unprepared until setPrepared is called.
     */
    private boolean isPrepared;

    /**
     * The Builder uses this constructor. It leaves the source null and the width and height 0, so
     * the Builder must supply them.
     */
    protected Clip() {
        mId = 0;
        mStartTime = 0l;
        mediaType = MediaType.ANY_VIDEO_TYPE;
        mPlaySpeed = 1.0f;
        mBackgroundRateDen = 1;
        mBackgroundRateDen = 1;
        mVolume = 1.0f;
        mRotation = 0.0f;
    }

    /**
     * mStartTime is already 0 from its field initializer, so this constructor does not set it.
     */
    public Clip(String src, int clipId) {
        mediaType = MediaType.ANY_VIDEO_TYPE;
        mSource = src;
        mId = clipId;
        mPlaySpeed = 1.0f;
        mBackgroundRateDen = 1;
        mBackgroundRateDen = 1;
        mVolume = 1.0f;
        mRotation = 0.0f;
    }

    /**
     * Every setter writes straight into one Clip. build returns that same instance, so calling a
     * setter after build changes a clip that was already returned.
     */
    public static class Builder {
        Clip mClip = new Clip();

        public Builder setId(int id) {
            mClip.setId(id);
            return this;
        }

        public Builder setSource(String source) {
            mClip.setSource(source);
            return this;
        }

        public Builder setMediaType(MediaType mediaType) {
            mClip.setMediaType(mediaType);
            return this;
        }

        public Builder setVideoType(int videoType) {
            mClip.setVideoType(videoType);
            return this;
        }

        public Builder setVideoSource(int videoSource) {
            mClip.setVideoSource(videoSource);
            return this;
        }

        public Builder setMimeType(String mimeType) {
            mClip.setMimeType(mimeType);
            return this;
        }

        /**
         * The volume goes to mBackVolume, which getMusicVol reads. The source path and the volume
         * are always set together here.
         */
        public Builder setMusicSource(String musicSource, float musicVol){
            mClip.setMusicSource(musicSource);
            mClip.setMusicVol(musicVol);
            return this;
        }

        public Builder setWidth(int width) {
            mClip.setWidth(width);
            return this;
        }

        public Builder setHeight(int height) {
            mClip.setHeight(height);
            return this;
        }

        public Builder setDuration(long duration) {
            mClip.setDuration(duration);
            return this;
        }

        public Builder setScale(float scale) {
            mClip.setScale(scale);
            return this;
        }

        public Builder setRotation(float rotation) {
            mClip.setRotation(rotation);
            return this;
        }

        public Builder setTranslate(float tx, float ty) {
            mClip.setTranslateX(tx);
            mClip.setTranslateY(ty);
            return this;
        }

        public Builder setSpeed(float speed) {
            mClip.setPlaySpeed(speed);
            return this;
        }

        public Builder setStartTime(long startTime) {
            mClip.setStartTime(startTime);
            return this;
        }

        public Builder setVolume(float volume) {
            mClip.setVolume(volume);
            return this;
        }

        public Builder setDisplayMode(VideoDisplayMode displayMode) {
            mClip.setDisplayMode(displayMode);
            return this;
        }

        /**
         * This returns the same object each time, not a copy.
         */
        public Clip build() {
            return mClip;
        }
    }

    /**
     * set video media type.
     * @param mediaType source media type
     */
    public void setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * get video media type.
     * @return source media type
     */
    public MediaType getMediaType() {
        return mediaType;
    }

    /**
     * get video type.
     * @return source video type
     */
    public int getVideoType() {
        return videoType;
    }

    /**
     * set video type.
     * @param videoType source video type
     */
    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    /**
     * Set the source of the clip
     * @param src The source of the clip
     */
    public void setSource(String src)
    {
        mSource = src;
    }

    /**
     * Get the source of the clip
     * @return The source of the clip
     */
    public String getSource()
    {
        return mSource;
    }

    /**
     * set Cropped Source
     * @param src source file
     */
    public void setCroppedSource(String src) {
        croppedSource = src;
    }

    /**
     * get Cropped Source
     * @return source file
     */
    public String getCroppedSource() {
        return croppedSource;
    }

    /**
     * Get the clip background music path
     * @return String
     */
    public String getMusicSource() {
        return musicSource;
    }

    /**
     * Set the clip background music path
     * @param musicSource String
     */
    public void setMusicSource(String musicSource) {
        this.musicSource = musicSource;
    }

    /**
     * Get clip background music volume
     * @return float
     */
    public float getMusicVol() {
        return mBackVolume;
    }

    /**
     *  Set clip background music volume
     * @param musicVol float
     */
    public void setMusicVol(float musicVol) {
        this.mBackVolume = musicVol;
    }

    /**
     * Get the duration of the clip playback
     * @return The duration of the clip playback
     */
    public long getDuration()
    {
        return mDuration;
    }

    /**
     * set the duration of the clip playback
     * @param duration The duration of the clip playback
     */
    public void setDuration(long duration)
    {
        mDuration = duration;
    }

    /**
     * Get start time position of the clip
     * @return The start time position of the clip playback
     */
    public long getStartTime()
    {
        return mStartTime;
    }

    /**
     * set start time position of the clip
     * @param startTime The start time position of the clip playback
     */
    public void setStartTime(long startTime)
    {
        mStartTime = startTime;
    }

    /**
     * Get the playback rate of the clip, 2.0 is twice the media source playback rate
     * @return the playback rate of the clip
     */
    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    /**
     * Set the playback rate of the clip
     * @param playSpeed the playback rate of the clip
     */
    public void setPlaySpeed(float playSpeed) {
        mPlaySpeed = playSpeed;
    }

    /**
     * get the width of the clip in pixels
     * @return the width of the clip in pixels
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * Set the width of the clip, in pixels
     * @param width the width of the clip in pixels
     */
    public void setWidth(int width) {
        this.mWidth = width;
    }

    /**
     * get the height of the clip in pixels
     * @return the height of the clip in pixels
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * Set the height of the clip, in pixels
     * @param height the height of the clip, in pixels
     */
    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * Get the size of the video source scaled to the canvas, the default is 1.0
     * @return float
     */
    public float getScale() {
        return mScale;
    }

    /**
     * Set the size of the video source scaled to the canvas. default to 1.0.
     * @param scale Float
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    /**
     * Get video source rotation angle
     * @return float
     */
    public float getRotation() {
        return mRotation;
    }

    /**
     * Set video source rotation angle
     * @param rotation Float
     */
    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    /**
     * Obtain the ratio of video width to canvas width after the video source is scaled to the canvas.
     * @return float[]
     */
    public float[] getVideoScaleRatio() {
        float[] ratio;
        // Only exactly 90 or 270 degrees count as a quarter turn. This is an exact float
        // comparison, so -90, 450 or 89.9 take the unswapped branch.
        if (mRotation == 90.0f || mRotation == 270.0f) {
            // Width and height are swapped for the source. For example, a 1920x1080 clip at 90
            // degrees is passed as 1080 wide and 1920 high.
            ratio = MatrixState.calcVideoScaleLandscapeRatio(mBackgroundWidth, mBackgroundHeight,mHeight, mWidth, mScale);
        } else {
            // If the background size was never set, both canvas dimensions passed here are 0.
            ratio = MatrixState.calcVideoScaleRatio(mBackgroundWidth, mBackgroundHeight,mWidth, mHeight, mScale);
        }
        return ratio;
    }

    /**
     * Get the movement on the X axis.
     * @return float
     */
    public float getTranslateX() {
        return mTranslateX;
    }

    /**
     * Set the movement on the X axis
     * @param offsetX the movement on the X axis
     */
    public void setTranslateX(float offsetX) {
        this.mTranslateX = offsetX;
    }

    /**
     * Get the movement on the Y axis.
     * @return float
     */
    public float getTranslateY() {
        return mTranslateY;
    }

    /**
     * Set the movement on the Y axis.
     * @param offsetY the movement on the Y axis.
     */
    public void setTranslateY(float offsetY) {
        this.mTranslateY = offsetY;
    }

    /**
     * Get whether the clip has transition at its head
     * @return true: Yes ,false: No
     */
    public boolean isHeadHasTransition() {
        return mHeadHasTransition;
    }

    /**
     * Set whether the clip has a transition attached at its head
     * @param mHeadHasTransition true: Yes ,false: No
     */
    public void setHeadHasTransition(boolean mHeadHasTransition) {
        this.mHeadHasTransition = mHeadHasTransition;
    }

    /**
     * Get whether the clip has transition at its tail
     * @return true: Yes ,false: No
     */
    public boolean isTailHasTransition() {
        return mTailHasTransition;
    }

    /**
     * Set whether the clip has a transition attached at its tail
     * @param mTailHasTransition true: Yes ,false: No
     */
    public void setTailHasTransition(boolean mTailHasTransition) {
        this.mTailHasTransition = mTailHasTransition;
    }

    /**
     * get the transition type of the clip
     * @return the transition type of the clip
     */
    public int getTransitionPosition() {
        return mTransitionPosition;
    }

    /**
     * set the transition type of the clip
     * @param mTransitionDisplayMode  the transition type of the clip.
     */
    public void setTransitionPosition(int mTransitionDisplayMode) {
        this.mTransitionPosition = mTransitionDisplayMode;
    }

    /**
     * Get the duration of transition
     * @return Duration of the transition
     */
    public long getTransitionDuration() {
        return mTransitionDuration;
    }

    /**
     * Set the duration of transition
     * @param mTransitionDuration Duration of the transition
     */
    public void setTransitionDuration(long mTransitionDuration) {
        this.mTransitionDuration = mTransitionDuration;
    }

    /**
     * Get the playing speed of the clip while the transition is applied.
     * @return float value.
     */
    public float getTransitionPlaySpeed() {
        return mTransitionPlaySpeed;
    }

    /**
     * Set the playing speed of the clip while the transition is applied.
     * @param transitionPlaySpeed float value.
     */
    public void setTransitionPlaySpeed(float transitionPlaySpeed) {
        this.mTransitionPlaySpeed = transitionPlaySpeed;
    }

    public String getAnimBackground() {
        return mAnimBackground;
    }

    public void setAnimBackground(String animBackground) {
        this.mAnimBackground = animBackground;
    }

    public String getBackgroundPic() {
        return mBackgroundPic;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.mBackgroundPic = backgroundPic;
    }

    public int getBackgroundWidth() {
        return mBackgroundWidth;
    }

    public void setBackgroundWidth(int width) {
        mBackgroundWidth = width;
    }

    public int getBackgroundHeight() {
        return mBackgroundHeight;
    }

    public void setBackgroundHeight(int height) {
        mBackgroundHeight = height;
    }

    public boolean isBackgroundEnableBlur() {
        return mBackgroundEnableBlur;
    }

    public void setBackgroundEnableBlur(boolean enable) {
        mBackgroundEnableBlur = enable;
    }

    /**
     * Add a VideoFilter to clip.
     * @param videoFilter Video filter instance.
     */
    public void addVideoFilter(VideoFilter videoFilter) {
        // Duplicates are allowed. Adding the same filter twice stores it twice.
        mVideoFilters.add(videoFilter);
    }

    public void removeVideoFilter(VideoFilter videoFilter) {
        // This removes only the first equal entry. It does nothing if the filter is absent.
        mVideoFilters.remove(videoFilter);
    }

    /**
     * Get the video filters applied this clip.
     * @return The set of video filter instance.
     */
    public List<VideoFilter> getVideoFilters() {
        // This is the live list, not a copy, so a caller that adds or removes through it changes
        // this clip's filters.
        return mVideoFilters;
    }

    /**
     * Get video source display mode
     * @return VideoDisplayMode.
     */
    public VideoDisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * Set video source display mode
     * @param displayMode  VideoDisplayMode.
     */
    public void setDisplayMode(VideoDisplayMode displayMode) {
        this.mDisplayMode = displayMode;
    }

    /**
     * Get whether the clip has been trimmed
     * @return true if trimmed
     */
    public boolean getIsCropped() {
        return isCropped;
    }

    /**
     * Set whether the clip has been trimmed
     * @param isCropped true if trimmed
     */
    public void setCropped(boolean isCropped) {
        this.isCropped = isCropped;
    }

    public String mimeType() {
        return mMimeType;
    }

    public void setMimeType(String mimeType) {
        this.mMimeType = mimeType;
    }

    /**
     * The match is exact and case-sensitive. A null MIME type, "IMAGE/PNG" or "image/gif" all
     * return false and the clip is treated as non-static.
     */
    public boolean isStaticVideo() {
        String mimeType = mimeType();
        return ("image/png".equals(mimeType)
                || "image/bmp".equals(mimeType)
                || "image/jpeg".equals(mimeType)
                || "image/jpg".equals(mimeType)) ;
    }

    /**
     * Get the id of clip.
     * @return the id of clip.
     */
    public int getId() {
        return mId;
    }

    /**
     * Set the id of clip.
     * @param id the id of clip.
     */
    public void setId(int id) {
        this.mId = id;
    }

    /**
     * Get the video source.
     * @return the video source.
     */
    public int getVideoSource() {
        return mVideoSource;
    }

    /**
     * Set the video source.
     * @param imeType the video source.
     */
    public void setVideoSource(int imeType) {
        // The value is stored unchanged in mVideoSource.
        this.mVideoSource = imeType;
    }

    /**
     * get whether the video is prepared.
     * @return value, true means the video is ready, otherwise false.
     */
    public boolean isPrepared() {
        return isPrepared;
    }

    /**
     *  set the reaction of the video prepared.
     * @param prepared value
     */
    public void setPrepared(boolean prepared) {
        isPrepared = prepared;
    }

    /**
     * Make a deep copy of this clip to a new Clip instance.
     * @return a new deep copied Clip.
     */
    public Clip deepCopy() throws Exception{
        // This round-trips through Java serialization, so nested objects such as the filter list
        // are copied rather than shared. It throws if any reachable field is not serializable.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // The cast is valid because the stream holds only the object written just above.
        return (Clip) ois.readObject();
    }

    public int getVideoRotation() {
        return mVideoRotation;
    }

    public void setVideoRotation(int mVideoRotate) {
        this.mVideoRotation = mVideoRotate;
    }

    /**
     * Get volume of the clip
     * @return the volume of the clip
     */
    public float getVolume() {
        return mVolume;
    }

    /**
     * Set volume of the clip.
     * @param volume The volume of the clip
     */
    public void setVolume(float volume) {
        mVolume = volume;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // This is a shallow field copy. The clone shares mVideoFilters with the original, so a
        // filter added to one appears in both. Use deepCopy for an independent filter list.
        return super.clone();
    }
}
