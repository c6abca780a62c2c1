/*
 * Reads a media file's frame rate from the first video track whose format carries KEY_FRAME_RATE.
 */
package com.talriza.chat.video.tools.meta;

import android.media.MediaExtractor;
import android.media.MediaFormat;

public class VideoInfoUtils {

    /** The frame rate of the file's video track; 0 when it can't be read. */
    public static int getFrameRate(String path) {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // Tracks without a frame-rate key are skipped, so a later video track can still
                // supply the value; audio tracks never match.
                if (mime != null && mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                    return format.getInteger(MediaFormat.KEY_FRAME_RATE);
                }
            }
        } catch (Exception ignored) {
        } finally {
            // Also runs when the loop returns early, so the extractor is released on every path.
            extractor.release();
        }
        // Reached when setDataSource fails or no video track has a frame rate.
        return 0;
    }
}
