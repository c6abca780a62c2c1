package com.galviza.lannetro.mv.model;

/**
 * What the recorder saves beside the video: the frame whose picture becomes the thumbnail.
 */
public class OutputExtension {
    public int previewFrame;
}
