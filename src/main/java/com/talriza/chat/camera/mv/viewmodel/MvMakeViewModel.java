/*
 * Holds the state of making an MV from a template and tells the screen what to do through
 * live-data events. setMvInfo fetches the template through the routed IMvService on a background
 * thread, reads its data.json and sourceInfo.json to size the slots, and then publishes the
 * template. Pictures reach slots through selectImage followed by onImagePicked, or through
 * loadImage into the first empty slot. post passes the filled paths, plus an optional text picture
 * from applyText, to the next screen only when no slot is empty. The images array and slot sizes
 * are shared by the worker and the main thread and are accessed under this object's lock.
 */
package com.talriza.chat.camera.mv.viewmodel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.create.mv.service.MvTemplateDownloader;
import com.talriza.chat.VshowApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Making an MV from a template: the template is fetched and unpacked, its picture slots (the
 * image assets that sourceInfo.json maps to picked pictures) are filled one by one, a text can be
 * laid on, and the filled pictures go on to the post screen.
 */
public class MvMakeViewModel extends ViewModel {
    /**
     * Static, so one thread serves every instance. Template fetches and picture loads run in the
     * order they are submitted.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private final MutableLiveData<Boolean> saveFlag = new MutableLiveData<>(true);
    private final MutableLiveData<Integer> selectImageEvent = new MutableLiveData<>();
    private final MutableLiveData<List<String>> postEvent = new MutableLiveData<>();
    private final MutableLiveData<List<String>> imageListData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> backEvent = new MutableLiveData<>();
    private final MutableLiveData<String> textEvent = new MutableLiveData<>();
    private final MutableLiveData<MvDetailInfo> templateData = new MutableLiveData<>();

    private MvDetailInfo mvInfo;
    /**
     * Used until data.json supplies w and h. readSlots also pads slot sizes with these values for
     * slot indexes that no asset maps to.
     */
    private int videoWidth = 544;
    private int videoHeight = 960;
    /** Each slot's picture size, in slot order. */
    private final List<int[]> slotSizes = new ArrayList<>();
    /**
     * One path per slot, null while the slot is empty. The array starts empty, so no slot can be
     * filled before readSlots sizes it.
     */
    private String[] images = new String[0];
    /**
     * -1 means no slot is waiting for a picture.
     */
    private int selectingSlot = -1;
    private String textImage;

    public LiveData<Boolean> getSaveFlag() {
        return saveFlag;
    }

    public LiveData<Integer> getSelectImageEvent() {
        return selectImageEvent;
    }

    public LiveData<List<String>> getPostEvent() {
        return postEvent;
    }

    public LiveData<List<String>> getImageListData() {
        return imageListData;
    }

    public LiveData<Boolean> getBackEvent() {
        return backEvent;
    }

    public LiveData<String> getTextEvent() {
        return textEvent;
    }

