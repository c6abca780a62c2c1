package com.talriza.chat.camera.mv.selectmedia;

import android.app.Application;
import android.graphics.Bitmap;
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
 * The MV crop screen's work: a portrait slot's picture with the person cut out (to crop), and the
 * cropped picture saved as a PNG file.
 */
public class MvImageCropViewModel extends AndroidViewModel {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final MutableLiveData<ImageInfo> imageInfoData = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> bitmapData = new MutableLiveData<>();
    private final MutableLiveData<Uri> uriData = new MutableLiveData<>();

    public MvImageCropViewModel(@NonNull Application application) {
        super(application);
    }

    public LiveData<ImageInfo> getImageInfoData() {
        return imageInfoData;
    }

    public LiveData<Bitmap> getBitmapData() {
        return bitmapData;
    }

    public LiveData<Uri> getUriData() {
        return uriData;
    }

    /** The picture at the slot's size, matted when the matting works; then the picture is ready to crop. */
    public void loadImage(MvMediaConfig config, ImageInfo info) {
        WORKER.execute(() -> {
            Bitmap source = BitmapUtil.cropBitmapFromFile(new File(info.getMediaInfo().filePath), config.getW(), config.getH());
            Bitmap matted = ImageMattingUtil.mattingProcess(getApplication(), source);
            bitmapData.postValue(matted != null ? matted : source);
            imageInfoData.postValue(info);
        });
    }

    /** Saves the cropped picture (PNG keeps a matted picture's transparency); null when it can't be written. */
    public void processBitmap(Bitmap bitmap) {
        WORKER.execute(() -> {
            File file = new File(PathUtils.getRootDir(getApplication()), "image/crop/" + System.currentTimeMillis() + "_mv.png");
            uriData.postValue(PngUtil.savePngFromBitmap(file.getPath(), bitmap) == 0 ? Uri.fromFile(file) : null);
        });
    }
}
