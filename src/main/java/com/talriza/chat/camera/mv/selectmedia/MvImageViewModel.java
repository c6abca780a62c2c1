/*
 * Runs a portrait slot's picture work on one background thread and reports the results through
 * live data. loadImage publishes the picked picture cut to the slot's width and height.
 * handleBitmap mats a bitmap, then draws the background, the matted picture and the foreground
 * over the full frame in that order. It saves the result as a PNG under the app's root folder and
 * posts its file uri. The result uri is null when matting returns null or when the PNG save does
 * not return 0.
 */
package com.talriza.chat.camera.mv.selectmedia;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.galviza.lannetro.effect.matting.ImageMattingUtil;
import com.galviza.lannetro.process.utils.PngUtil;
import com.galviza.lannetro.tool.utils.BitmapUtil;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.storage.file.util.PathUtils;

/**
 * A portrait slot filled without the crop screen: the picture at the slot's size, the person cut
 * out and laid between the slot's background and foreground, saved as PNG. A null Uri means no
 * person was found.
 */
public class MvImageViewModel extends AndroidViewModel {
    /**
     * Static, so one thread serves every instance, and loads and compositing run strictly in the
     * order they are submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final MutableLiveData<Bitmap> bitmapData = new MutableLiveData<>();
    private final MutableLiveData<Uri> resultUri = new MutableLiveData<>();

    public MvImageViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<Bitmap> getBitmapData() {
        return bitmapData;
    }

    public LiveData<Uri> getResultUri() {
        return resultUri;
    }

    public void loadImage(MvMediaConfig config, ImageInfo info) {
        WORKER.execute(() -> bitmapData.postValue(
                BitmapUtil.cropBitmapFromFile(new File(info.getMediaInfo().filePath), config.getW(), config.getH())));
    }

    public void handleBitmap(Bitmap bitmap, MvMediaConfig config) {
        WORKER.execute(() -> {
            Bitmap matted = ImageMattingUtil.mattingProcess(getApplication(), bitmap);
            // Matting found nothing to cut out, so no picture is made and observers get null.
            if (matted == null) {
                resultUri.postValue(null);
                return;
            }
            Bitmap result = Bitmap.createBitmap(matted.getWidth(), matted.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Rect frame = new Rect(0, 0, result.getWidth(), result.getHeight());
            // The null entry marks where the matted picture goes, and the layers are listed bottom
            // to top. A background or foreground file that is missing or can't be decoded is
            // skipped, leaving that layer transparent.
            for (String layer : new String[]{config.getBgSourcePath(), null, config.getFgSourcePath()}) {
                Bitmap part = layer == null ? matted : BitmapFactory.decodeFile(layer);
                if (part != null) {
                    // Each layer is scaled to fill the matted picture's full size, whatever its
                    // own size.
                    canvas.drawBitmap(part, null, frame, null);
                }
            }
            File file = new File(PathUtils.getRootDir(getApplication()), "image/crop/" + System.currentTimeMillis() + "_mt.png");
            // A return value of 0 from PngUtil counts as a successful write.
            resultUri.postValue(PngUtil.savePngFromBitmap(file.getPath(), result) == 0 ? Uri.fromFile(file) : null);
        });
    }
}
