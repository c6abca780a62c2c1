package com.galviza.mobileffmpeg;

import java.util.List;

/**
 * Stand-in for mobile-ffmpeg's MediaInformation: the streams and duration (ms) of a media file.
 */
public class MediaInformation {

    private final Long duration;
    private final List<StreamInformation> streams;

    public MediaInformation(Long duration, List<StreamInformation> streams) {
        this.duration = duration;
        this.streams = streams;
    }

    public Long getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
