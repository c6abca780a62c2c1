/*
 * Reads MediaStore on one shared background thread and posts the results into LiveData that the
 * pickers observe. Picks, counts and publish results are set with setValue, so those calls must
 * come from the main thread. The picks live in the selected list. selectImage and unselectImage
 * keep the picture and video counts in step with that list. publishPictures turns the picked
 * pictures into a zipped photo upload, and onMediaCropped turns one cropped picture or video into
 * an upload. Both end in publishInfo.
 */
package com.talriza.chat.ui.activity.image.ui.viewmodel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.galviza.Clip;
import com.galviza.mobileffmpeg.Transcoder;
import com.lannetro.common.video.AfPhotoInfo;
import com.lannetro.common.video.AfUploadVideoInfo;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.common.utils.FileUtils;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.bean.ImageSelectEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device's album as the pickers show it: pictures and videos from MediaStore (newest first)
 * and their albums, what the user picked, and the upload that a pick turns into.
 */
public class ImageSelectViewModel extends ViewModel {

    /**
     * A single static thread serves every instance, so loads run one at a time in the order they
     * were asked for. A queued load still runs after its view model is cleared.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final MutableLiveData<List<ImageInfo>> imageList = new MutableLiveData<>();
    private final MutableLiveData<List<ImageInfo>> videoList = new MutableLiveData<>();
    private final MutableLiveData<List<String>> albums = new MutableLiveData<>();
    private final MutableLiveData<ImageInfo> image = new MutableLiveData<>();
    private final MutableLiveData<ImageSelectEvent> selectedImage = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<Clip>> clips = new MutableLiveData<>();
    private final MutableLiveData<AfUploadVideoInfo> publishInfo = new MutableLiveData<>();
    /**
     * The counts start at 0, so observers get a value before any pick.
     */
    private final MutableLiveData<Integer> picCount = new MutableLiveData<>(0);
    private final MutableLiveData<Integer> videoCount = new MutableLiveData<>(0);
    /**
     * Holds the picks in the order they were first picked. Duplicates are compared by identity,
     * since ImageInfo does not override equals.
     */
    private final List<ImageInfo> selected = new ArrayList<>();
    /**
     * The field is volatile because LOADER writes it and isMediaLoaded reads it from another
     * thread. It is set when any image or video load ends, even one that found nothing or failed.
     */
    private volatile boolean mediaLoaded;

    public LiveData<List<ImageInfo>> getImageListLiveData() {
        return imageList;
    }

    public LiveData<List<ImageInfo>> getVideoListLiveData() {
        return videoList;
    }

    public LiveData<List<String>> getAlbumsLiveData() {
        return albums;
    }

    /** The picture or video picked last. */
    public LiveData<ImageInfo> getImageLiveData() {
        return image;
    }

    public LiveData<ImageSelectEvent> getSelectedImageLiveData() {
        return selectedImage;
    }

    public LiveData<ArrayList<Clip>> getClipsLiveData() {
        return clips;
    }

    /** The upload made of the picks, once the user goes on to publish. */
    public LiveData<AfUploadVideoInfo> getPublishInfo() {
        return publishInfo;
    }

    public LiveData<Integer> getPicCount() {
        return picCount;
    }

    public LiveData<Integer> getVideoCount() {
        return videoCount;
    }

    public boolean isMediaLoaded() {
        return mediaLoaded;
    }

    /** Reads the pictures when the storage permission is granted; an empty list otherwise. */
    public void loadImages(Context context, boolean granted) {
        load(context, granted, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageList);
    }

    public void loadVideos(Context context, boolean granted) {
        load(context, granted, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoList);
    }

