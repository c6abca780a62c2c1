/*
 * Reads one project clip: the clip's source file, sought to its start and cut off after its
 * duration. It adds pass-through getters for the clip's filters, background, speed and placement,
 * and for the colour filter and timeline offset given at construction.
 */
package com.galviza.mctranscoder.source;

import android.media.MediaExtractor;

import com.galviza.Clip;
import com.galviza.filter.VideoFilter;
import com.galviza.mctranscoder.engine.TrackType;

import java.util.List;

/**
 * One clip of an editor project: its file trimmed to the clip's start and duration, with the
 * filters, background and placement that the export draws on it.
 */
public class LannetroFilterDataSource extends FilePathDataSource {
    private final Clip mClip;
    private final String mColorFilter;
    private final long mClipOffsetTime;

    /**
     * clipOffsetTime is where the clip starts on the project's timeline, in ms.
     */
    public LannetroFilterDataSource(Clip clip, String colorFilter, long clipOffsetTime) {
        super(clip.getSource());
        mClip = clip;
        mColorFilter = colorFilter;
        mClipOffsetTime = clipOffsetTime;
    }

    @Override
    public void selectTrack(TrackType type) {
        super.selectTrack(type);
        // Clip times are in ms and the extractor's in us, so start 1500 seeks to 1500000.
        // SEEK_TO_PREVIOUS_SYNC lands on the keyframe at or before it, so the first samples read
        // may precede the start.
        getExtractor().seekTo(mClip.getStartTime() * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    @Override
    public boolean isDrained() {
        // A duration of 0 or less means read to the file's end. Otherwise the source is drained
        // once the next sample time reaches start plus duration: start 1000 and duration 2000 stop
        // at 3000000 us.
        return super.isDrained() || (mClip.getDuration() > 0
                && getExtractor().getSampleTime() >= (mClip.getStartTime() + mClip.getDuration()) * 1000);
    }

    public List<VideoFilter> getVideoFilters() {
        return mClip.getVideoFilters();
    }

    public String getColorFilter() {
        return mColorFilter;
    }

    public long getClipOffsetTime() {
        return mClipOffsetTime;
    }

    public boolean isBackgroundEnableBlur() {
        return mClip.isBackgroundEnableBlur();
    }

    public String getBackgroundBitmap() {
        return mClip.getBackgroundPic();
    }

    public String getBackgroundAnimatedDir() {
        return mClip.getAnimBackground();
    }

    public float getPlaySpeed() {
        return mClip.getPlaySpeed();
    }

    public int getBackgroundWidth() {
        return mClip.getBackgroundWidth();
    }

    public int getBackgroundHeight() {
        return mClip.getBackgroundHeight();
    }

    public float getRotation() {
        return mClip.getRotation();
    }

    public float getPositionX() {
        return mClip.getTranslateX();
    }

    public float getPositionY() {
        return mClip.getTranslateY();
    }

    public float getScale() {
        return mClip.getScale();
    }
}
