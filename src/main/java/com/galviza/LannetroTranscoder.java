package com.galviza;

import android.media.MediaMetadataRetriever;

import com.talriza.chat.common.util.DialogStyles;

import java.io.File;

/**
 * Decides whether a picked clip has to go through FFmpeg before it can be used, and carries the
 * parameters of a sticker sound mix for {@link com.galviza.mobileffmpeg.Transcoder#createStickerMusic}.
 */
public class LannetroTranscoder {

    /** Clips larger than this frame (either orientation) are transcoded down to it. */
    private static final int MAX_SHORT_SIDE = 540;
    private static final int MAX_LONG_SIDE = 960;

    private static final LannetroTranscoder INSTANCE = new LannetroTranscoder();

    public static LannetroTranscoder getInstance() {
        return INSTANCE;
    }

    /**
     * @return DialogStyles.FILE_NOT_FOUND when the file is missing, NEED_CROP when its frame is
     * larger than 540×960 or can't be read, NO_NEED_CROP otherwise.
     */
    public int needCrop(String path) {
        if (path == null || !new File(path).isFile()) {
            return DialogStyles.FILE_NOT_FOUND;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            boolean fits = Math.min(width, height) <= MAX_SHORT_SIDE && Math.max(width, height) <= MAX_LONG_SIDE;
            return fits ? DialogStyles.NO_NEED_CROP : DialogStyles.NEED_CROP;
        } catch (Exception e) {
            return DialogStyles.NEED_CROP;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** A sound laid under a video: played once from startOffset, then looped from repeatOffset (ms). */
    public static class StickerMusic {
        private final String musicPath;
        private final String videoPath;
        private final String outputFile;
        private final long startOffset;
        private final long repeatOffset;
        private final boolean needLoop;
        private final float speed;

        public StickerMusic(String musicPath, String videoPath, String outputFile, long startOffset,
                            long repeatOffset, boolean needLoop, float speed) {
            this.musicPath = musicPath;
            this.videoPath = videoPath;
            this.outputFile = outputFile;
            this.startOffset = startOffset;
            this.repeatOffset = repeatOffset;
            this.needLoop = needLoop;
            this.speed = speed;
        }

        public String getMusicPath() {
            return musicPath;
        }

        public String getVideoPath() {
            return videoPath;
        }

        public String getOutputFile() {
            return outputFile;
        }

        public long getStartOffset() {
            return startOffset;
        }

        public long getRepeatOffset() {
            return repeatOffset;
        }

        public boolean isNeedLoop() {
            return needLoop;
        }

        public float getSpeed() {
            return speed;
        }
    }
}
