package com.galviza.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's StreamInformation: one stream of a media file as ffprobe reports it.
 */
public class StreamInformation {

    private final String type;

    public StreamInformation(String type) {
        this.type = type;
    }

    /** "video", "audio", ... */
    public String getType() {
        return type;
    }
}
