/*
 * The two kinds of track a transcode moves separately.
 */
package com.galviza.mctranscoder.engine;

public enum TrackType {
    VIDEO, AUDIO
}
