package com.talriza.chat.camera.mv.selectmedia;

import com.talriza.chat.ui.activity.image.bean.ImageInfo;

/**
 * The MV photo picker's screen hears the album grid through this: a picture tapped for the slot
 * being filled.
 */
public interface ImageSelectCallback {

    /** The picture goes to the slot's crop or matting. */
    void onImageSelected(ImageInfo selectedImage);

    /** The picture was tapped in the album. */
    void onImageChosen(ImageInfo selectedImage);
}
