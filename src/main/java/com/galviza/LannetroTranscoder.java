package com.galviza;

import com.talriza.chat.common.util.DialogStyles;

import java.io.File;

/**
 * Decides whether a picked clip has to go through FFmpeg before it can be used, and carries the
 * parameters of a sticker sound mix for {@link com.galviza.mobileffmpeg.Transcoder#createStickerMusic}.
 */
public class LannetroTranscoder {

    private static final LannetroTranscoder INSTANCE = new LannetroTranscoder();

    public static LannetroTranscoder getInstance() {
        return INSTANCE;
    }

    /**
     * A clip picked on the trim screen always has a chosen range, so it is always cut (whatever
     * its frame size).
     *
     * @return DialogStyles.FILE_NOT_FOUND when the file is missing, NEED_CROP otherwise.
     */
    public int needCrop(String path) {
        return path == null || !new File(path).isFile() ? DialogStyles.FILE_NOT_FOUND : DialogStyles.NEED_CROP;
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
