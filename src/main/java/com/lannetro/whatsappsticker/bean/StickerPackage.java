package com.lannetro.whatsappsticker.bean;

/** A pack as the server's list returns it, before it is downloaded. */
public class StickerPackage extends StickerPack {
    public StickerPackage(String identifier, String name, String publisher, String trayImageFile, String imageDataVersion,
                          boolean animatedStickerPack) {
        super(identifier, name, publisher, trayImageFile, null, null, null, null, imageDataVersion, false, animatedStickerPack);
    }
}
