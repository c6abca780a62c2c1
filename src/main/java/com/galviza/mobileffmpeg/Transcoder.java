/*
 * Builds ffmpeg argument lists for media edits (frame capture, crop and scale, trimming, speed
 * change, reversal, watermarking, audio mixing, image-to-video) and runs them through FFmpeg. Most
 * public methods run asynchronously through executeAsync on the AsyncTask thread pool. Others call
 * FFmpeg.execute directly and block the caller. The static isTranscoding flag is shared by both
 * paths: executeAsync and doCrop set it, and while it is set new async requests are rejected and
 * cancel() forwards to FFmpeg.cancel(). Many builders format a command with placeholder words,
 * split it on spaces, then write the real paths into fixed array slots, so a path containing
 * spaces stays one argument.
 */
package com.galviza.mobileffmpeg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galviza.LannetroTranscoder;
import com.galviza.mobileffmpeg.util.AsyncExecuteTask;
import com.galviza.mobileffmpeg.util.ExecuteCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 媒体处理的具体实现。内部使用FFMpeg原生库。
 */
public class Transcoder {

    private static final String TAG = "Transcoder";
    /**
     * Reset and set only inside speedChange, which checks it before its final merge step.
     */
    private static boolean hasError = false;
    /**
     * Read on the calling thread and cleared from the completion callback, which may run on
     * another thread, so it is volatile. It is the only guard against overlapping async runs.
     */
    private static volatile boolean isTranscoding = false;

    public static final String Version = "0.1.0";

