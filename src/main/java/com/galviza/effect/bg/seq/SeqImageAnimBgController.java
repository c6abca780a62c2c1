/*
 * Plays a folder of image files as a looping background. init lists the plain files, orders them
 * by the digits in their names and sizes two ARGB bitmaps from the first file's bounds. It then
 * starts play the same way the GIF controller does. Each updateFrame call decodes one file into
 * the given bitmap and steps round the list.
 */
package com.galviza.effect.bg.seq;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galviza.effect.bg.AbstractAnimBackgroud;
import com.galviza.utils.Logger;

import java.io.File;
import java.util.Arrays;

/**
 * Plays a folder of numbered images (0.png, 1.png, ...) as a background at 25 frames a second,
 * looping, each decoded into the reused bitmap.
 */
public class SeqImageAnimBgController extends AbstractAnimBackgroud {
    private static final int FRAME_DURATION_MS = 40;
    private File[] mFrames;
    private int mFrameIndex;

    @Override
    public void init() {
        // listFiles returns null when the path is not a readable directory. The filter drops
        // subfolders.
        File[] files = new File(pathDesc).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            Logger.e(TAG, "image sequence background has no frames: " + pathDesc);
            return;
        }
        // Sorting is numeric, not by name: "10.png" comes after "2.png" because 2 < 10, though
        // string order would put it first. Names with no digits get Long.MAX_VALUE, so they go
        // last.
        Arrays.sort(files, (a, b) -> Long.compare(frameNumber(a), frameNumber(b)));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; every frame is expected to
        // share the first file's size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(files[0].getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Logger.e(TAG, "image sequence background is not readable: " + files[0]);
            return;
        }
        mFrames = files;
        mFrameIndex = 0;
        frameBitmap[0] = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        frameBitmap[1] = Bitmap.createBitmap(options.outWidth, options.outHeight, Bitmap.Config.ARGB_8888);
        index = 0;
        playState = PLAYING;
        mHandler.sendEmptyMessage(1);
    }

    private static long frameNumber(File file) {
        // For example, "frame_012.png" keeps "012", which parses to 12.
        String digits = file.getName().replaceAll("\\D", "");
        return digits.isEmpty() ? Long.MAX_VALUE : Long.parseLong(digits);
    }

    @Override
    public int updateFrame(Bitmap reuse) {
        if (mFrames == null) {
            return -1;
        }
        File frame = mFrames[mFrameIndex];
        // The index moves on before decoding, so a file that fails is skipped on the next call.
        // With three files the order is 0, 1, 2, 0.
        mFrameIndex = (mFrameIndex + 1) % mFrames.length;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        options.inBitmap = reuse;
        // The decoder writes into reuse instead of allocating. decodeFile returns null when the
        // file cannot be decoded, and this method then returns -1.
        Bitmap decoded = BitmapFactory.decodeFile(frame.getAbsolutePath(), options);
        if (decoded == null) {
            return -1;
        }
        // framePath is set only after a successful decode, so it names the frame that was last
        // drawn.
        framePath = frame.getAbsolutePath();
        return FRAME_DURATION_MS;
    }
}