    /** The template once it is on the device (resPath set); null when it could not be fetched. */
    public LiveData<MvDetailInfo> getTemplateData() {
        return templateData;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setSaveFlag(boolean save) {
        saveFlag.setValue(save);
    }

    public void setMvInfo(MvDetailInfo info) {
        mvInfo = info;
        if (info == null) {
            return;
        }
        WORKER.execute(() -> {
            try {
                IMvService service = (IMvService) ARouter.getInstance().build("/create/mv/service").navigation();
                MvDetailInfo template = MvTemplateDownloader.download(service, info);
                // Slots are read before the template is posted, so observers of templateData
                // already see the slot count.
                readSlots(template.getResPath());
                templateData.postValue(template);
            } catch (Exception e) {
                // Any failure in the download, a missing file or bad JSON publishes null.
                templateData.postValue(null);
            }
        });
    }

    private synchronized void readSlots(String folder) throws Exception {
        // Both files are read whole as UTF-8. A missing file throws here and ends up in
        // setMvInfo's catch.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(folder, "data.json").toPath()), "UTF-8"));
        videoWidth = data.optInt("w", videoWidth);
        videoHeight = data.optInt("h", videoHeight);
        JSONObject index = new JSONObject(new String(Files.readAllBytes(new File(folder, "sourceInfo.json").toPath()), "UTF-8"))
                .optJSONObject("sourceIndex");
        int slots = 0;
        JSONArray assets = data.optJSONArray("assets");
        slotSizes.clear();
        // Example: assets [img_0 300×400, bg, img_1 200×200] with sourceIndex {img_1: 0, img_0:
        // 1}. img_0 pads two entries and sets slot 1 to [300, 400]; bg is skipped; img_1 sets slot
        // 0 to [200, 200]. The result is two slots. A missing w or h becomes 0.
        for (int i = 0; assets != null && index != null && i < assets.length(); i++) {
            JSONObject asset = assets.getJSONObject(i);
            if (index.has(asset.optString("id"))) {
                int slot = index.getInt(asset.optString("id"));
                while (slotSizes.size() <= slot) {
                    slotSizes.add(new int[]{videoWidth, videoHeight});
                }
                slotSizes.set(slot, new int[]{asset.optInt("w"), asset.optInt("h")});
                slots = Math.max(slots, slot + 1);
            }
        }
        // Paths already placed in slots below the new count are kept, and new slots start null.
        images = Arrays.copyOf(images, slots);
        // postValue is needed because this runs on the worker thread.
        imageListData.postValue(filled());
    }

    /** The size a picture for the slot is cropped to. */
    public synchronized int[] getImageSize(Integer slot) {
        // Null for a null, negative or out-of-range slot, including every slot before the template
        // is read.
        return slot != null && slot >= 0 && slot < slotSizes.size() ? slotSizes.get(slot) : null;
    }

    public synchronized int getSlotCount() {
        return images.length;
    }

    /** The slot's picture, or null while it is empty. */
    public synchronized String getSlotImage(int slot) {
        return slot < images.length ? images[slot] : null;
    }

    /** The user wants to fill a slot: the screen opens the picker for it. */
    public void selectImage(int slot) {
        // Remembers the slot so the later onImagePicked knows where the picture goes. The event
        // carries the slot index for which the screen opens the picker.
        selectingSlot = slot;
        selectImageEvent.setValue(slot);
    }

    /** The picked and cropped picture of the slot being filled. */
    public synchronized void onImagePicked(String path) {
        // A result with no pending slot, or with a slot outside the current count, is dropped. The
        // pending slot is cleared either way, so a repeated result can't land in the same slot.
        if (selectingSlot >= 0 && selectingSlot < images.length) {
            images[selectingSlot] = path;
            imageListData.setValue(filled());
        }
        selectingSlot = -1;
    }

    /** A picture given from outside (shared into the app) fills the first empty slot. */
    public void loadImage(Uri uri, int width, int height, boolean fill) {
        WORKER.execute(() -> {
            try (InputStream in = VshowApplication.getInstance().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    return;
                }
                // Scaled to exactly width × height, so the aspect ratio is not kept.
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
                File file = new File(VshowApplication.getInstance().getCacheDir(), "mv_default_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                synchronized (this) {
                    // When every slot is already filled, the file is written but placed in no
                    // slot.
                    for (int i = 0; i < images.length; i++) {
                        if (images[i] == null) {
                            images[i] = file.getAbsolutePath();
                            break;
                        }
                    }
                    imageListData.postValue(filled());
                }
            } catch (Exception ignored) {
                // not readable: the slot stays empty
            }
        });
    }

    /**
     * Keeps slot order and skips empty slots, so the list is shorter than images exactly when some
     * slot is empty.
     */
    private List<String> filled() {
        List<String> list = new ArrayList<>();
        for (String image : images) {
            if (image != null) {
                list.add(image);
            }
        }
        return list;
    }

    public void enterText(String text) {
        textEvent.setValue(text);
    }

    /** Renders the text (white on clear, a strip across the screen's width) as the MV's text picture. */
    public void applyText(MvDetailInfo info, String text, int screenWidth, int screenHeight) {
        // Empty text clears any earlier text picture.
        if (text == null || text.isEmpty() || screenWidth <= 0) {
            textImage = null;
            return;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Example: screenWidth 1080 and screenHeight 1920 give a text size of 90 px and a 1080×192
        // strip. The baseline sits at 134.4, which is 70% of the strip height, and the text is
        // centred horizontally.
        paint.setTextSize(screenWidth / 12f);
        // At least 1, so createBitmap never gets a zero height when screenHeight is below 10.
        int height = Math.max(1, screenHeight / 10);
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, (screenWidth - paint.measureText(text)) / 2, height * 0.7f, paint);
        File file = new File(VshowApplication.getInstance().getCacheDir(), "mv_text_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            textImage = file.getAbsolutePath();
        } catch (Exception e) {
            textImage = null;
        }
    }

    /** Goes on to the post screen once every slot has its picture (the text picture after them). */
    public synchronized boolean post() {
        List<String> list = filled();
        // Refuses while any slot is empty, and also when the template has no slots at all.
        if (list.size() < images.length || list.isEmpty()) {
            return false;
        }
        if (textImage != null) {
            // The text picture always comes after the slot pictures.
            list.add(textImage);
        }
        // setValue, so this must run on the main thread, as the next button's click does.
        postEvent.setValue(list);
        return true;
    }

    public void back() {
        backEvent.setValue(true);
    }
}
