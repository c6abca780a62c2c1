/*
 * Binds a list of tab beans to RecyclerView rows that show each tab title, coloring the selected
 * row with one color and every other row with another. Selection is a single index:
 * setSelectPosition refreshes only the old and new rows, while resetSelectPosition changes the
 * index without refreshing, for callers that will rebind the list themselves. Row clicks are
 * forwarded, with the bound position, to the click listener held by the base helper.
 */
package com.galviza.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galviza.recommend.R;
import com.galviza.recommend.bean.TabBean;
import com.talriza.chat.common.helper.BaseHostHelper;

import java.util.List;

/**
 * 推荐模块，tab列表适配器
 */
public class RecommendTabAdapter extends BaseHostHelper<RecommendTabAdapter.RecommendTabViewHolder, List<TabBean>, BaseHostHelper.OnItemClickListener> {
    /**
     * Index of the highlighted tab. It is 0 by default, so the first tab is highlighted before any
     * selection, and no range check is made when it is set.
     */
    private int selectPosition = 0;

    public int getSelectPosition() {
        return selectPosition;
    }

    // 重置选中位置，不刷新列表
    public void resetSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        int lastPos = this.selectPosition;
        this.selectPosition = selectPosition;
        // The old row is refreshed only if it differs and still lies inside the current data. For
        // example, moving from 2 to 0 on a list of 5 rebinds rows 2 and 0, while the new row is
        // notified even when it is unchanged.
        if (lastPos != selectPosition&&lastPos>=0&&lastPos<getItemCount()) {
            notifyItemChanged(lastPos);
        }
        notifyItemChanged(selectPosition);
    }

    @Override
    public void onBindViewHolder(RecommendTabViewHolder holder, int position) {
        TabBean tabBean = getData().get(position);
        holder.textView.setText(tabBean.getTab_title());
        if (position==selectPosition) {
            holder.textView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.textView.getContext(), R.color.color_fe712a));
        } else {
            holder.textView.setTextColor(androidx.core.content.ContextCompat.getColor(holder.textView.getContext(), R.color.color_333333));
        }
        // The listener field is read at click time, not at bind time, so a listener set later
        // still receives clicks; the position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener(v -> {
            if (mItemClickListner != null) {
                mItemClickListner.onItemClick(v, position);
            }
        });
    }

    @Override
    public RecommendTabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View contentView = layoutInflater.inflate(R.layout.fragment_recommend_tab_view, parent, false);
        return new RecommendTabViewHolder(contentView);
    }

    @Override
    public int getItemCount() {
        // A null data list counts as zero rows, so the list shows empty instead of throwing.
        return getData() == null ? 0 : getData().size();
    }

    public static class RecommendTabViewHolder extends RecyclerView.ViewHolder {

        TextView textView;

        public RecommendTabViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tab_text);
        }
    }
}
