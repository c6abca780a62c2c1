/*
 * Reads device audio from MediaStore on an AsyncTask background thread, newest first by
 * date_added. Each row whose MIME type starts with "audio" (except audio/flac) becomes a
 * MediaEntity. Copies of the growing list go to a ResultListener on the UI thread through
 * publishProgress and onProgressUpdate, once per batch of 20 and once at the end. The listener has
 * to be set with setOnResProgressListener before updates arrive, because updates delivered while
 * it is null are dropped. MediaEntity is also a Gson-mapped music bean that compares equal by
 * music_id, falling back to path. checkIsMusic is a separate duration-and-size test.
 */
package com.talriza.chat.camera.recorder.common.util;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class MusicQuery extends AsyncTask<Void, ArrayList<MusicQuery.MediaEntity>, Void> {
    private static final String TAG = "MusicQuery";

    /**
     * Used only to reach the content resolver in doInBackground.
     */
    private Context context;

    /**
     * Read on the UI thread in onProgressUpdate. While null, published results are discarded.
     */
    private ResultListener listener;

    public interface ResultListener {
        void onResult(ArrayList<MediaEntity> arrayList);
    }

    public MusicQuery(Context context) {
        this.context = context;
    }

    /**
     * The copy keeps the listener's list separate from the one the background loop keeps filling.
     * A null list, which only happens when the query fails before the list exists, is forwarded as
     * null.
     */
    private void publishRes(ArrayList<MediaEntity> arrayList) {
        publishProgress(arrayList == null ? null : new ArrayList<>(arrayList));
    }

    public void setOnResProgressListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    @Override // android.os.AsyncTask
    protected Void doInBackground(Void... voidArr) {
        Cursor cursorQuery = null;
        ArrayList<MediaEntity> arrayList = null;
        try {
            cursorQuery = this.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "title", "_display_name", "duration", "artist", "_data", "_size", "mime_type"}, null, null, "date_added DESC");
            cursorQuery.getCount();
            arrayList = new ArrayList<>();
            while (cursorQuery.moveToNext()) {
                String string = cursorQuery.getString(cursorQuery.getColumnIndex("mime_type"));
                // Keeps a row only when its MIME type is non-empty, starts with "audio" and is not
                // exactly "audio/flac". For example, "audio/mpeg" is kept, while "audio/flac" and
                // "video/mp4" are skipped.
                if (!TextUtils.isEmpty(string) && string.startsWith("audio") && !string.equals("audio/flac")) {
                    MediaEntity mediaEntity = new MediaEntity();
                    mediaEntity.id = cursorQuery.getInt(cursorQuery.getColumnIndex("_id"));
                    mediaEntity.title = cursorQuery.getString(cursorQuery.getColumnIndex("title"));
                    mediaEntity.display_name = cursorQuery.getString(cursorQuery.getColumnIndex("_display_name"));
                    mediaEntity.duration = cursorQuery.getInt(cursorQuery.getColumnIndex("duration"));
                    mediaEntity.size = cursorQuery.getLong(cursorQuery.getColumnIndex("_size"));
                    mediaEntity.artist = cursorQuery.getString(cursorQuery.getColumnIndex("artist"));
                    mediaEntity.path = cursorQuery.getString(cursorQuery.getColumnIndex("_data"));
                    // Falls back to the file name when the display name is missing and the file
                    // exists on disk. A row that still has no name is not added.
                    if (mediaEntity.display_name == null && mediaEntity.path != null) {
                        File file = new File(mediaEntity.path);
                        if (file.exists()) {
                            mediaEntity.display_name = file.getName();
                        }
                    }
                    if (mediaEntity.display_name != null) {
                        arrayList.add(mediaEntity);
                    }
                    // A copy of the growing list is published each time, so the listener gets the
                    // cumulative list, not a delta. A dropped row also reaches this check, so an
                    // empty list or an unchanged multiple of 20 can be published again.
                    if (arrayList.size() % 20 == 0) {
                        publishRes(arrayList);
                    }
                }
            }
        } catch (Exception unused) {
            // a failed query publishes null, a failed row publishes what was collected so far
        } finally {
            if (cursorQuery != null) {
                cursorQuery.close();
            }
        }
        // This final publish always happens, even right after a batch publish. With 40 kept rows,
        // the listener receives the list at 20, at 40, and the same 40 again here.
        publishRes(arrayList);
        return null;
    }

    @Override // android.os.AsyncTask
    protected void onProgressUpdate(ArrayList<MediaEntity>... arrayListArr) {
        super.onProgressUpdate(arrayListArr);
        // Only the first published list is used, because publishRes always passes exactly one
        // argument.
        ArrayList<MediaEntity> arrayList = arrayListArr == null ? null : arrayListArr[0];
        ResultListener resultListener = this.listener;
        if (resultListener != null) {
            resultListener.onResult(arrayList);
        }
    }

    @Keep
    public static class MediaEntity implements Serializable {
        private static final long serialVersionUID = 1;
        public String albums;

        /**
         * Per Gson's SerializedName, the value is the name written on serialization, and the
         * alternate names are also accepted when reading. So artist is written as "author_id" and
         * read from "author_id" or "author".
         */
        @com.google.gson.annotations.SerializedName(alternate = {"author"}, value = "author_id")
        public String artist;
        public String avatarPath;

        @com.google.gson.annotations.SerializedName(alternate = {"pictureUrl"}, value = "picture_url")
        public String avatarUrl;
        /**
         * 1 means collected and 2 means not collected, as written by setCollect. The initial 0
         * also makes isCollect false.
         */
        private int collect_status;
        public long created_time;
        public String display_name;
        public int download_progress;

        @com.google.gson.annotations.SerializedName("duration")
        public int duration;
        public String edit_status;
        public int hot;
        public int id;
        public boolean isDownloading;
        public boolean isExpand;
        public boolean is_playing;
        public boolean is_subscribeing;

        @com.google.gson.annotations.SerializedName(alternate = {"logoUrl"}, value = "logo_url")
        public String logo_url;
        public long mDownloadTime;

        @com.google.gson.annotations.SerializedName("music_url")
        public String musicUrl;

        @com.google.gson.annotations.SerializedName(alternate = {"music_id"}, value = "musicId")
        public String music_id;

        @com.google.gson.annotations.SerializedName(alternate = {"music_join_num"}, value = "musicJoinNum")
        public int music_join_num;
        public String music_source;

        @com.google.gson.annotations.SerializedName(alternate = {"music_type"}, value = "musicType")
        public String music_type;

        @com.google.gson.annotations.SerializedName("music_view_num")
        public int music_view_num;
        public String path;
        public int position;
        public String singer;
        public long size;
        public String source;

        @com.google.gson.annotations.SerializedName("subscribe_id")
        public String subscribe_id;

        @com.google.gson.annotations.SerializedName("title")
        public String title;
        public String video_id;
        public int logMusicCategory = -2;
        public float lastStartCal = -1.0f;

        public void flipPlayStatus() {
            this.is_playing = !this.is_playing;
        }

        public void setCollect(boolean z) {
            this.collect_status = z ? 1 : 2;
        }

        @Override // java.lang.Object
        public int hashCode() {
            return this.music_id.hashCode();
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (!(obj instanceof MediaEntity)) {
                return false;
            }
            if (!TextUtils.isEmpty(this.music_id) && !TextUtils.isEmpty(((MediaEntity) obj).music_id)) {
                return this.music_id.equals(((MediaEntity) obj).music_id);
            }
            if (!TextUtils.isEmpty(this.path) && !TextUtils.isEmpty(((MediaEntity) obj).path)) {
                return this.path.equals(((MediaEntity) obj).path);
            }
            return false;
        }

        public boolean isCollect() {
            return this.collect_status == 1;
        }
    }

    /**
     * Treats i as milliseconds and j as bytes, with 1048576 being 1 MiB. It requires the
     * minutes-within-the-hour to be non-zero or the seconds part to exceed 30, and the size to
     * exceed 1 MiB. For example, 95000 gives 1 min 35 s and passes for a large enough file. 25000
     * gives 0 min 25 s and fails, and 3600000 gives 60 min with 60 % 60 == 0 and 0 s, so it also
     * fails.
     */
    public static boolean checkIsMusic(int i, long j) {
        if (i <= 0 || j <= 0) {
            return false;
        }
        int i2 = i / 1000;
        int i3 = i2 / 60;
        int i4 = i2 % 60;
        return (i3 % 60 > 0 || i4 > 30) && j > 1048576;
    }
}
