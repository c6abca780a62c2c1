package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the Aliyun short-video SDK's display mode (not served by Maven Central): scale the
 * picture to fit, or fill the frame.
 */
public enum VideoDisplayMode {
    SCALE, FILL
}
