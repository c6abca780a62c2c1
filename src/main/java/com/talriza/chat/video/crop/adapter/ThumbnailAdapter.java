/*
 * Adapter for a strip of perScreen fixed-size ImageViews, each showing a frame decoded from the
 * first clip in the list. Position p takes the frame at p/perScreen of that clip's duration, so
 * the frames cover the clip evenly from its start. Each bind decodes on the calling thread with
 * its own MediaMetadataRetriever, and a failed decode leaves the view empty.
 */
package com.talriza.chat.video.crop.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talriza.chat.video.crop.bean.CropClipInfo;

import java.util.List;

/**
 * The trim screen's strip of frames: each clip's length spread over perScreen thumbnails of
 * itemWidth×height, each the frame at its time.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CropClipInfo> clips;
    private final int perScreen;
    private final int itemWidth;
    private final int height;

    public ThumbnailAdapter(Context context, List<CropClipInfo> clips, int perScreen, int itemWidth, int height,
                            RecyclerView recyclerView) {
        this.context = context;
        this.clips = clips;
        this.perScreen = perScreen;
        this.itemWidth = itemWidth;
        this.height = height;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Fixed item size keeps the strip exactly perScreen × itemWidth wide, the same width
        // TimelineBarView computes as item count times itemWidth.
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, height));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only the first clip is read, so every position samples that same clip.
        CropClipInfo clip = clips.get(0);
        // Converts ms to µs for getFrameAtTime, multiplying before dividing to keep precision. For
        // example, 10 000 ms with perScreen 10 at position 3 gives 3 000 000 µs.
        long timeUs = clip.getDuration() * 1000 * position / perScreen;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            retriever.setDataSource(clip.getPath());
            // With only a time given, getFrameAtTime returns a sync frame near that time, not
            // necessarily the exact frame.
            frame = retriever.getFrameAtTime(timeUs);
        } catch (Exception ignored) {
            // no frame: an empty thumbnail
        } finally {
            try {
                // Released in finally so each bind frees its retriever even when decoding fails.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        ((ImageView) holder.itemView).setImageBitmap(frame);
    }

    @Override
    public int getItemCount() {
        // No clips gives an empty strip; otherwise there are always perScreen items, whatever the
        // clip's length.
        return clips == null || clips.isEmpty() ? 0 : perScreen;
    }
}
