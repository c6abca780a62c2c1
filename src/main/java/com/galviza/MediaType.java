package com.galviza;

/**
 * The kind of media a clip holds.
 */
public enum MediaType {
    ANY_VIDEO_TYPE,
    ANY_IMAGE_TYPE
}
