/*
 * Shows the first page of a hashtag's or duet's videos as a three-column grid and opens the player
 * on a tapped cover. loadVideos picks the request by type (2 for a duet, anything else for a
 * hashtag) and asks for page 1 in the subclass's orderType. It passes the result to show, which
 * replaces the list and redraws. open then hands the player the tapped video, the ids of all
 * loaded videos in order, and whether the server has more. A failed request reaches onError with
 * request code 73 for duets and 26 for hashtags.
 */
package com.talriza.chat.invest.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.me.bean.ProfileInfo;
import com.talriza.chat.net.UseOkHttp;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A hashtag's (type 0) or duet's (type 2) videos in one order, as a grid of covers with titles;
 * a tap opens the player on that video with the list.
 */
public abstract class InvestVideoFragment extends Fragment {
    private static final int COLUMNS = 3;
    private final List<AfVideoInfo> videos = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();
    /**
     * Whether the server reported a further page; show sets it, and open forwards it unchanged to
     * the player.
     */
    private boolean hasMore;

    /** The server's order_type of the list: 0 most liked first, 1 newest first. */
    protected abstract int orderType();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new GridLayoutManager(inflater.getContext(), COLUMNS));
        list.setAdapter(adapter);
        return list;
    }

    public void loadVideos(String duetId, String investId, int type) {
        UseOkHttp http = new UseOkHttp();
        if (type == 2) {
            // The duet reply is handled with no next-page flag, so a duet list always tells the
            // player there is no more.
            http.getDuetVideoList("", duetId, 1, orderType(), list -> show(list, false),
                    (code, msg) -> onError(code, msg, 73));
        } else {
            http.getInvestVideoList(investId, 1, orderType(), response -> {
                List<AfVideoInfo> list = new ArrayList<>();
                if (response != null && response.getData() != null) {
                    for (ProfileInfo info : response.getData()) {
                        list.add(AfVideoInfo.getAfVideoInfo(info));
                    }
                }
                // A null response or null data yields an empty grid. hasMore stays false unless
                // isHasNext is exactly TRUE, so a null flag counts as no more.
                show(list, response != null && Boolean.TRUE.equals(response.isHasNext()));
            }, (code, msg) -> onError(code, msg, 26));
        }
    }

    private void show(List<AfVideoInfo> list, boolean more) {
        // Each load replaces the list rather than appending to it, since only page 1 is ever
        // requested.
        videos.clear();
        if (list != null) {
            videos.addAll(list);
        }
        hasMore = more;
        adapter.notifyDataSetChanged();
    }

    public boolean isEmptyData() {
        return videos.isEmpty();
    }

    /** A failed load leaves the list as it is. */
    public void onError(int errorCode, String message, int requestCode) {
    }

    private void open(int position) {
        ArrayList<String> ids = new ArrayList<>();
        for (AfVideoInfo video : videos) {
            ids.add(video.getCreationId());
        }
        // The ids list matches videos one for one, so the tapped video's index in ids equals
        // position.
        PlayVideoListActivity.startWithHasMore(getContext(), videos.get(position), ids, "InvestDetail", hasMore);
    }

    private static class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;

        VideoHolder(LinearLayout item) {
            super(item);
            cover = (ImageView) item.getChildAt(0);
            title = (TextView) item.getChildAt(1);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            // Each cell is a third of the screen width with a 3:4 cover; on a 1080 px wide screen
            // that is 360 x 480 px.
            int width = parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            ImageView cover = new ImageView(parent.getContext());
            cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            item.addView(cover, new LinearLayout.LayoutParams(width, width * 4 / 3));
            TextView title = new TextView(parent.getContext());
            title.setMaxLines(1);
            item.addView(title);
            return new VideoHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            AfVideoInfo video = videos.get(position);
            holder.title.setText(video.getTips());
            if (!TextUtils.isEmpty(video.getCoverUrl())) {
                Glide.with(holder.cover).load(video.getCoverUrl()).into(holder.cover);
            } else {
                // Clearing stops a recycled cell from still showing the previous video's cover
                // when this video has no URL.
                Glide.with(holder.cover).clear(holder.cover);
            }
            // The position is read at tap time, not at bind time, so it stays right if items have
            // shifted since binding.
            holder.itemView.setOnClickListener(v -> open(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
