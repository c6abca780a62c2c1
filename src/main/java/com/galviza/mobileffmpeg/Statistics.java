/*
 * Holds one snapshot of video-processing progress (frame number, fps, quality, size, time,
 * bitrate, speed) and merges newer snapshots into it. update() copies only the positive fields of
 * another instance, so a partial report does not erase values already known. getShotFiles() turns
 * the growth of the frame counter into zero-padded .bmp file names. It remembers how far it has
 * already reported, so successive calls return only names for frames added since the previous
 * call.
 */
package com.galviza.mobileffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频处理统计信息
 */
public class Statistics {
    // 视频帧数
    private int videoFrameNumber;
    // 视频帧率
    private float videoFps;
    // 视频质量
    private float videoQuality;
    // 视频大小
    private long size;
    // 视频时间
    private int time;
    // 视频bit率
    private double bitrate;
    // 视频速度
    private double speed;
    // 上一次获取到的帧数下标
    private int lastFrameNumber = 0;

    /**
     * Every counter starts at zero, which update() treats as "no value", so the first positive
     * report fills each field; lastFrameNumber also starts at zero through its initializer in both
     * constructors.
     */
    public Statistics() {
        videoFps = 0;
        videoQuality = 0;
        size = 0;
        time = 0;
        videoFrameNumber = 0;
        speed = 0;
        bitrate = 0;
    }

    public Statistics(final int videoFrameNumber, final float videoFps, final float videoQuality, final long size, final int time, final double bitrate, final double speed) {
        this.videoFrameNumber = videoFrameNumber;
        this.videoFps = videoFps;
        this.videoQuality = videoQuality;
        this.size = size;
        this.time = time;
        this.bitrate = bitrate;
        this.speed = speed;
    }

    public double getBitrate() {
        return bitrate;
    }

    /**
     * Names run from lastFrameNumber+1 up to the current frame number. For example, with
     * lastFrameNumber 3 and videoFrameNumber 6 it returns "0004.bmp", "0005.bmp" and "0006.bmp",
     * then stores 6, so a repeat call with no new frames returns an empty list. If the frame
     * number falls below the stored value, the loop does not run and the marker moves back to the
     * lower number.
     */
    public List<String> getShotFiles() {
        List<String> set = new ArrayList<>();
        int videoFrameNumber = getVideoFrameNumber();
        for (int i = lastFrameNumber; i < videoFrameNumber; i++) {
            set.add(String.format("%04d.bmp", i + 1));
        }
        lastFrameNumber = videoFrameNumber;
        return set;
    }

    public long getSize() {
        return size;
    }

    public double getSpeed() {
        return speed;
    }

    public int getTime() {
        return time;
    }

    public float getVideoFps() {
        return videoFps;
    }

    public int getVideoFrameNumber() {
        return videoFrameNumber;
    }

    public float getVideoQuality() {
        return videoQuality;
    }

    public void setBitrate(final double bitrate) {
        this.bitrate = bitrate;
    }

    public void setSize(final long size) {
        this.size = size;
    }

    public void setSpeed(final double speed) {
        this.speed = speed;
    }

    public void setTime(final int time) {
        this.time = time;
    }

    public void setVideoFps(final float videoFps) {
        this.videoFps = videoFps;
    }

    public void setVideoFrameNumber(final int videoFrameNumber) {
        this.videoFrameNumber = videoFrameNumber;
    }

    public void setVideoQuality(final float videoQuality) {
        this.videoQuality = videoQuality;
    }

    @Override
    public String toString() {
        return "Statistics: {videoFrameNumber = " + videoFrameNumber + ", videoFps = " + videoFps + ", videoQuality = " + videoQuality + ", size = " + size + ", time = " + time + ", bitrate = " + bitrate + ", speed = " + speed + "}";
    }

    /**
     * A null argument is ignored. A field is overwritten only when the incoming value is greater
     * than zero, so zero or negative values keep the previous value, and a counter can never be
     * reset to zero this way. lastFrameNumber is never touched here, so getShotFiles keeps its
     * progress across updates.
     */
    public void update(Statistics s) {
        if (s != null) {
            if (s.getVideoFrameNumber() > 0) {
                videoFrameNumber = s.getVideoFrameNumber();
            }

            if (s.getVideoFps() > 0) {
                videoFps = s.getVideoFps();
            }

            if (s.getVideoQuality() > 0) {
                videoQuality = s.getVideoQuality();
            }

            if (s.getSize() > 0) {
                size = s.getSize();
            }

            if (s.getTime() > 0) {
                time = s.getTime();
            }

            if (s.getBitrate() > 0) {
                bitrate = s.getBitrate();
            }

            if (s.getSpeed() > 0) {
                speed = s.getSpeed();
            }
        }
    }
}
