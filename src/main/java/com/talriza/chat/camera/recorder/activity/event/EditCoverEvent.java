package com.talriza.chat.camera.recorder.activity.event;

/**
 * Posted by the publish screen when the creation's cover changed: the new cover file.
 */
public class EditCoverEvent {
    public final String coverPath;

    public EditCoverEvent(String coverPath) {
        this.coverPath = coverPath;
    }
}
