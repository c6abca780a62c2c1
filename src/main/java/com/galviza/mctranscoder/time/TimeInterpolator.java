package com.galviza.mctranscoder.time;

import com.galviza.mctranscoder.engine.TrackType;

/**
 * Maps a decoded sample's time to its time in the output.
 */
public interface TimeInterpolator {
    long interpolate(TrackType type, long time);
}
