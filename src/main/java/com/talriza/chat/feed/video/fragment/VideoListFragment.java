/*
 * Shows a vertically paged list of videos, one per page, taken from the activity-scoped
 * VideoListViewModel. Each list the view model emits is copied into the fragment's own videos
 * field, and the adapter and every lookup read that copy. Playback goes through the host
 * PlayVideoListActivity's VideoPlayerManager: a page selection or a list change calls playAt,
 * which hands the bound holder's TextureView to the manager, and resume and pause follow the
 * fragment's lifecycle. When one of the last two pages is selected, the fragment posts a next-page
 * request on the EventBus, built from its source, user and hashtag arguments.
 */
package com.talriza.chat.feed.video.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.common.recommend.service.IRecommendService;
import com.lannetro.lite.R;
import com.talriza.chat.event.VideoListEvent;
import com.talriza.chat.feed.video.viewmodel.list.VideoListViewModel;
import com.talriza.chat.player.VideoPlayerManager;
import com.talriza.chat.player.playback.PlaybackController;
import com.talriza.chat.ui.activity.home.PlayVideoListActivity;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The player's pages: one video a page, paged up and down; the current page plays. Near the end of
 * the list it asks its screen for the next page.
 */
public class VideoListFragment extends Fragment {
    private static final String ARG_TYPE = "list_type";
    private static final String ARG_SOURCE = "source_for_videos";
    private static final String ARG_USER = "user_id_for_videos";
    private static final String ARG_ACTIVITY = "activity_id_for_videos";

    /**
     * Local copy of the view model's list. The adapter, playAt and the public lookups all read it,
     * so it must be refilled before notifyDataSetChanged is called.
     */
    private final List<AfVideoInfo> videos = new ArrayList<>();
    private ViewPager2 pager;
    private VideoAdapter adapter;
    private VideoListViewModel viewModel;
    /**
     * Set once the view model's start position has been applied to the first non-empty list, so
     * that later list updates, such as an appended page, do not jump the pager back to the start.
     */
    private boolean positioned;

    public static VideoListFragment newInstance(int type, String source, String userId, String activityId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putString(ARG_SOURCE, source);
        args.putString(ARG_USER, userId);
        args.putString(ARG_ACTIVITY, activityId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        pager = view.findViewById(R.id.video_pager);
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new VideoAdapter();
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                playAt(position);
                // Requests more once the selection is within two of the end: with 10 videos,
                // selecting index 8 or 9 posts a request, and each such selection posts again.
                if (position >= videos.size() - 2) {
                    requestNextPage();
                }
            }
        });
        // Scoped to the activity through requireActivity(), so the fragment shares the list that
        // the activity filled.
        viewModel = new ViewModelProvider(requireActivity()).get(VideoListViewModel.class);
        viewModel.getVideos().observe(getViewLifecycleOwner(), list -> {
            videos.clear();
            if (list != null) {
                videos.addAll(list);
            }
            adapter.notifyDataSetChanged();
            Integer start = viewModel.getStartPosition().getValue();
            // The start is applied only when it is in range: a start of 5 on a 3-item list is
            // skipped until a longer list arrives.
            if (!positioned && !videos.isEmpty() && start != null && start < videos.size()) {
                positioned = true;
                pager.setCurrentItem(start, false);
            }
            // Posted so that the pager has laid out and bound the current item first; before that,
            // findViewHolderForAdapterPosition finds no holder and playAt returns without playing.
            pager.post(() -> playAt(pager.getCurrentItem()));
        });
        // A start position set later, for example by applyBundle, moves the pager directly; a
        // value outside the current list is ignored here.
        viewModel.getStartPosition().observe(getViewLifecycleOwner(), start -> {
            if (start != null && start < videos.size()) {
                pager.setCurrentItem(start, false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoPlayerManager manager = playerManager();
        if (manager != null) {
            // Each resume registers the manager's pause as the playback controller's callback,
            // then resumes playback.
            PlaybackController.getInstance().setCallback(manager::pause);
            manager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoPlayerManager manager = playerManager();
        if (manager != null) {
            manager.pause();
        }
    }

    private VideoPlayerManager playerManager() {
        if (getActivity() instanceof PlayVideoListActivity) {
            return ((PlayVideoListActivity) getActivity()).getPlayerManager();
        }
        return null;
    }

    private void playAt(int position) {
        VideoPlayerManager manager = playerManager();
        // Plays nothing unless the fragment is resumed, so the call posted from the list observer
        // cannot start a video in the background.
        if (manager == null || position < 0 || position >= videos.size() || !isResumed()) {
            return;
        }
        String url = videos.get(position).getUrl();
        // ViewPager2's first child is its internal RecyclerView. The holder is null when that page
        // is not bound, and the video is then not played.
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns early when the manager already holds this URL, so reselecting the same page or
        // refreshing the list does not restart the video.
        if (TextUtils.isEmpty(url) || !(holder instanceof VideoHolder) || TextUtils.equals(url, manager.getUrl())) {
            return;
        }
        manager.play(url, ((VideoHolder) holder).texture);
        // the data-saving tally of the home screen's exit dialog
        ((IRecommendService) ARouter.getInstance().build("/recommend/service").navigation()).viewVideo(videos.get(position));
    }

    private void requestNextPage() {
        Bundle args = getArguments();
        if (args == null || getActivity() == null) {
            return;
        }
        // The videos type comes from the activity intent's id_for_videos_type extra, which is -1
        // when the extra is absent; this matches VideoListEvent's default.
        EventBus.getDefault().post(new VideoListEvent(VideoListEvent.TYPE_REQUEST_NEXT, args.getString(ARG_SOURCE),
                args.getString(ARG_USER), args.getString(ARG_ACTIVITY),
                getActivity().getIntent().getIntExtra("id_for_videos_type", -1)));
    }

    public int getCurrentPosition() {
        return pager == null ? 0 : pager.getCurrentItem();
    }

    /**
     * Searches the local copy linearly by creation id and returns -1 when the id is not found.
     */
    public int indexOfCreation(String creationId) {
        for (int i = 0; i < videos.size(); i++) {
            if (TextUtils.equals(videos.get(i).getCreationId(), creationId)) {
                return i;
            }
        }
        return -1;
    }

    public int getVideoCount() {
        return videos.size();
    }

    public AfVideoInfo getVideoAt(int position) {
        return position >= 0 && position < videos.size() ? videos.get(position) : null;
    }

    static class VideoHolder extends RecyclerView.ViewHolder {
        final TextureView texture;
        final ImageView cover;
        final TextView title;
        final TextView user;

        VideoHolder(View itemView) {
            super(itemView);
            texture = itemView.findViewById(R.id.video_texture);
            cover = itemView.findViewById(R.id.video_cover);
            title = itemView.findViewById(R.id.video_title);
            user = itemView.findViewById(R.id.video_user);
        }
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {
        @NonNull
        @Override
        public VideoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull VideoHolder holder, int position) {
            AfVideoInfo video = videos.get(position);
            holder.title.setText(video.getTips());
            holder.user.setText(video.mUserinfo == null ? null : video.mUserinfo.name);
            if (!TextUtils.isEmpty(video.getCoverUrl())) {
                Glide.with(holder.cover).load(video.getCoverUrl()).into(holder.cover);
            } else {
                Glide.with(holder.cover).clear(holder.cover);
            }
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
