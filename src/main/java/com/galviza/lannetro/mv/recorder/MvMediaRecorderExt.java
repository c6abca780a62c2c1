/*
 * Puts MvMediaRecorder behind a Builder. Construction creates and starts the recorder thread at
 * once, and start, stop and destroy calls are forwarded to it. After stop or destroy the reference
 * is dropped, so later calls do nothing.
 */
package com.galviza.lannetro.mv.recorder;

import android.content.Context;

import com.galviza.lannetro.mv.core.OnRecordListener;
import com.galviza.lannetro.mv.log.LogHelper;

import java.util.List;

public class MvMediaRecorderExt {

    private static final String TAG = "MvMediaRecorderExt";

    private MvMediaRecorder mMvMediaRecorder;

    /**
     * The recorder thread starts here, before onStartRecord, so onStopRecord or onDestroy must
     * follow for the thread to quit.
     */
    public MvMediaRecorderExt(Builder builder) {
        mMvMediaRecorder = new MvMediaRecorder(builder.context, builder.folder, builder.bitmaps);
        mMvMediaRecorder.setRecordListener(builder.onRecordListener);
    }

    public void onStartRecord() {
        LogHelper.i(TAG, "onStartRecord");
        if (mMvMediaRecorder != null) {
            mMvMediaRecorder.startRecorder();
        }
    }

    public void onStopRecord() {
        LogHelper.i(TAG, "onStopRecord");
        if (mMvMediaRecorder != null) {
            // stopRecorder queues its own release, so no onDestroy is needed afterwards.
            mMvMediaRecorder.stopRecorder();
            mMvMediaRecorder = null;
        }
    }

    public void onDestroy() {
        LogHelper.i(TAG, "onDestroy");
        if (mMvMediaRecorder != null) {
            mMvMediaRecorder.release();
            mMvMediaRecorder = null;
        }
    }

    public static class Builder {

        public Context context;
        public String folder;
        public List<String> bitmaps;
        public OnRecordListener onRecordListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setFolder(String folder) {
            this.folder = folder;
            return this;
        }

        public MvMediaRecorderExt.Builder setRecordListener(List<String> bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        public MvMediaRecorderExt.Builder setBitmaps(List<String> bitmaps) {
            this.bitmaps = bitmaps;
            return this;
        }

        /**
         * Fields are passed on as they are; folder must end with a path separator because file
         * names are appended to it directly.
         */
        public MvMediaRecorderExt build() {
            return new MvMediaRecorderExt(this);
        }
    }
}
