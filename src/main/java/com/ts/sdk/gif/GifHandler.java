/*
 * Wraps a native GIF decoder behind a long handle. open checks the path, loads the file natively
 * and keeps the returned handle. Each accessor passes that handle to its native call, and release
 * frees it and sets it to 0, so release must come last.
 */
package com.ts.sdk.gif;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;

/**
 * java文件，操作gif文件
 */
public class GifHandler {

    private static native long loadGif(String path);

    private static native int getWidth(long handle);

    private static native int getHeight(long handle);

    private static native int updateFrame(long handle, Bitmap bitmap);

    private static native int destory(long handle);

    static {
        // A failed load is only printed. The class still initializes, and the first native call
        // then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("gif");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public GifHandler(long handle) {
        this.nativeHandle = handle;
    }

    public static GifHandler open(String path) {
        // Checked before the extension, so a missing file fails with the path-does-not-exist
        // message even when its name ends in .gif.
        if (TextUtils.isEmpty(path) || !(new File(path).exists())) {
            throw new IllegalArgumentException("指定的路径文件不存在-->" + path);
        }
        // Compared in lower case, so an upper-case .GIF extension passes too.
        if (!path.toLowerCase().endsWith(".gif")) {
            throw new IllegalArgumentException("不知道gif文件-->" + path);
        }
        long handle = loadGif(path);
        return new GifHandler(handle);
    }

    private long nativeHandle;

    public int release() {
        int ok = destory(nativeHandle);
        // Set to 0 after freeing, so later calls pass 0 instead of the freed handle.
        nativeHandle = 0;
        return ok;
    }

    public int getHeight2() {
        return getHeight(nativeHandle);
    }

    public int getWidth2() {
        return getWidth(nativeHandle);
    }

    public int setFrame(Bitmap bitmap) {
        return updateFrame(nativeHandle, bitmap);
    }
}
