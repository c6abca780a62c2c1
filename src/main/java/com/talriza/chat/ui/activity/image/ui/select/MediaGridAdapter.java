/*
 * Keeps its own copy of the items and inflates the item layout the screen passes in. Glide loads
 * each thumbnail from the file path into the view with the given id. A picked item shows as the
 * selected state, and a tap hands its ImageInfo to the consumer. Because the layout and the
 * thumbnail id are constructor arguments, one adapter class serves several item layouts.
 */
package com.talriza.chat.ui.activity.image.ui.select;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The album's pictures and videos as a grid of thumbnails (the pickers and the upload album): a
 * tap hands the item to the screen.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ImageInfo> items = new ArrayList<>();
    private final int itemLayout;
    private final int thumbId;
    private final Consumer<ImageInfo> onPick;

    public MediaGridAdapter(int itemLayout, int thumbId, Consumer<ImageInfo> onPick) {
        this.itemLayout = itemLayout;
        this.thumbId = thumbId;
        this.onPick = onPick;
    }

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list only
     * show after another setItems. A null list empties the grid, and the whole grid is redrawn.
     */
    public void setItems(List<ImageInfo> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(itemLayout, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough; the holder caches no
        // views, and the thumbnail is found again on every bind.
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageInfo info = items.get(position);
        ImageView thumb = holder.itemView.findViewById(thumbId);
        // Glide.with(view) ties the load to the view's host lifecycle. The path is read from
        // getMediaInfo() without a null check.
        Glide.with(thumb).load(info.getMediaInfo().filePath).into(thumb);
        // Holders are reused, so the selected state is set on every bind. Otherwise a recycled row
        // would keep the previous item's state.
        holder.itemView.setSelected(info.selected);
        // The listener is replaced on each bind and captures this position's item, so a recycled
        // row never reports the item it showed before.
        holder.itemView.setOnClickListener(v -> onPick.accept(info));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