    /** The names of the albums (buckets) that hold pictures or videos. */
    public void loadAlbums(Context context, boolean granted) {
        // Without the permission, an empty list is posted at once so observers still get a value.
        if (!granted) {
            albums.postValue(new ArrayList<>());
            return;
        }
        // The application context is used so the queued task does not keep the activity alive.
        Context app = context.getApplicationContext();
        LOADER.execute(() -> {
            // The set drops repeated names and keeps first-seen order. Example: picture rows
            // Camera, Camera, Screenshots, then video rows Camera, Movies, give Camera,
            // Screenshots, Movies.
            Set<String> names = new LinkedHashSet<>();
            for (Uri uri : new Uri[]{MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI}) {
                try (Cursor cursor = app.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.BUCKET_DISPLAY_NAME}, null, null,
                        MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                    while (cursor != null && cursor.moveToNext()) {
                        if (cursor.getString(0) != null) {
                            names.add(cursor.getString(0));
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            // The list is posted after both queries, even if one of them threw, so it may hold
            // only one kind's albums.
            albums.postValue(new ArrayList<>(names));
        });
    }

    private void load(Context context, boolean granted, Uri uri, MutableLiveData<List<ImageInfo>> into) {
        if (!granted) {
            into.postValue(new ArrayList<>());
            return;
        }
        Context app = context.getApplicationContext();
        LOADER.execute(() -> {
            List<ImageInfo> list = new ArrayList<>();
            // The column order matches the indexes read below: 0 is the path, 1 the MIME type and
            // 2 the duration.
            String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DURATION};
            try (Cursor cursor = app.getContentResolver().query(uri, columns, null, null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    MediaInfo media = new MediaInfo();
                    media.filePath = cursor.getString(0);
                    media.mimeType = cursor.getString(1);
                    media.duration = cursor.getInt(2);
                    // A row is skipped if its path is null or its file is no longer on disk, so
                    // the grid only holds files that exist when the album is read.
                    if (media.filePath != null && new File(media.filePath).exists()) {
                        list.add(new ImageInfo(media));
                    }
                }
            } catch (Exception ignored) {
                // no album to read: nothing to show
            }
            // The flag is set even when the query threw. It means a load has finished, not that
            // any media was found.
            mediaLoaded = true;
            // postValue is used because this runs on LOADER; observers receive the list on the
            // main thread.
            into.postValue(list);
        });
    }

    public void selectImage(ImageInfo info) {
        if (info == null) {
            return;
        }
        // This marks the ImageInfo object itself, so every list holding it shows it as picked on
        // its next bind.
        info.selected = true;
        // A second tap on the same object does not add it again, but it still re-emits image and
        // selectedImage.
        if (!selected.contains(info)) {
            selected.add(info);
        }
        // The counts are updated before the pick is emitted, so observers of the pick already see
        // the new counts.
        updateCounts();
        image.setValue(info);
        // A new event object is made each time, so observers get a fresh value even when the same
        // picture is picked again.
        selectedImage.setValue(new ImageSelectEvent(info));
    }

    public void unselectImage(ImageInfo info) {
        if (info == null) {
            return;
        }
        info.selected = false;
        // An item that is not among the picks only has its flag cleared, and the counts stay the
        // same.
        selected.remove(info);
        updateCounts();
    }

    /**
     * The whole pick list is recounted each time. Example: picks of jpg, mp4 and png MIME types
     * give 2 pictures and 1 video.
     */
    private void updateCounts() {
        int pics = 0;
        int videos = 0;
        for (ImageInfo info : selected) {
            if (isVideo(info.getMediaInfo())) {
                videos++;
            } else {
                pics++;
            }
        }
        picCount.setValue(pics);
        videoCount.setValue(videos);
    }

    private static boolean isVideo(MediaInfo media) {
        // Anything not starting with "video", including a null MIME type, counts as a picture.
        return media != null && media.mimeType != null && media.mimeType.startsWith("video");
    }

    /** Publishes the picked pictures as one photo creation. */
    public void publishPictures(Context context) {
        List<AfPhotoInfo> photos = new ArrayList<>();
        // Picked videos are skipped; only pictures go into the photo creation.
        for (ImageInfo info : selected) {
            MediaInfo media = info.getMediaInfo();
            if (!isVideo(media)) {
                photos.add(photoOf(media.filePath));
            }
        }
        // With no pictures picked, nothing is emitted and publishInfo keeps its old value.
        if (photos.isEmpty()) {
            return;
        }
        AfUploadVideoInfo upload = new AfUploadVideoInfo();
        upload.creationType = AfUploadVideoInfo.CREATION_TYPE_PHOTO;
        upload.setPhotoInfoList(photos);
        // The first picked picture serves as the creation's cover.
        upload.picFile = photos.get(0).getPath();
        // videoFile holds the path of the zip of all the pictures. If zipping fails it is null,
        // and the upload is still emitted.
        upload.videoFile = zipPhotos(context, photos);
        publishInfo.setValue(upload);
    }

    /**
     * A picture or video came back from its crop screen: it becomes the creation to publish (a
     * video's chosen range, cut out as the trim screen's own cut does, with a cover taken at its
     * start).
     */
    public void onMediaCropped(MediaInfo media) {
        if (media == null || media.filePath == null) {
            return;
        }
        AfUploadVideoInfo upload = new AfUploadVideoInfo();
        if (isVideo(media)) {
            upload.creationType = AfUploadVideoInfo.CREATION_TYPE_VIDEO;
            upload.time = media.duration;
            upload.picFile = coverOf(media);
            // the cut below is padded to exactly 540x960
            upload.width = 540;
            upload.height = 960;
            // The current time in milliseconds names the cut, so repeated crops get different
            // files.
            String cut = FileUtils.VIDEO_CACHE_DIR + System.currentTimeMillis() + ".mp4";
            // Start and length are turned from milliseconds to whole seconds by rounding. Example:
            // startTime 2500 gives 3, and duration 10400 gives 10.
            Transcoder.cropVideo(media.filePath, 540, 960, 0, 1.0f, Math.round(media.startTime / 1000f),
                    Math.round(media.duration / 1000f), cut, null, (rc, output) -> {
                        // Only a return code of 0 publishes the upload; on any other code nothing
                        // is posted. postValue is used because the callback may arrive off the
                        // main thread.
                        if (rc == 0) {
                            upload.videoFile = cut;
                            publishInfo.postValue(upload);
                        }
                    });
        } else {
            List<AfPhotoInfo> photos = new ArrayList<>();
            photos.add(photoOf(media.filePath));
            upload.creationType = AfUploadVideoInfo.CREATION_TYPE_PHOTO;
            upload.setPhotoInfoList(photos);
            upload.picFile = media.filePath;
            // A single picture is not zipped; its own file serves as both the cover and the upload
            // file.
            upload.videoFile = media.filePath;
            publishInfo.setValue(upload);
        }
    }

    private static AfPhotoInfo photoOf(String path) {
        AfPhotoInfo photo = new AfPhotoInfo();
        photo.setPath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the picture's size is read, so no pixels are decoded
        // just to get the width and height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        photo.setWidth(options.outWidth);
        photo.setHeight(options.outHeight);
        photo.setMd5(com.talriza.chat.net.UseOkHttp.getFileMD5(new File(path)));
        return photo;
    }

    /** The pictures of a photo creation go up as one zip (the album upload). */
    private static String zipPhotos(Context context, List<AfPhotoInfo> photos) {
        // The file sits in the app's cache directory, with the current time in its name to keep it
        // unique.
        File zip = new File(context.getCacheDir(), "album_" + System.currentTimeMillis() + ".zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
            for (int i = 0; i < photos.size(); i++) {
                File file = new File(photos.get(i).getPath());
                // The index prefix keeps the entries ordered and unique when two pictures share a
                // file name, for example 0_a.jpg and 1_a.jpg.
                out.putNextEntry(new java.util.zip.ZipEntry(i + "_" + file.getName()));
                java.nio.file.Files.copy(file.toPath(), out);
                out.closeEntry();
            }
        } catch (Exception e) {
            return null;
        }
        return zip.getAbsolutePath();
    }

    private static String coverOf(MediaInfo media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.filePath);
            // getFrameAtTime takes microseconds, so the start in milliseconds is multiplied by
            // 1000. Example: 1500 ms becomes 1,500,000 µs.
            Bitmap frame = retriever.getFrameAtTime(media.startTime * 1000);
            if (frame == null) {
                return null;
            }
            File cover = new File(FileUtils.VIDEO_CACHE_DIR + System.currentTimeMillis() + ".cover.jpg");
            try (FileOutputStream out = new FileOutputStream(cover)) {
                // The frame is saved as a JPEG at quality 90.
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return cover.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // The retriever is released on every path. Errors from release are ignored, so they
            // cannot replace the cover path already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
