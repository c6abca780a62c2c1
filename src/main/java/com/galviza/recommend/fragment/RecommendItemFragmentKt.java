/*
 * Declares two private constants named for exposure logging: a delay of 300 and a message key of
 * 10.
 */
package com.galviza.recommend.fragment;

public final class RecommendItemFragmentKt {


    private static final long LOG_MSG_KEY_EXPOSURE_DELAY = 300L;
    private static final int LOG_MSG_KEY_EXPOSURE = 10;
}
