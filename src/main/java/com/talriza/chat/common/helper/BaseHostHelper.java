package com.talriza.chat.common.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list adapter that holds its data D and one item click listener L.
 */
public abstract class BaseHostHelper<VH extends RecyclerView.ViewHolder, D, L extends BaseHostHelper.OnItemClickListener>
        extends RecyclerView.Adapter<VH> {
    private D data;
    protected L mItemClickListner;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemClickListner(L listener) {
        this.mItemClickListner = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }
}
