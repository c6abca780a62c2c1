package com.galviza.mobileffmpeg;

/**
 * Stand-in for mobile-ffmpeg's StatisticsCallback: told each progress line of a running command.
 */
public interface StatisticsCallback {
    void apply(Statistics statistics);
}
