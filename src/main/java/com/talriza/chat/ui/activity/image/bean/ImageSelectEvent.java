package com.talriza.chat.ui.activity.image.bean;

/**
 * A picture the user picked in the image picker.
 */
public class ImageSelectEvent {
    public final ImageInfo imageInfo;

    public ImageSelectEvent(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