    /**
     * Rejects the request through executeCallback with code -1 when a run is already flagged.
     * Otherwise it registers the progress callback and starts AsyncExecuteTask with the prepared
     * argument array. Nothing here splits or rewrites the arguments.
     */
    private static void executeAsync(final StatisticsCallback statisticsCallback, final ExecuteCallback executeCallback, String[] cmd) {
        if (isTranscoding) {
            executeCallback.apply(-1, "transcoding is running");
            return;
        }
        // The wrapper clears the flag before forwarding the result. A caller can therefore start
        // another async run from inside its own callback, and the image convertToVideo chain
        // depends on this.
        AsyncExecuteTask task = new AsyncExecuteTask(new ExecuteCallback() {
            @Override
            public void apply(int resultCode, String message) {
                isTranscoding = false;
                executeCallback.apply(resultCode, message);
            }
        });

        for (String s : cmd) {
        }

        // Statistics are reset before each run, so progress values from a previous command do not
        // leak into this one's callback.
        Config.resetStatistics();
        Config.enableStatisticsCallback(statisticsCallback);
        // The flag is set only after every early return, so a rejected request never leaves it
        // set.
        isTranscoding = true;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmd);
    }

    /**
     * String variant used by concatFile and mergeMP4File. Its wrapper clears the flag only after
     * forwarding the result, so an async call made from inside that callback still sees the flag
     * set and gets -1.
     */
    private static void executeAsync(final StatisticsCallback statisticsCallback, final ExecuteCallback executeCallback, String cmd) {
        if (isTranscoding) {
            executeCallback.apply(-1, "transcoding is running");
            return;
        }
        AsyncExecuteTask task = new AsyncExecuteTask(new ExecuteCallback() {
            @Override
            public void apply(int resultCode, String message) {
                executeCallback.apply(resultCode, message);
                isTranscoding = false;
            }
        });

        String.format("FFmpeg process started with arguments\n'%s'", cmd);
        Config.resetStatistics();
        Config.enableStatisticsCallback(statisticsCallback);
        isTranscoding = true;
        // Splitting on single spaces means any path in cmd must not contain a space, or it becomes
        // several arguments.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, cmd.split(" "));
    }

    /**
     * 将视频截图并以bmp图片保存。
     *
     * @param file     视频文件名
     * @param outDir   截图输出目录
     * @param seekTime 截图的起始时间
     * @param fps      截图的图片数
     * @param width    截图的图片宽
     * @param hight    截图的图片高
     */
    public static void takeOneShot(String file, String outDir, int seekTime, int fps, int width, int hight, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // The input and output are formatted as placeholder words so that splitting on spaces
        // cannot break real paths. The actual paths are written into the array afterwards.
        String cmd = String.format(Locale.ENGLISH, "-ss %d -t 1 -i %s -r %d -s %dx%d -y %s", seekTime, "inputFile", fps, width, hight, "outputDir");
        // The frame-number pattern is appended after formatting so String.format never sees its
        // percent sign, and ffmpeg receives it unchanged as an image sequence pattern (01.bmp,
        // 02.bmp, ...).
        cmd += "/%02d.bmp";
        String[] cmdArr = cmd.split(" ");
        // Tokens are -ss, seek, -t, 1, -i, input, so the input path is always slot 5. Any edit to
        // the format string must keep this index in step.
        cmdArr[5] = file;
        cmdArr[cmdArr.length - 1] = outDir + "/%02d.bmp";
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * Dumps every frame of the whole file at the given rate and size to outDir as 0001.bmp,
     * 0002.bmp and so on. The input placeholder sits in slot 1 because the command starts with -i.
     */
    public static void takeShots(String file, String outDir, int fps, int width, int hight, StatisticsCallback callback, ExecuteCallback executeCallback) {
        String cmd = String.format(Locale.ENGLISH, "-i %s -r %d -s %dx%d -y %s", "inputFile", fps, width, hight, "output");
        cmd += "/%04d.bmp";
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = file;
        cmdArr[cmdArr.length - 1] = outDir + "/%04d.bmp";
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * Same as the previous overload, limited to duration seconds starting at seek. The leading -ss
     * and -t pair moves the input placeholder to slot 5.
     */
    public static void takeShots(String file, int seek, int duration, String outDir, int fps, int width, int hight, StatisticsCallback callback, ExecuteCallback executeCallback) {
        String cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -r %d -s %dx%d -y %s", seek, duration, "inputFile", fps, width, hight, "output");
        cmd += "/%04d.bmp";
        String[] cmdArr = cmd.split(" ");
        cmdArr[5] = file;
        cmdArr[cmdArr.length - 1] = outDir + "/%04d.bmp";
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * 将视频抽取出来成为一张图片。
     *
     * @param videoFile 视频文件
     * @param cacheDir  输出目录路径
     * @param width     输出图片宽
     * @param height    输出图片高
     * @param position  从视频中抽取图片的位置（毫秒）
     * @return 图片路径，失败时返回null
     */
    public static String takeDefaultCover(String videoFile, String cacheDir, int width, int height, long position) {
        // position is in milliseconds. The command seeks to the whole second, extracts one second
        // at 10 frames per second into 01.jpg to 10.jpg, and returns the file that matches the
        // tenth of a second.
        String out = cacheDir + "/%02d.jpg";
        long times = position / 1000;
        // Example: position 2350 gives times 2 and time 350/100+1 = 4, so the run seeks to 2 s and
        // the method returns cacheDir/04.jpg.
        long time = (position % 1000) / 100 + 1;
        String tempFile = String.format(Locale.ENGLISH, "%s/%02d.jpg", cacheDir, time);
        String cmd = String.format(Locale.ENGLISH, "-ss %d -i %s -t 1 -r 10 -s %dx%d -y %s", times, videoFile, width, height, out);
        // Runs synchronously on the caller thread without touching isTranscoding or the statistics
        // callback. Paths go straight into the command string.
        int result = FFmpeg.execute(cmd);
        return result == 0 ? tempFile : null;
    }

    /**
     * 按照指定的宽高调整视频尺寸。
     *
     * @param in   输入视频
     * @param w    输出视频的宽
     * @param h    输出视频的高
     * @param mode 模式 0:补黑边  其他:重新设置大小
     * @param out  输出路径
     */
    public static void cropVideo(String in, int w, int h, int mode, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        String cmd;
        // Mode 0 scales to width w with height ih*9/16, then pads to height h with the picture
        // centred vertically. The filter value has no spaces, so it stays one token after the
        // split.
        if (mode == 0)
            cmd = String.format(Locale.ENGLISH, "-i %s -filter_complex scale=%d:ih*9/16[s];[s]pad=iw:%d:0:(oh-ih)/2 -c:v libx264 -preset ultrafast -crf 21 -y %s", "videoFile", w, h, "outputFile");
        else
            cmd = String.format(Locale.ENGLISH, "-i %s -s %d*%d -y %s", "videoFile", w, h, "outputFile");
        // In both modes the input placeholder is slot 1 and the output is the last slot.
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = in;
        cmdArr[cmdArr.length - 1] = out;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * 按照指定的宽高对视频进行裁剪
     *
     * @param in    输入视频
     * @param out   输出路径
     * @param mode  模式 0:补黑边  1:按照指定的宽高，按照默认的中心点进行裁剪
     * @param w     输出视频的宽
     * @param h     输出视频的高
     * @param speed 速度
     * @param start 开始时间（秒）
     * @param last  时长（秒）
     */
    @SuppressLint("DefaultLocale")
    public static void cropVideo(String in, int w, int h, int mode, float speed, int start, int last, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Odd sizes are logged and the method returns without calling either callback, so the
        // caller gets no completion signal in that case.
        if (w % 2 != 0 || h % 2 != 0) {
            Log.e(TAG, "width and height should be divisible by 2, width : " + w + " height: " + h);
            return;
        }

        String speedFilter = null;
        String aFilter = "";
        // Video speed uses setpts with timestamps divided by speed. The audio tempo filter accepts
        // factors only from 0.5 to 2.0, so larger changes are built as a chain of atempo filters
        // whose factors multiply to speed.
        if (speed != 1.0f) {
            speedFilter = String.format(Locale.ENGLISH, "setpts=PTS/%f", speed);
            // Example speed 5: "atempo=2.0" leaves 2.5, the loop adds ",atempo=2.0" leaving 1.25,
            // and the tail adds ",atempo=1.250000"; 2 × 2 × 1.25 = 5.
            if (speed > 2.0f) {
                aFilter += "atempo=2.0";
                speed /= 2.0f;
                while (speed >= 2.0f) {
                    aFilter += ",atempo=2.0";
                    speed /= 2.0f;
                }
                aFilter += String.format(Locale.ENGLISH, ",atempo=%f", speed);
            } else if (speed < 0.5f) {
                // Example speed 0.2: "atempo=0.5" leaves 0.2/0.5 = 0.4, which is at most 0.5, so
                // another ",atempo=0.5" leaves 0.8, and the tail adds ",atempo=0.800000"; 0.5 ×
                // 0.5 × 0.8 = 0.2.
                aFilter += "atempo=0.5";
                double speed_d = (double) speed;
                speed_d = speed_d / 0.5f;
                while (speed_d <= 0.5f) {
                    aFilter += ",atempo=0.5";
                    speed_d = speed_d / 0.5f;
                }
                aFilter += String.format(Locale.ENGLISH, ",atempo=%f", (float) speed_d);
            } else
                aFilter = String.format(Locale.ENGLISH, "atempo=%f", speed);
        }

        String cmd = null;

        // Only modes 0 and 1 assign cmd. Mode 0 scales down to fit inside w×h while keeping the
        // aspect ratio, then pads to exactly w×h centred. Mode 1 resizes with -s. With a speed
        // change, the video goes through setpts into [sp], which is mapped, and the unlabelled
        // audio tempo chain follows after the ';'.
        switch (mode) {
            case 0:
                if (speedFilter == null)
                    cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -g 5 -filter_complex scale=%d:%d:force_original_aspect_ratio=decrease[s];[s]pad=%d:%d:(ow-iw)/2:(oh-ih)/2 -c:v libx264 -preset ultrafast -crf 21 -y %s", start, last, "videoFile", w, h, w, h, "outputFile");
                else
                    cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -g 5 -filter_complex scale=%d:%d:force_original_aspect_ratio=decrease[s];[s]pad=%d:%d:(ow-iw)/2:(oh-ih)/2[p];[p]%s[sp];%s -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start, last, "videoFile", w, h, w, h, speedFilter, aFilter, "outputFile");
                break;
            case 1:
                if (speedFilter == null)
                    cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -s %d*%d -g 5 -c:v libx264 -preset ultrafast -crf 21 -y %s", start, last, "videoFile", w, h, "outputFile");
                else
                    cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -s %d*%d -g 5 -filter_complex [0:v]%s[sp];%s -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start, last, "videoFile", w, h, speedFilter, aFilter, "outputFile");
                break;
        }

        // start and last are formatted as whole seconds before the input, so the input placeholder
        // is slot 5 in every branch.
        String[] cmdArr = cmd.split(" ");
        cmdArr[5] = in;
        cmdArr[cmdArr.length - 1] = out;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * 按照指定的宽高同步裁剪视频。
     *
     * @param in               输入视频
     * @param w                输出视频的宽
     * @param h                输出视频的高
     * @param mode             模式 0:补黑边  1:重新设置大小
     * @param speed            速度
     * @param start            开始时间（毫秒）
     * @param last             时长（毫秒）
     * @param changeAudioSpeed 是否同时改变音频速度
     * @param out              输出路径
     * @return 0成功，宽高不是偶数时返回-1
     */
    public static int doCrop(String in, int w, int h, int mode, float speed, int start, int last, boolean changeAudioSpeed, String out) {
        // Blocking counterpart of the speed-aware cropVideo, returning the ffmpeg result code. It
        // differs in taking millisecond times, in mode 0 scaling straight to w:h before padding,
        // and in letting the caller leave audio speed unchanged.
        if (w % 2 != 0 || h % 2 != 0) {
            Log.e(TAG, "width and height should be divisible by 2, width : " + w + " height: " + h);
            return -1;
        }

        String speedFilter = null;
        String aFilter = "";
        // Builds the same setpts and chained atempo strings as cropVideo; see the worked examples
        // there.
        if (speed != 1.0f) {
            speedFilter = String.format(Locale.ENGLISH, "setpts=PTS/%f", speed);
            if (speed > 2.0f) {
                aFilter += "atempo=2.0";
                speed /= 2.0f;
                while (speed >= 2.0f) {
                    aFilter += ",atempo=2.0";
                    speed /= 2.0f;
                }
                aFilter += String.format(Locale.ENGLISH, ",atempo=%f", speed);
            } else if (speed < 0.5f) {
                aFilter += "atempo=0.5";
                double speed_d = (double) speed;
                speed_d = speed_d / 0.5f;
                while (speed_d <= 0.5f) {
                    aFilter += ",atempo=0.5";
                    speed_d = speed_d / 0.5f;
                }
                aFilter += String.format(Locale.ENGLISH, ",atempo=%f", (float) speed_d);
            } else
                aFilter = String.format(Locale.ENGLISH, "atempo=%f", speed);
        }

        String cmd = null;
        switch (mode) {
            case 0:
                // Millisecond times become fractional seconds: start 1500 is formatted as
                // "1.500000". No audio filter is added when changeAudioSpeed is false.
                if (speedFilter == null)
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -g 5 -filter_complex scale=%d:%d[s];[s]pad=%d:%d:0:(oh-ih)/2 -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, w, h, "outputFile");
                else if (changeAudioSpeed)
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -g 5 -filter_complex scale=%d:%d[s];[s]pad=%d:%d:0:(oh-ih)/2[p];[p]%s[sp];%s -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, w, h, speedFilter, aFilter, "outputFile");
                else
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -g 5 -filter_complex scale=%d:%d[s];[s]pad=%d:%d:0:(oh-ih)/2[p];[p]%s[sp] -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, w, h, speedFilter, "outputFile");
                break;
            case 1:
                if (speedFilter == null)
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -s %d*%d -g 5 -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, "outputFile");
                else if (changeAudioSpeed)
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -s %d*%d -g 5 -filter_complex [0:v]%s[sp];%s -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, speedFilter, aFilter, "outputFile");
                else
                    cmd = String.format(Locale.ENGLISH, "-ss %f -t %f -i %s -s %d*%d -g 5 -filter_complex [0:v]%s[sp] -map [sp] -c:v libx264 -preset ultrafast -crf 21 -y %s", start / 1000f, last / 1000f, "videoFile", w, h, speedFilter, "outputFile");
                break;
        }

        // The -ss and -t pair keeps the input placeholder at slot 5 for all six command shapes.
        String[] cmdArr = cmd.split(" ");
        cmdArr[5] = in;
        cmdArr[cmdArr.length - 1] = out;
        // This runs on the caller thread. Setting the flag makes concurrent async calls fail and
        // lets cancel() reach this run. It returns -1 if another run is already flagged.
        if (isTranscoding) {
            return -1;
        }
        isTranscoding = true;
        Config.resetStatistics();
        Config.enableStatisticsCallback(null);
        // Blocks until ffmpeg finishes. The flag is cleared right after, so cancel() only has an
        // effect while this call is in progress.
        int result = FFmpeg.execute(cmdArr);
        isTranscoding = false;
        return result;
    }

    /**
     * 裁剪出指定的音频。
     *
     * @param file      输入
     * @param seekTime  开始时间
     * @param duration  时长
     * @param out 输出路径
     */
    public static void splitAudio(String file, int seekTime, int duration, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Seek and duration are whole seconds here, and no codec option is given, so ffmpeg picks
        // the encoder from the output file's extension.
        String cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -y %s", seekTime, duration, "inputFile", "outputFile");
        String[] params = cmd.split(" ");
        params[5] = file;
        params[params.length - 1] = out;
        executeAsync(callback, executeCallback, params);
    }

    /**
     * 裁剪出指定的音频。
     *
     * @param file     输入
     * @param start    开始时间（毫秒）
     * @param duration 时长（毫秒）
     * @param out      输出路径
     */
    public static void cropAudio(String file, int start, int duration, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Building the argument list directly avoids the split step, so paths with spaces are safe
        // here. Example: start 1500 and duration 2000 become "1.500000" and "2.000000".
        List<String> list = new ArrayList<>();
        list.add("-ss");
        list.add(String.format(Locale.ENGLISH, "%f", start / 1000f));
        list.add("-t");
        list.add(String.format(Locale.ENGLISH, "%f", duration / 1000f));
        list.add("-i");
        list.add(file);
        list.add("-y");
        list.add(out);
        executeAsync(callback, executeCallback, list.toArray(new String[0]));
    }

    /**
     * 裁剪出指定的视频。
     *
     * @param file      输入
     * @param seekTime  开始时间
     * @param duration  时长
     * @param out 输出路径
     */
    public static void splitVideo(String file, int seekTime, int duration, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Trims by whole seconds and re-encodes the video with libx264, ultrafast preset and CRF
        // 21, instead of copying it.
        String cmd = String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -c:v libx264 -preset ultrafast -crf 21 -y %s", seekTime, duration, "videoFile", "outputFile");
        String[] params = cmd.split(" ");
        params[5] = file;
        params[params.length - 1] = out;
        executeAsync(callback, executeCallback, params);
    }

    /**
     * Forwards only while the flag is set, so runs started by the blocking helpers
     * (addSilenceAudio, fastStart, createStickerMusic, the speedChange steps, the long
     * reverseVideo) cannot be cancelled through this method.
     */
    public static void cancel() {
        if (isTranscoding)
            FFmpeg.cancel();
    }

    /**
     * 对一组视频进行合并。
     *
     * @param list            视频列表文件
     * @param out             输出路径
     * @param callback        进度回调
     * @param executeCallback 完成回调
     */
    public static void concatFile(String list, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Uses the concat demuxer with stream copy. -safe 0 allows absolute paths inside the list
        // file. The command goes through the splitting overload, so neither path may contain a
        // space.
        String cmd = String.format(Locale.ENGLISH, "-f concat -safe 0 -i %s -c copy -y %s", list, out);
        executeAsync(callback, executeCallback, cmd);
    }

    /**
     * 合并视频与音频。
     *
     * @param videoFile 视频
     * @param audioFile 音频
     * @param output    输出路径
     * @param callback  进度回调
     */
    public static void mergeMP4File(String videoFile, String audioFile, String output, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Takes video from the first input and audio from the second, both stream-copied.
        // speedChange also calls this as its final asynchronous step.
        String cmd = String.format(Locale.ENGLISH, "-i %s -i %s -map 0:v -map 1:a -codec copy -y %s", videoFile, audioFile, output);
        executeAsync(callback, executeCallback, cmd);
    }

    public static void addWatermark(String file, String watemark, int x, int y, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Tokens begin -i input -i watermark, so the two placeholders are slots 1 and 3. overlay
        // puts the image's top-left corner at (x, y).
        String cmd = String.format(Locale.ENGLISH, "-i %s -i %s -filter_complex overlay=%d:%d -c:v libx264 -preset ultrafast -crf 21 -y %s", "inputFile", "waterMarkImg", x, y, "outputFile");
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = file;
        cmdArr[3] = watemark;
        cmdArr[cmdArr.length - 1] = out;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * V Kit 全称水印。
     *
     * @param file          输入文件
     * @param logo          氛围logo的透明图片。
     * @param switchTime    logo切换位置的时间（秒）
     * @param logoWidth     logo宽
     * @param logoHeight    logo高
     * @param fontSize      字体大小
     * @param logoStartX    切换前logo的X（横坐标）
     * @param logoStartY    切换前logo的Y（纵坐标）
     * @param logoLastX     切换后logo的X
     * @param logoLastY     切换后logo的Y
     * @param text          文字
     * @param output        输出文件
     * @param statCB        统计回调
     * @param executeCB     结束回调
     */
    public static void addLannetroLogo(String file, String logo, int switchTime, int logoWidth, int logoHeight, int fontSize,
                                    int logoStartX, int logoStartY, int logoLastX, int logoLastY, String text, String output,
                                    StatisticsCallback statCB, ExecuteCallback executeCB) {
        // The logo goes to the start position until t reaches switchTime, then to the last
        // position. The text is drawn 6 px right of the logo and 6 px below its bottom edge.
        // Example: switchTime 3, start (10,20), height 50: before 3 s the logo is at (10,20) and
        // the text at (16,76). -ignore_loop 0 lets an animated logo loop, and shortest=1 ends the
        // overlay with the main video.
        String cmd = String.format(Locale.ENGLISH, "-i %s -ignore_loop 0 -i %s -filter_complex [1:v]scale=%d:%d[s][0:v][s]overlay='if(gte(t,%d),%d,%d)':'if(gte(t,%d),%d,%d)':shortest=1[o];[o]drawtext=x='if(gte(t,%d),%d,%d)':y='if(gte(t,%d),%d,%d)':fontsize=%d:fontcolor=white:fontfile=/system/fonts/DroidSans.ttf:text=\\'%s\\' -c:v libx264 -crf 21 -preset ultrafast -y %s",
                "inputFile", "waterMarkImg", logoWidth, logoHeight, switchTime, logoLastX, logoStartX, switchTime, logoLastY, logoStartY,
                switchTime, logoLastX + 6, logoStartX + 6, switchTime, logoLastY + logoHeight + 6, logoStartY + logoHeight + 6, fontSize, text, "outputFile");
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = file;
        cmdArr[5] = logo;

        // Slot 7 follows -i input -ignore_loop 0 -i logo -filter_complex. It is replaced with a
        // separately built graph that has a ';' between the scale and overlay chains. The input
        // and logo paths are written into slots 1 and 5 above.
        cmdArr[7] = String.format(Locale.ENGLISH, "[1:v]scale=%d:%d[s];[0:v][s]overlay='if(gte(t,%d),%d,%d)':'if(gte(t,%d),%d,%d)':shortest=1[o];[o]drawtext=x='if(gte(t,%d),%d,%d)':y='if(gte(t,%d),%d,%d)':fontsize=%d:fontcolor=white:fontfile=/system/fonts/DroidSans.ttf:text=\\'%s\\'",
                logoWidth, logoHeight, switchTime, logoLastX, logoStartX, switchTime, logoLastY, logoStartY,
                switchTime, logoLastX + 6, logoStartX + 6, switchTime, logoLastY + logoHeight + 6, logoStartY + logoHeight + 6, fontSize, text);
        cmdArr[cmdArr.length - 1] = output;
        executeAsync(statCB, executeCB, cmdArr);
    }

    /**
     * MIX背景音乐
     *
     * @param videoFile     视频文件
     * @param musicFile     音乐文件
     * @param videoVolume   视频音量
     * @param startInMS     开始时间（毫秒）
     * @param musicVolume   音量
     * @param loop          是否循环播放音乐
     * @param outputFile    输出文件
     * @param statCB        统计回调
     * @param execCB        结束回调
     */
    public static void addBGMusic(String videoFile, String musicFile, float videoVolume, long startInMS, float musicVolume, boolean loop, String outputFile,
                                  StatisticsCallback statCB, ExecuteCallback execCB) {
        String cmd = null;
        // Looping branch: aloop repeats the music without end (size 2e+09 samples). The music and
        // the video's own audio get their own volumes and are mixed with amix, then padded with
        // apad. -shortest stops the output at the video's end, and the video is copied.
        if (loop) {
            // startInMS is applied to the music input as seconds with milliseconds: 2050 becomes
            // "-ss 2.050".
            cmd = String.format(Locale.ENGLISH, "-i %s -ss %d.%03d -i %s -shortest -filter_complex [1:a]aloop=loop=-1:size=2e+09[out];[out]volume=%f[mv];[0:a]volume=%f[vv];[mv][vv]amix[am];[am]apad -vcodec copy -y %s",
                    "videoFile", startInMS / 1000, startInMS % 1000, "musicFile", musicVolume, videoVolume, "outputFile");
        } else {
            // Non-looping branch: only the music is mapped as audio, converted to stereo 44.1 kHz
            // planar float with its volume applied and padded with silence. -shortest again ends
            // at the video.
            cmd = String.format(Locale.ENGLISH, "-i %s -ss %d.%03d -i %s -c:v copy -filter_complex [1]aformat=fltp:44100:stereo,volume=%f[a1];[a1]apad[aout] -shortest -map 0:v -map [aout] -ac 2 -y %s",
                    "videoFile", startInMS / 1000, startInMS % 1000, "musicFile", musicVolume, "outputFile");
        }
        String[] cmdArr = cmd.split(" ");
        // In both branches the tokens start -i video -ss offset -i music, so the placeholders are
        // slots 1 and 5.
        cmdArr[1] = videoFile;
        cmdArr[5] = musicFile;
        cmdArr[cmdArr.length - 1] = outputFile;
        executeAsync(statCB, execCB, cmdArr);
    }

    /**
     * 合并视频与音频文件
     *
     * @param files       视频文件
     * @param coverFile   背景图片文件
     * @param audioFile   音频文件
     * @param audioVol    音频文件音量
     * @param videoVol    视频文件音量
     * @param audioOffset 音频开始位置（毫秒）
     * @param cacheDir    缓存路径
     * @param outFile     输出文件
     */
    public static void mergeAudioVideo(List<String> files, String coverFile, String audioFile, float audioVol, float videoVol, long audioOffset,
                                       String cacheDir, String outFile, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Input 0 is coverFile. Its video stream is the one mapped and copied into the output, so
        // the output video is the cover, and the listed files add audio only.
        List<String> args = new ArrayList<>();
        args.add("-i");
        args.add(coverFile);

        // The optional music becomes input 1, with its millisecond offset as a seek in seconds.
        // This shifts every clip's input index by one.
        if (!TextUtils.isEmpty(audioFile)) {
            args.add("-ss");
            args.add(String.format(Locale.ENGLISH, "%f", (float) audioOffset / 1000f));
            args.add("-i");
            args.add(audioFile);
        }

        //check whether each input has an audio stream
        for (int i = 0, size = files.size(); i < size; i++) {
            String file = files.get(i);
            // Each clip is probed synchronously. If any probe returns null, the callback gets -1
            // before any ffmpeg run starts.
            MediaInformation info = FFmpeg.getMediaInformation(file);
            if (info == null) {
                executeCallback.apply(-1, "read media information failed");
                return;
            }
            boolean hasA = false;
            for (StreamInformation stream : info.getStreams()) {
                if ("audio".equals(stream.getType())) {
                    hasA = true;
                    break;
                }
            }
            // The concat filter needs an audio stream from every clip. A clip without one is
            // replaced by a copy carrying a silent track.
            if (hasA) {
                args.add("-i");
                args.add(file);
            } else {//如果视频文件没有声音。需要生成一个空声音。
                // addSilenceAudio runs synchronously here on the caller thread, writing
                // cacheDir/silence-<index>.mp4 before the final command is built.
                String file1 = String.format(Locale.ENGLISH, "%s/silence-%d.mp4", cacheDir, i);
                addSilenceAudio(file, file1);
                args.add("-i");
                args.add(file1);
            }
        }

        // Clip audio labels start at 2 when music is present and at 1 otherwise. Example with
        // music and three clips: "[2:a][3:a][4:a]concat=n=3...". The concatenated track gets
        // videoVol, the music gets audioVol, and the two are mixed.
        String audioStr = "";
        args.add("-filter_complex");
        if (!TextUtils.isEmpty(audioFile)) {
            for (int i = 0, size = files.size(); i < size; i++) {
                audioStr += String.format(Locale.ENGLISH, "[%d:a]", i + 2);
            }
            audioStr += String.format(Locale.ENGLISH, "concat=n=%d:v=0:a=1[acon];[acon]volume=%f[a1];[1:a]volume=%f[a2];[a1][a2]amix[a3];[a3]apad[aout]", files.size(), videoVol, audioVol);

        } else {
            for (int i = 0, size = files.size(); i < size; i++) {
                audioStr += String.format(Locale.ENGLISH, "[%d:a]", i + 1);
            }
            audioStr += String.format(Locale.ENGLISH, "concat=n=%d:v=0:a=1[acon];[acon]volume=%f[av];[av]apad[aout]", files.size(), videoVol);
        }

        // The cover video is stream-copied, and apad plus -shortest makes the output end with the
        // cover video.
        args.add(audioStr);
        args.add("-c:v");
        args.add("copy");
        args.add("-shortest");
        args.add("-map");
        args.add("0:v");
        args.add("-map");
        args.add("[aout]");
        args.add("-y");
        args.add(outFile);

        String[] argArr = args.toArray(new String[0]);
        executeAsync(callback, executeCallback, argArr);
    }

    public static long getFileDuration(String file, long timeout) {
        // Returns 0 when the probe fails or times out. The long reverseVideo treats the value as
        // milliseconds.
        MediaInformation info = FFmpeg.getMediaInformation(file, timeout);
        if (info != null)
            return info.getDuration();
        else
            return 0;
    }

    /**
     * 设置贴纸音效。
     *
     * @return 0成功
     */
    public static int createStickerMusic(final LannetroTranscoder.StickerMusic music, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Runs synchronously and returns the ffmpeg result code. Input 0 is the music and input 1
        // the video, whose picture is copied while the audio is re-encoded to AAC. Offsets come in
        // milliseconds and are converted to seconds.
        List<String> list = new ArrayList<>();
        float offset = (float) music.getStartOffset() / 1000;
        float repeating = (float) music.getRepeatOffset() / 1000;
        // Without looping, the music simply starts at the start offset via -ss. Its audio replaces
        // the video's sound, with no -shortest.
        if (!music.isNeedLoop()) {
            list.add("-ss");
            list.add(String.format(Locale.ENGLISH, "%f", offset));
            list.add("-i");
            list.add(music.getMusicPath());
            list.add("-i");
            list.add(music.getVideoPath());
            if (music.getSpeed() != 1.0f) {
                list.add("-filter_complex");
                list.add(String.format(Locale.ENGLISH, "%s", ""));
            }
            list.add("-map");
            list.add("0:a");
            list.add("-c:v");
            list.add("copy");
            list.add("-c:a");
            list.add("aac");
            list.add("-map");
            list.add("1:v");
        } else {
            // With looping, the music plays once from the start offset, then from the repeat
            // offset it loops forever, and -shortest cuts at the video's end. Example: start 1500
            // and repeat 3000 play the music from 1.5 s to its end, then repeat the part from 3.0
            // s onward.
            String filterComplex = String.format(Locale.ENGLISH, "[0]atrim=start=%f[a1];[a1]asetpts=PTS-STARTPTS[a1pts];[0]atrim=start=%f[a2];[a2]asetpts=PTS-STARTPTS[a2pts];" +
                    "[a2pts]aloop=loop=-1:size=2e+09[a2l];[a1pts][a2l]concat=n=2:v=0:a=1[a]", offset, repeating);
            list.add("-i");
            list.add(music.getMusicPath());
            list.add("-i");
            list.add(music.getVideoPath());
            list.add("-filter_complex");
            list.add(String.format(Locale.ENGLISH, "%s", filterComplex));
            list.add("-shortest");
            list.add("-map");
            list.add("[a]");
            list.add("-map");
            list.add("1:v");
            list.add("-c:v");
            list.add("copy");
            list.add("-c:a");
            list.add("aac");
        }

        list.add("-y");
        list.add(music.getOutputFile());
        String[] args = list.toArray(new String[0]);
        return FFmpeg.execute(args);
    }

    /**
     * Blocking remux with stream copy. +faststart moves the MP4 index to the front of the file so
     * playback can begin before the whole file is read.
     */
    public static int fastStart(String file, String out) {
        List<String> list = new ArrayList<>();
        list.add("-i");
        list.add(String.format(Locale.ENGLISH, "%s", file));
        list.add("-movflags");
        list.add("+faststart");
        list.add("-codec");
        list.add("copy");
        list.add("-y");
        list.add(String.format(Locale.ENGLISH, "%s", out));
        return FFmpeg.execute(list.toArray(new String[0]));
    }

    /**
     * Turns a still image into a video. Input 0 is an endless silent source, input 1 loops the
     * image at fps for the given duration, and -shortest ends the output with the image stream.
     * The output is libx264 in yuv420p with AAC audio.
     */
    public static void convertVideo(String file, long duration, int fps, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        List<String> list = new ArrayList<>();
        list.add("-f");
        list.add("lavfi");
        list.add("-i");
        list.add("anullsrc");
        list.add("-loop");
        list.add("1");
        list.add("-r");
        list.add(String.format(Locale.ENGLISH, "%d", fps));
        list.add("-t");
        // Milliseconds become seconds with three decimals: 2500 gives "2.500".
        list.add(String.format(Locale.ENGLISH, "%d.%03d", duration / 1000, duration % 1000));
        list.add("-i");
        list.add(file);
        list.add("-c:v");
        list.add("libx264");
        list.add("-preset");
        list.add("ultrafast");
        list.add("-crf");
        list.add("21");
        list.add("-pix_fmt");
        list.add("yuv420p");
        list.add("-c:a");
        list.add("aac");
        list.add("-shortest");
        list.add("-y");
        list.add(out);

        String[] args = list.toArray(new String[0]);
        executeAsync(callback, executeCallback, args);
    }

    /**
     * 将图片转成540x960的视频。
     *
     * @param file     图片文件
     * @param duration 时长（毫秒）
     * @param out      输出文件
     * @param callback 进度回调
     */
    public static void convertToVideo(String file, long duration, String out, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Fixed 540×960 output at 1 frame per second. The image is fitted inside that size and
        // padded centred, with a silent stereo 44.1 kHz track.
        String cmd = String.format(Locale.ENGLISH, "-f lavfi -i anullsrc=channel_layout=stereo:sample_rate=44100 -loop 1 -r 1 -t %d.%03d -i %s -filter_complex scale=540:960:force_original_aspect_ratio=decrease[s];[s]pad=540:960:(ow-iw)/2:(oh-ih)/2 -c:v libx264 -preset ultrafast -crf 21 -shortest -y %s",
                duration / 1000, duration % 1000, "input", "output");
        String[] cmdArr = cmd.split(" ");
        // Tokens -f lavfi -i source -loop 1 -r 1 -t time -i input put the image placeholder at
        // slot 11.
        cmdArr[11] = file;
        cmdArr[cmdArr.length - 1] = out;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * 图片模式
     *
     * @param file    图片文件
     * @param duration 时长
     * @param fps       帧率
     * @param out      输出文件
     * @param context  上下文
     * @param callback 进度回调
     */
    public static void convertToVideo(String file, long duration, int fps, String out, final Context context, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // The intermediate image always goes to the same path in the app's files directory.
        // Overlap between two calls is prevented only by the isTranscoding check in executeAsync.
        String out1 = "/data/data/" + context.getPackageName() + "/files/out.bmp";

        List<String> list = new ArrayList<>();
        list.add("-i");
        list.add(file);
        list.add("-filter_complex");
        // Step one scales the image to a height of at most 960 while keeping the aspect ratio,
        // then crops both sides to even numbers, which the yuv420p encode in convertVideo needs.
        list.add("scale=-1:'min(960, ih)'[s];[s]crop=trunc(iw/2)*2:trunc(ih/2)*2");
        list.add("-y");
        list.add(out1);

        final String finalOut = out;
        final String finalOut1 = out1;

        final long dur = duration;
        final int ifps = fps;
        // Step one runs with no progress callback. On success, its completion callback starts
        // convertVideo, which works because the array form of executeAsync clears the flag before
        // calling back. Any failure of step one is reported as -1.
        executeAsync(null, new ExecuteCallback() {
            @Override
            public void apply(int resultCode, String message) {
                if (resultCode == 0) {
                    convertVideo(finalOut1, dur, ifps, finalOut, callback, new ExecuteCallback() {
                        @Override
                        public void apply(int resultCode, String message) {
                            // The intermediate image is deleted whatever the second step's result,
                            // before the caller's callback is called.
                            removeCacheFile(finalOut1);
                            executeCallback.apply(resultCode, message);
                        }
                    });
                } else {
                    executeCallback.apply(-1, "convert image failed");
                }
            }
        }, list.toArray(new String[0]));
    }

    /**
     * Deletes only when the file exists. The delete result is not checked.
     */
    private static void removeCacheFile(String file) {
        File file1 = new File(file);
        if (file1.exists()) file1.delete();
    }

    /**
     * Copies the video and adds a silent stereo 44.1 kHz AAC track. -shortest ends the output with
     * the video, since the silent source never ends.
     */
    public static int addSilenceAudio(String file, String file1) {
        List<String> arguments = new ArrayList<>();
        arguments.add("-f");
        arguments.add("lavfi");
        arguments.add("-i");
        arguments.add("anullsrc=channel_layout=stereo:sample_rate=44100");
        arguments.add("-i");
        arguments.add(file);
        arguments.add("-c:v");
        arguments.add("copy");
        arguments.add("-c:a");
        arguments.add("aac");
        arguments.add("-shortest");
        arguments.add("-y");
        arguments.add(file1);
        // Runs synchronously and turns off progress reporting, but does not set isTranscoding.
        Config.resetStatistics();
        Config.enableStatisticsCallback(null);
        return FFmpeg.execute(arguments.toArray(new String[0]));
    }

    /**
     * 对视频进行逆转。
     *
     * @param fileIn    输入视频
     * @param fileOut   输出视频
     * @param callback1 进度回调
     */
    public static void reverseVideo(String fileIn, String fileOut, StatisticsCallback callback1, ExecuteCallback executeCallback) {
        String cmd1 = String.format(Locale.ENGLISH, "-i %s -vf reverse -g 5 -c:v libx264 -crf 21 -preset ultrafast -y %s", "inputFile", "outputFile");
        String[] cmgArr = cmd1.split(" ");
        cmgArr[1] = fileIn;
        cmgArr[cmgArr.length - 1] = fileOut;
        executeAsync(callback1, executeCallback, cmgArr);
    }

    /**
     * 对视频进行变速。
     *
     * @param fileIn    输入
     * @param speed     变速（时间流逝的快慢）
     * @param cacheDir  缓存路径
     * @param out       输出路径
     * @param callback1 进度回调
     */
    public static void speedChange(String fileIn, double speed, String cacheDir, String out, StatisticsCallback callback1, ExecuteCallback executeCallback) {
        hasError = false;

        // Reads the frame rate from the file's video track metadata, keeping 24 when the key is
        // missing or the file cannot be opened. With several video tracks, the last one wins.
        MediaExtractor extractor = new MediaExtractor();
        int frameRate = 24; //default when the video track has no frame rate
        try {
            extractor.setDataSource(fileIn);
            int numTracks = extractor.getTrackCount();
            for (int i = 0; i < numTracks; ++i) {
                MediaFormat format = extractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            extractor.release();
        }

        //1. extra Annexb: demux video to H264 Annex B bitstream.
        //2. set audio speed
        //3. generate mp4 PTS(Presentation Time Stamp).
        //4. merge audio and video.

        Random random = new Random();

        // Intermediate names get a random number from 0 to 9999 so repeated runs in the same
        // cacheDir are unlikely to collide.
        String file1 = String.format(Locale.ENGLISH, "%s/sc-annex-cache-%d.h264", cacheDir, random.nextInt(10000));
        String file2 = String.format(Locale.ENGLISH, "%s/sc-audio-cache-%d.aac", cacheDir, random.nextInt(10000));

        // The first three steps run synchronously on the caller thread. Only the final merge is
        // asynchronous.
        int v1 = extraAnnexb(fileIn, file1);
        if (v1 != 0) {
            hasError = true;
            File tmp = new File(file1);
            if (tmp.isFile() && tmp.exists()) {
                tmp.delete();
            }
            // Failures delete that step's partial output and throw instead of calling
            // executeCallback, so the caller must catch the exception.
            throw new RuntimeException("extra Annexb ");
        }

        int v2 = setAudioSpeed(fileIn, speed, file2);
        if (v2 != 0) {
            hasError = true;
            File tmp = new File(file2);
            if (tmp.isFile() && tmp.exists()) {
                tmp.delete();
            }
            throw new RuntimeException("set audio speed ");
        }

        String file3 = String.format(Locale.ENGLISH, "%s/sc-pts-cache-%d.mp4", cacheDir, random.nextInt(10000));

        // Writing the raw stream back at frameRate × speed frames per second changes playback
        // speed without re-encoding. Example: 30 fps at speed 2 gives 60. The product is
        // truncated, so 30 × 0.33 gives 9.
        int pts = (int) (frameRate * speed);
        int v3 = genMP4Pts(file1, pts, file3);
        if (v3 != 0) {
            hasError = true;
            File tmp = new File(file3);
            if (tmp.isFile() && tmp.exists()) {
                tmp.delete();
            }
            throw new RuntimeException("gen pts ");
        }
        if (!hasError) {
            // The retimed video and the tempo-changed audio are joined with stream copy.
            // Intermediate files are not removed afterwards.
            mergeMP4File(file3, file2, out, callback1, executeCallback);
        }
    }

    /**
     * Copies only the video stream and converts it to an Annex B elementary stream with
     * h264_mp4toannexb, so the input video must be H.264.
     */
    private static int extraAnnexb(String fileIn, String fileOut) {
        String cmd = String.format(Locale.ENGLISH, "-i %s -map 0:v -vcodec copy -bsf:v h264_mp4toannexb -y %s", fileIn, fileOut);
        return FFmpeg.execute(cmd);
    }

    public static void extraAnnexb(String fileIn, String fileOut, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Async counterpart. The input placeholder is slot 1 and the output the last slot.
        String cmd = String.format(Locale.ENGLISH, "-i %s -map 0:v -vcodec copy -bsf:v h264_mp4toannexb -y %s", "srcFile", "outputFile");
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = fileIn;
        cmdArr[cmdArr.length - 1] = fileOut;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * Splits speed into atempo factors within 0.5 to 2.0. Example 4: "atempo=2.0," leaves 2.0,
     * which ends the loop, giving "atempo=2.0,atempo=2.000000". Example 0.25 gives
     * "atempo=0.5,atempo=0.500000".
     */
    private static int setAudioSpeed(String fileIn, double speed, String fileOut) {
        String cmd;
        String speed_cmd = "";
        if (speed > 2.0) {
            while (speed > 2.0) {
                speed_cmd += "atempo=2.0,";
                speed /= 2.0;
            }
        } else if (speed < 0.5) {
            while (speed < 0.5) {
                speed_cmd += "atempo=0.5,";
                speed /= 0.5;
            }
        }
        speed_cmd += String.format(Locale.ENGLISH, "atempo=%f", speed);

        // Paths are put straight into the string, so the ffmpeg runner receives them as part of
        // one command line.
        cmd = String.format("-i %s -filter:a %s -y %s", fileIn, speed_cmd, fileOut);
        return FFmpeg.execute(cmd);
    }

    /**
     * Builds the same atempo chain as the private overload, then places the paths in slot 1 and
     * the last slot so spaces in them survive the split.
     */
    public static void setAudioSpeed(String fileIn, double speed, String fileOut, StatisticsCallback callback, ExecuteCallback executeCallback) {
        String speed_cmd = "";
        if (speed > 2.0) {
            while (speed > 2.0) {
                speed_cmd += "atempo=2.0,";
                speed /= 2.0;
            }
        } else if (speed < 0.5) {
            while (speed < 0.5) {
                speed_cmd += "atempo=0.5,";
                speed /= 0.5;
            }
        }
        speed_cmd += String.format(Locale.ENGLISH, "atempo=%f", speed);

        String cmd = String.format("-i %s -filter:a %s -y %s", "srcFile", speed_cmd, "outputFile");
        String[] cmdArr = cmd.split(" ");
        cmdArr[1] = fileIn;
        cmdArr[cmdArr.length - 1] = fileOut;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * -r before -i sets the rate used to read the raw stream, and +genpts builds fresh timestamps
     * from it. The video is then stream-copied into an MP4.
     */
    private static int genMP4Pts(String fileIn, int frameRate, String fileOut) {
        String cmd2 = String.format(Locale.ENGLISH, "-fflags +genpts -r %d -i %s -vcodec copy -y %s", frameRate, fileIn, fileOut);
        return FFmpeg.execute(cmd2);
    }

    public static void genMP4Pts(String fileIn, int frameRate, String fileOut, StatisticsCallback callback, ExecuteCallback executeCallback) {
        // Tokens -fflags +genpts -r rate -i input put the input placeholder at slot 5.
        String cmd = String.format(Locale.ENGLISH, "-fflags +genpts -r %d -i %s -vcodec copy -y %s", frameRate, "srcFile", "outputFile");
        String[] cmdArr = cmd.split(" ");
        cmdArr[5] = fileIn;
        cmdArr[cmdArr.length - 1] = fileOut;
        executeAsync(callback, executeCallback, cmdArr);
    }

    /**
     * 逆转视频的较长版本。
     *
     * @param in                 输入
     * @param out                输出（将转成MP4的文件逆向生成一个mp4）
     * @param convertToMp4Prefix 分段文件所在的目录
     * @param splitInSeconds     将视频切割成每一段的长度（最后一段长度以视频文件长度为准）
     * @param callback           进度回调
     * @param execCallback       完成回调
     */
    public static void reverseVideo(String in, String out, String convertToMp4Prefix, int splitInSeconds, StatisticsCallback callback, ExecuteCallback execCallback) {
        // Runs every step synchronously on the caller thread, even though it reports through
        // callbacks, and does not set isTranscoding. A failed probe gives duration 0, which falls
        // into the size < 1 error.
        long duration = getFileDuration(in, 1000L);
        // The segment count is one less than the whole number of splits. Example: 65000 ms with 10
        // s splits gives 6 − 1 = 5 segments. Segments 0 to 3 are 10 s each, and segment 4 runs
        // from 40 s to the end (25 s). The last segment therefore takes the remainder plus one
        // extra split.
        int size = (int) (duration / (splitInSeconds * 1000) - 1);
        Statistics stat = new Statistics();
        if (size < 1) {
            execCallback.apply(-1, "video file duration can not less than split time");
            return;
        }

        for (int i = 0; i < size; i++) {
            int result;
            // Each segment is reversed and re-encoded without audio (-an) into
            // convertToMp4Prefix/<index>.mp4. A failure reports the ffmpeg output and stops,
            // leaving earlier segments in place.
            if (i != size - 1)
                result = FFmpeg.execute(String.format(Locale.ENGLISH, "-ss %d -t %d -i %s -vf reverse -c:v libx264 -crf 21 -preset ultrafast -an -y %s", i * splitInSeconds, splitInSeconds, in, convertToMp4Prefix + "/" + i + ".mp4"));
            else
                result = FFmpeg.execute(String.format(Locale.ENGLISH, "-ss %d -i %s -vf reverse -c:v libx264 -crf 21 -preset ultrafast -an -y %s", i * splitInSeconds, in, convertToMp4Prefix + "/" + i + ".mp4"));
            if (result != 0) {
                Log.e(TAG, "reverse video: " + i + "failed");
                execCallback.apply(result, FFmpeg.getLastCommandOutput());
                return;
            }
            // Progress time is in milliseconds and marks the start of the segment just finished.
            stat.setTime(i * splitInSeconds * 1000);
            callback.apply(stat);
        }
        String content = "";
        // Listing segments from last to first makes the joined reversed segments play the whole
        // video backwards.
        for (int i = size - 1; i >= 0; i--) {
            content += ("file '" + convertToMp4Prefix + "/" + i + ".mp4'\n");
        }
        File listFile = new File(convertToMp4Prefix, "list.txt");
        try (FileOutputStream os = new FileOutputStream(listFile)) {
            os.write(content.getBytes());
        } catch (Exception e) {
            Log.e(TAG, "write list file error");
            execCallback.apply(-1, "write list file error");
            return;
        }
        // Joins the reversed segments with stream copy into rev.mp4 inside the segment directory.
        int result = FFmpeg.execute(String.format(Locale.ENGLISH, "-f concat -safe 0 -i %s -c copy -y %s", convertToMp4Prefix + "/list.txt", convertToMp4Prefix + "/rev.mp4"));
        if (result != 0) {
            Log.e(TAG, "reverse video concat failed");
            execCallback.apply(result, FFmpeg.getLastCommandOutput());
            return;
        }

        // The original, unreversed audio of the input is copied alongside the reversed video. The
        // final callback gets result 0 and the last command's output.
        result = FFmpeg.execute(String.format(Locale.ENGLISH, "-i %s -i %s -c copy -map 0:v -map 1:a -y %s", convertToMp4Prefix + "/rev.mp4", in, out));
        if (result != 0) {
            Log.e(TAG, "reverse video merge audio failed");
            execCallback.apply(result, FFmpeg.getLastCommandOutput());
            return;
        }
        stat.setTime((int) duration);
        callback.apply(stat);
        execCallback.apply(result, FFmpeg.getLastCommandOutput());
    }
}
