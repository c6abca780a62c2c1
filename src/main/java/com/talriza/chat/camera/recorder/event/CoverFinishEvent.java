package com.talriza.chat.camera.recorder.event;

/**
 * Posted when a cover was picked and cropped (CoverAlbumActivity): the cover file.
 */
public class CoverFinishEvent {
    public String mFilePath;
}
