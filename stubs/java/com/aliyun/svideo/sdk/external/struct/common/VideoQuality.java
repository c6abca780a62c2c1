package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the Aliyun short-video SDK's export quality levels (not served by Maven Central).
 */
public enum VideoQuality {
    SSD, HD, SD, LD, PD, EPD
}
