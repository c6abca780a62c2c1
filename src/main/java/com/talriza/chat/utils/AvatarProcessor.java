package com.talriza.chat.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Makes the avatar to upload from a picked or taken image: a centre square of at most 512 px,
 * saved as JPEG in the cache and shown in the avatar view.
 */
public final class AvatarProcessor {
    private static final int MAX_SIZE = 512;
    private static final AvatarProcessor INSTANCE = new AvatarProcessor();
    private Bitmap bitmap;

    public interface Callback {
        void onResult(File file, Bitmap bitmap);
    }

    private AvatarProcessor() {
    }

    public static AvatarProcessor getInstance() {
        return INSTANCE;
    }

    /** Gives a null file when the image can't be read. */
    public void process(Uri uri, ImageView view, Context context, Callback callback) {
        Bitmap source;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            source = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            source = null;
        }
        if (source == null) {
            callback.onResult(null, null);
            return;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        bitmap = side > MAX_SIZE ? Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true) : square;
        File file = new File(context.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callback.onResult(null, null);
            return;
        }
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
        callback.onResult(file, bitmap);
    }

    public void release() {
        bitmap = null;
    }
}
