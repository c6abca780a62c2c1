/*
 * Checks, before publishing, that the upload's video path names an existing regular file of at
 * least one byte, and returns a pass or a failure with a message instead of throwing.
 */
package com.talriza.chat.module.verify;

import com.lannetro.common.video.AfUploadVideoInfo;

import java.io.File;

/**
 * Checks a video before it is published: its file must be there and not empty.
 */
public class VerifyHelper {

    public static class VerifyResult {
        private final boolean passed;
        private final String message;

        public VerifyResult(boolean passed, String message) {
            this.passed = passed;
            this.message = message;
        }

        public boolean isPassed() {
            return passed;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * A null info, a null path, a directory, a missing file and an empty file all give the same
     * failure message; a pass has a null message.
     */
    public static VerifyResult verify(AfUploadVideoInfo info) {
        File file = info == null || info.videoFile == null ? null : new File(info.videoFile);
        if (file == null || !file.isFile() || file.length() == 0) {
            return new VerifyResult(false, "video file not found");
        }
        return new VerifyResult(true, null);
    }
}
