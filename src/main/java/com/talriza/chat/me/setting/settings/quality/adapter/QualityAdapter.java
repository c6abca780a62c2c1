/*
 * Lists Quality rows for the quality screen and checks the row equal to ConfigManager's current
 * quality; a tap reports the row's position to one listener, and setData replaces the whole list.
 */
package com.talriza.chat.me.setting.settings.quality.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.config.video.quality.ConfigManager;
import com.talriza.chat.expose.recommend.bean.Quality;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the quality screen: title and description, the chosen one checked.
 */
public class QualityAdapter extends RecyclerView.Adapter<QualityAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Never null, since setData swaps a null list for an empty one.
     */
    private List<Quality> data = new ArrayList<>();
    private OnItemClickListener listener;

    public void setItemClickListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the held list itself, so a position from onItemClick indexes straight into it.
     */
    public List<Quality> getData() {
        return data;
    }

    public void setData(List<Quality> data) {
        // The list is kept as given, not copied, and every row is redrawn.
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.me_st_item_quality, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Quality quality = data.get(position);
        holder.title.setText(quality.getTitle());
        holder.desc.setText(quality.getDesc());
        // INVISIBLE rather than GONE keeps the check's space, so the row text stays in place when
        // the choice changes.
        holder.check.setVisibility(quality.equals(ConfigManager.getInstance().getQuality()) ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read at tap time, so a row that has moved since binding reports
                // its current place; during a layout change it can be RecyclerView.NO_POSITION,
                // which is -1.
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up a row's three views once, when the row is created.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView desc;
        final View check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_quality_title);
            desc = itemView.findViewById(R.id.tv_quality_desc);
            check = itemView.findViewById(R.id.iv_quality_check);
        }
    }
}
