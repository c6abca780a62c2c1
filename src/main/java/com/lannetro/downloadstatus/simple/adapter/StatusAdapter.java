/*
 * Shows StatusHistory rows as thumbnails in a RecyclerView and loads each image with Glide. A save
 * button appears only when a listener was given and the row's download status isn't 4. A click
 * hands the row and its current position to that listener.
 */
package com.lannetro.downloadstatus.simple.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The grid of statuses: a thumbnail each, with a save button while the status isn't saved yet.
 */
public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.Holder> {
    public interface OnSaveListener {
        void onSave(StatusHistory history, int position);
    }

    private final List<StatusHistory> items = new ArrayList<>();
    private final OnSaveListener listener;

    public StatusAdapter(OnSaveListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the whole list with the given one, where null just clears it, and redraws every
     * row.
     */
    public void setItems(List<StatusHistory> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy; changes made through it show only after a notify
     * call.
     */
    public List<StatusHistory> getItems() {
        return items;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.status_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        StatusHistory history = items.get(position);
        // Thumbnail choice: a row with status 4 or no icon uses its icon if the source path starts
        // with 'http', and the source path itself otherwise; any other row uses its icon. Example:
        // status 4 with source '/sd/a.mp4' loads '/sd/a.mp4', while status 4 with an http source
        // loads the icon, which may be null.
        String path = history.getDownloadStatus() == 4 || history.getIconPath() == null
                ? (history.getSourcePath() != null && history.getSourcePath().startsWith("http") ? history.getIconPath() : history.getSourcePath())
                : history.getIconPath();
        Glide.with(holder.thumb).load(path).into(holder.thumb);
        holder.save.setVisibility(listener != null && history.getDownloadStatus() != 4 ? View.VISIBLE : View.GONE);
        // The position is read at click time because rows may have shifted since binding. When
        // listener is null the button is GONE, so this is never reached.
        holder.save.setOnClickListener(v -> listener.onSave(history, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumb;
        final TextView save;

        Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.status_thumb);
            save = view.findViewById(R.id.status_save);
        }
    }
}
