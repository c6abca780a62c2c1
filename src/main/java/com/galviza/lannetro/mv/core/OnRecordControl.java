package com.galviza.lannetro.mv.core;

/**
 * Recording the previewed MV to a file.
 */
public interface OnRecordControl {
    void onStartRecord();

    void onStartRecord(boolean pausePlayer);

    void onStopRecord();
}
