package com.galviza.mobileffmpeg.util;

/**
 * Stand-in for mobile-ffmpeg's ExecuteCallback: told the return code and the output of a finished run.
 */
public interface ExecuteCallback {
    void apply(int returnCode, String commandOutput);
}
