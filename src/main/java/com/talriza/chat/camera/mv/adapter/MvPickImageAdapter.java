/*
 * Shows the MV template's slot configs as square tiles imageSize pixels wide. Each filled slot's
 * picture loads from its file; an empty slot gets no drawable; the selected tile is flagged. A
 * picked picture fills the selected slot through addMedia or addMediaConfig, after which the
 * selection jumps to the first slot still without media. Taps only pass the tapped position to the
 * listener, which decides what to select. The list given to the constructor is kept and changed in
 * place by setMediaList and addMediaConfig.
 */
package com.talriza.chat.camera.mv.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannetro.lite.R;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.mv.bean.MvMediaConfig;
import com.talriza.chat.common.helper.BaseHostHelper;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;

import java.io.File;
import java.util.List;

/**
 * The MV template's slots in the picker's bottom strip: each shows its picture (once filled); the
 * selected slot is the one the next picture fills.
 */
public class MvPickImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MvMediaConfig> mediaList;
    private final int imageSize;
    /**
     * Index of the slot the next picture fills. It starts at 0, and callers must keep it inside
     * the list.
     */
    private int selectPosition;
    private BaseHostHelper.OnItemClickListener listener;

    public MvPickImageAdapter(Context context, List<MvMediaConfig> mediaList, int imageSize) {
        this.context = context;
        this.mediaList = mediaList;
        this.imageSize = imageSize;
    }

    public MvMediaConfig getInfo(int position) {
        return mediaList.get(position);
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    public MvMediaConfig getSelectInfo() {
        // Null when the selection lies past the end of the list, for example an empty list with
        // selection 0.
        return selectPosition < mediaList.size() ? mediaList.get(selectPosition) : null;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    public void setMediaList(List<MvMediaConfig> list) {
        // The list object from the constructor is emptied and refilled, not swapped for the
        // argument.
        mediaList.clear();
        mediaList.addAll(list);
        notifyDataSetChanged();
    }

    /** Fills the selected slot with the picture at uri. */
    public void addMedia(Uri uri) {
        MediaInfo mediaInfo = new MediaInfo();
        // Only the uri's path is kept, and onBindViewHolder later loads it with new
        // File(filePath), so the uri must name a file.
        mediaInfo.filePath = uri.getPath();
        MvMediaConfig config = getSelectInfo();
        config.setMediaInfo(mediaInfo);
        config.setImageInfo(new ImageInfo(mediaInfo));
        addMediaConfig(config);
    }

    /** The filled config takes the selected slot's place; the selection moves to the first empty slot. */
    public void addMediaConfig(MvMediaConfig config) {
        mediaList.set(selectPosition, config);
        // Example: slots [filled, empty, empty] with selection 0. The config goes into slot 0 and
        // the selection moves to 1. When no slot is empty, the selection stays where it was.
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).getMediaInfo() == null) {
                selectPosition = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListner(BaseHostHelper.OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.image_select_item, parent, false);
        item.setLayoutParams(new RecyclerView.LayoutParams(imageSize, imageSize));
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MediaInfo mediaInfo = mediaList.get(position).getMediaInfo();
        ImageView image = holder.itemView.findViewById(R.id.image_thumb);
        // Marks the tile of the slot the next picture goes into.
        image.setSelected(position == selectPosition);
        if (mediaInfo == null) {
            image.setImageDrawable(null);
        } else {
            Glide.with(image).load(new File(mediaInfo.filePath)).into(image);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at click time, so it stays right after the list shifts
                // without a rebind.
                listener.onItemClick(v, holder.getBindingAdapterPosition());
            }
        });
    }
}
