/*
 * Binds leaderboard rows from the AfRankUserinfo list held by BaseHostHelper, and the board type
 * chooses between the creators' fields and the duet leaders' fields. Videos for an open row arrive
 * by two paths: creator videos are stored on the matching user objects, and duets go into a map
 * keyed by user id. Loading either, or calling prepareExpand, arms a one-shot fade that the next
 * bind of an open row plays and consumes, unless followChanged is set. All three clickable areas
 * report the row position to one listener, which must tell them apart by view.
 */
package com.talriza.chat.discover.list.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.common.me.bean.AfVideoInfo;
import com.lannetro.lite.R;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.common.helper.BaseHostHelper;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.discover.common.bean.AfJoinDuetInfo;
import com.talriza.chat.discover.common.bean.AfRankUserinfo;
import com.talriza.chat.discover.viewmodel.RankViewModel;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.customview.AfHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The leaderboard rows: rank, avatar, name, likes (top creators) or duets (duet leaders) and the
 * follow button. An open row (isExpandStatus 1) shows the user's videos or duets and "view more".
 * Clicks on the row (R.id.item), the follow button and "view more" go to the click listener.
 */
public class RankAdapter extends BaseHostHelper<RankAdapter.Holder, List<AfRankUserinfo>, BaseHostHelper.OnItemClickListener> {
    private final Activity activity;
    /**
     * Compared with lannetro_board_tc on every bind; any other value is treated as the duet
     * leaders board.
     */
    private final String rankType;
    /** Duets loaded per user id. */
    private final Map<String, List<AfJoinDuetInfo>> duets = new HashMap<>();
    /** A follow or account change re-binds the open row without playing its opening again. */
    private boolean followChanged;
    /**
     * Armed by the two setters and prepareExpand, and cleared by the first bind of any open row,
     * whether the fade plays or not.
     */
    private boolean expandPending;

    public RankAdapter(List<AfRankUserinfo> users, Activity activity, String rankType, RankViewModel viewModel) {
        this.activity = activity;
        this.rankType = rankType;
        setData(users);
    }

    public AfRankUserinfo getItem(int position) {
        List<AfRankUserinfo> data = getData();
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public AfRankUserinfo getFirstItem() {
        return getItem(0);
    }

    /** The AfRecyclerView gets this adapter's changes unshifted, and its refresh header is row 0. */
    public void refreshItem(int position) {
        notifyItemChanged(position + 1);
    }

    /**
     * Every row with this id gets the same list, and each row must carry a non-null user_id, since
     * equals is called on it. Nothing is redrawn here; the row shows the videos on its next bind.
     */
    public void setCreatorVideos(List<AfVideoInfo> videos, String userId) {
        for (AfRankUserinfo user : getData()) {
            if (user.user_id.equals(userId)) {
                user.videoInfos = videos;
            }
        }
        expandPending = true;
    }

    public void setDuetVideos(List<AfJoinDuetInfo> list, String userId) {
        // A later load for the same user replaces the earlier list. A null list is stored and
        // counts as zero duets.
        duets.put(userId, list);
        expandPending = true;
    }

    public int getDuetCount(String userId) {
        List<AfJoinDuetInfo> list = duets.get(userId);
        return list == null ? 0 : list.size();
    }

    /** The next bind of the open row plays its opening. */
    public void prepareExpand() {
        expandPending = true;
    }

    /**
     * Stays set until the caller clears it. While it is set no open row fades in, though binds
     * still use up expandPending.
     */
    public void setFollowChanged(boolean changed) {
        followChanged = changed;
    }

    @Override
    public int getItemCount() {
        return getData() == null ? 0 : getData().size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.discover_item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AfRankUserinfo user = getItem(position);
        holder.rank.setText(String.valueOf(user.rank));
        holder.name.setText(user.name);
        GlideUtil.loadAvatar(holder.head.getHeadView(), user.avatar_url);
        holder.head.setUserType(user.user_type, AfHeadView.STYLE_NORMAL);
        boolean creators = "lannetro_board_tc".equals(rankType);
        // Creators show likes and duet leaders show duet counts, both formatted by NetworkUtils.
        holder.count.setText(NetworkUtils.formatCount(creators ? user.likes : user.duets));
        holder.follow.setVisibility(AccountManager.isSelf(user.user_id) ? View.GONE : View.VISIBLE);
        holder.follow.setText(user.isfollow ? R.string.following : R.string.me_follow);

        boolean open = user.isExpandStatus == 1;
        holder.expand.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            // Cover images are rebuilt on each bind, so a recycled holder never keeps another
            // user's covers. An open row with no loaded videos shows an empty strip; each cover is
            // a square of rank_list_height_min.
            holder.videos.removeAllViews();
            for (String cover : covers(user, creators)) {
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int size = activity.getResources().getDimensionPixelSize(R.dimen.rank_list_height_min);
                holder.videos.addView(image, new LinearLayout.LayoutParams(size, size));
                GlideUtil.load(image, cover);
            }
            // Starting from alpha 0, the block fades in over 200 ms, the same length as
            // RankItemAnimator's change duration.
            if (expandPending && !followChanged) {
                holder.expand.setAlpha(0f);
                holder.expand.animate().alpha(1f).setDuration(200).start();
            }
            // Cleared on any open bind, so only the first open row bound after arming can fade in.
            expandPending = false;
        }

        // The position is the one at bind time. The listener gets the clicked view and must check
        // its id to know whether the row, the follow button or view more was hit.
        View.OnClickListener click = v -> {
            if (mItemClickListner != null) {
                mItemClickListner.onItemClick(v, position);
            }
        };
        holder.item.setOnClickListener(click);
        holder.follow.setOnClickListener(click);
        holder.viewMore.setOnClickListener(click);
    }

    private List<String> covers(AfRankUserinfo user, boolean creators) {
        List<String> covers = new ArrayList<>();
        // The creators board reads covers from the user object and the duet board from the duets
        // map; when neither holds a list, the result is empty.
        if (creators && user.videoInfos != null) {
            for (AfVideoInfo video : user.videoInfos) {
                covers.add(video.coverPicUrl);
            }
        } else if (!creators && duets.get(user.user_id) != null) {
            for (AfJoinDuetInfo duet : duets.get(user.user_id)) {
                covers.add(duet.duet_picture_url);
            }
        }
        return covers;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final View item;
        final TextView rank;
        final AfHeadView head;
        final TextView name;
        final TextView count;
        final TextView follow;
        final View expand;
        final LinearLayout videos;
        final View viewMore;

        Holder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            rank = view.findViewById(R.id.my_rank);
            head = view.findViewById(R.id.iv_head);
            name = view.findViewById(R.id.iv_name);
            count = view.findViewById(R.id.iv_get);
            follow = view.findViewById(R.id.follow_text);
            expand = view.findViewById(R.id.rank_expand);
            videos = view.findViewById(R.id.rank_videos);
            viewMore = view.findViewById(R.id.ll_view_more);
        }
    }
}
