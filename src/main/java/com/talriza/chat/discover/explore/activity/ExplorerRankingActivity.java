/*
 * Shows a ranking board of users for one of two board types and lets the viewer expand a row to
 * see that user's videos, follow or unfollow them, or open their profile. The flow runs in a fixed
 * order. initContentView registers with EventBus, sets the layout and reads the board type from
 * the intent. initViews wires the list, adapter and app bar. onPostInit attaches RankViewModel
 * observers and requests the board, which comes back through showRankInfo. Row taps ask the view
 * model to load videos, and the loaded videos come back through handleFollowChange. expandedUser
 * and selectedPosition are mirrored from view-model LiveData, and each row's isExpandStatus moves
 * between -1 (collapsed), 0 (requested) and 1 (shown).
 */
package com.talriza.chat.discover.explore.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lannetro.common.me.bean.AfUserInfo;
import com.lannetro.lite.R;
import com.talriza.chat.VshowApplication;
import com.talriza.chat.base.net.NetworkConnectionErrorView;
import com.talriza.chat.camera.recorder.common.base.ActivityLauncher;
import com.talriza.chat.common.event.RefreshEvent;
import com.talriza.chat.common.helper.BaseHostHelper;
import com.talriza.chat.common.ui.BaseActivity;
import com.talriza.chat.common.ui.ConfirmDialog;
import com.talriza.chat.common.util.ClickDebouncer;
import com.talriza.chat.common.util.DialogStyles;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.data.stats.StatsReporter;
import com.talriza.chat.discover.common.bean.AfRankInfo;
import com.talriza.chat.discover.common.bean.AfRankUserinfo;
import com.talriza.chat.discover.common.bean.FollowUpdate;
import com.talriza.chat.discover.common.bean.RankStatusEvent;
import com.talriza.chat.discover.explore.widget.ShowLayoutManager;
import com.talriza.chat.discover.list.adapter.RankAdapter;
import com.talriza.chat.discover.recycler.anim.RankItemAnimator;
import com.talriza.chat.discover.viewmodel.RankViewModel;
import com.talriza.chat.event.LoginStateEvent;
import com.talriza.chat.event.CoverUpdateEvent;
import com.talriza.chat.account.AccountManager;
import com.talriza.chat.helper.ClickAnimator;
import com.talriza.chat.utils.DateUtils;
import com.talriza.chat.me.person.PersonActivity;
import com.talriza.chat.net.glide.GlideUtil;
import com.talriza.chat.ui.customview.AfHeadView;
import com.talriza.chat.widget.afrecyclerview.AfRecyclerView;
import com.talriza.chat.widget.afrecyclerview.DividerItemDecoration;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's item click listener, the list's loading listener and the back button's
 * click listener. A row's expand state is kept on the row object itself, in isExpandStatus.
 */
public class ExplorerRankingActivity extends BaseActivity implements BaseHostHelper.OnItemClickListener, AfRecyclerView.LoadingListener, View.OnClickListener {
    private TextView rankSubTitle;
    private TextView timesView;
    private TextView titleView;

    private RankViewModel viewModel;
    private ShowLayoutManager layoutManager;
    private ImageView loadingImage;
    private AfRecyclerView recyclerView;
    /**
     * Empty list given to the adapter at construction; board rows later reach the adapter through
     * setData in showRankInfo.
     */
    private final List<AfRankUserinfo> userList = new ArrayList<>();
    private RankAdapter adapter;
    private View collapsingLayout;
    private AppBarLayout appBarLayout;
    private View rankTop;
    private Toolbar toolbar;
    private ViewStub bottomStub;
    private TextView tipsView;
    /**
     * Bound to the activity lifecycle; onClick uses it to drop rapid repeat clicks.
     */
    private ClickDebouncer clickGuard = new ClickDebouncer(getLifecycle());
    /**
     * Banner view whose default drawable is cleared whenever the board supplies its own background
     * image.
     */
    View bgRankTop;
    private TextView rulesView;

    /**
     * Handled values are "lannetro_board_tc" and "lannetro_board_dl".
     */
    private String rankType; //榜单类型
    /**
     * Last app bar state applied by onOffsetChanged, so views are restyled only on a change of
     * state; it starts null, so the first offset callback always applies a state.
     */
    private AppBarState currentState;
    /**
     * Created lazily. The list runs with no animator until this one is installed.
     */
    private RankItemAnimator itemAnimator;
    /**
     * Index of the last selected row, -1 before any selection; only setSelectedPosition writes it,
     * as a view-model observer.
     */
    private int selectedPosition = -1;
    /**
     * Row object of the last selected row, written only by the setExpandedUser observer; null
     * until a row is selected.
     */
    private AfRankUserinfo expandedUser;

    /**
     * Latest board received, kept so onOffsetChanged can restore the board background after a
     * collapse removed it.
     */
    AfRankInfo rankInfo;

    private enum AppBarState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * 清除状态
     */
    private void clearExpandState() {
        // Collapses the previously selected row before another row opens, so only one row is
        // expanded at a time; does nothing while no row has been selected.
        if (selectedPosition != -1) {
            expandedUser.isExpandStatus = -1;
            adapter.refreshItem(selectedPosition);
        }
    }


    private void hideNetworkError() {
        // The error view comes from a ViewStub inflated in showNetworkError, so before the first
        // error this lookup finds nothing.
        View networkErrorView = this.findViewById(R.id.fragment_search_network_error1);
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示榜单信息
     */
    @SuppressLint("SetTextI18n")
    private void showRankInfo(AfRankInfo afRankInfo) {
        // On the first board only, the animator is created and installed 300 ms later, so the
        // initial fill is laid out with the null animator set in initViews; later boards reuse the
        // existing animator.
        if (itemAnimator == null) {
            itemAnimator = new RankItemAnimator();
            recyclerView.postDelayed(this::restoreItemAnimator, 300);
        }
        this.rankInfo = afRankInfo;

        // Clears any network error view before the new content is shown.
        resetViews();
        hideLoading();

        tipsView.setText(afRankInfo.board_desc);
        rankSubTitle.setText(afRankInfo.board_name);
        titleView.setText(afRankInfo.board_name);

        // Header shows the board's start-to-end range as formatted by DateUtils.
        String time = DateUtils.formatRange(afRankInfo.board_start_time, afRankInfo.board_end_time);
        timesView.setText(time);
        // A server-provided background replaces the type-specific drawables set in initViews: the
        // image is loaded into the app bar, the collapsing layout gets a color overlay and the
        // banner drawable is removed.
        if (!TextUtils.isEmpty(afRankInfo.board_background)) {
            GlideUtil.load(appBarLayout, afRankInfo.board_background, 0);
            collapsingLayout.setBackgroundResource(R.color.black_30_p);
            bgRankTop.setBackground(null);
        }
        rulesView.setOnClickListener(v -> openRules(afRankInfo, v));
        // The bottom bar with the viewer's own standing exists only for logged-in users.
        if (AccountManager.getInstance().isLoggedIn()) {
            AfUserInfo userInfo = AccountManager.getInstance().getUserInfo();
            // A ViewStub detaches itself from its parent on inflate, so a null parent means the
            // bar already exists and is found by id; this lets showRankInfo run more than once.
            View bottomView = bottomStub.getParent() == null ? findViewById(R.id.rank_bottom_bar) : bottomStub.inflate();
            TextView rankView = bottomView.findViewById(R.id.my_rank);     //我的排名
            AfHeadView imvBottomHead = bottomView.findViewById(R.id.iv_head);
            GlideUtil.loadAvatar(imvBottomHead.getHeadView(), userInfo.getSmallAvatarUrl());
            imvBottomHead.setUserType(userInfo.userType, AfHeadView.STYLE_NORMAL);
            TextView tvNickName = bottomView.findViewById(R.id.iv_name);//昵称
            tvNickName.setText(userInfo.name);

            TextView getText = bottomView.findViewById(R.id.iv_get);   //我的点赞
            TextView rankUpText = bottomView.findViewById(R.id.tv_up_rank); //排名上下升降
            ImageView upImage = bottomView.findViewById(R.id.iv_up);     //排名上下升降图标

            // With no current_user in the board, the bar keeps the contents it was inflated with.
            if (null != afRankInfo.current_user) {
                // Creator boards show the like count with a heart icon. Duet boards show the duet
                // count followed by a label and hide the heart.
                if ("lannetro_board_tc".equals(rankType)) {
                    getText.setText(NetworkUtils.formatCount(afRankInfo.current_user.likes));
                    bottomView.findViewById(R.id.iv_heart).setVisibility(View.VISIBLE);
                } else if ("lannetro_board_dl".equals(rankType)) {
                    getText.setText(NetworkUtils.formatCount(afRankInfo.current_user.duets) + " " + getString(R.string.discover_explore_my_duet));
                    bottomView.findViewById(R.id.iv_heart).setVisibility(View.GONE);
                }

                int rank = afRankInfo.current_user.rank;
                // A rank of 0 or below hides the number but keeps its space, because INVISIBLE
                // still takes part in layout.
                if (rank > 0) {
                    rankView.setText(String.valueOf(rank));
                    rankView.setVisibility(View.VISIBLE);
                } else {
                    rankView.setVisibility(View.INVISIBLE);
                }

                // The sign of rank_diff picks the arrow. For example, 3 shows the up icon, -2
                // shows the down icon, and 0 hides both the icon and the text.
                rankUpText.setText(NetworkUtils.formatCount(afRankInfo.current_user.rank_diff));
                upImage.setVisibility(View.VISIBLE);
                rankUpText.setVisibility(View.VISIBLE);
                // 排名升降情况，上升为正数，降为负数，0表示持平。
                if (afRankInfo.current_user.rank_diff > 0) { // 上升
                    upImage.setImageResource(R.drawable.discover_ic_shangsheng);
                } else if (afRankInfo.current_user.rank_diff < 0) { // 下降
                    upImage.setImageResource(R.drawable.discover_ic_xiajiang);
                } else {
                    upImage.setVisibility(View.GONE);
                    rankUpText.setVisibility(View.GONE);
                }

                // Bottom padding of 80 dp keeps the last rows from sitting under the bottom bar.
                recyclerView.setPadding(0, 0, 0, ScreenUtils.dp2px(getBaseContext(), 80));
            }
        }

        // Only a non-empty list replaces the adapter data, so a null or empty list leaves the
        // previous rows in place; new rows also start loading the first row's videos.
        if (null != afRankInfo.rankuserList && afRankInfo.rankuserList.size() > 0) {
            recyclerView.refreshComplete();
            recyclerView.loadMoreComplete();
            adapter.setData(afRankInfo.rankuserList);
            recyclerView.setVisibility(View.VISIBLE);
            autoExpandFirst();
        }

        showNoContentLayout();
    }

    /**
     * The click is reported before any check. There is no action without a rules URL, a toast when
     * offline, and a missing app to handle the URL is caught and ignored.
     */
    private void openRules(AfRankInfo afRankInfo, View v) {
        StatsReporter.reportClick(100173);
        String targetUrl = afRankInfo.board_rules;
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(R.string.base_network_unavailable);
            return;
        }
        Uri uri;
        try {
            uri = Uri.parse(targetUrl);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.getMessage();
        }
    }

    /**
     * Loaded creator or duet videos arrive through the follow update. When videos are present they
     * are handed to the adapter and the selected row, if it is still that user's and not collapsed, is
     * marked expanded; otherwise only the follow flag changes.
     */
    private void handleFollowChange(FollowUpdate update) {
        // Ignored while the list is empty. Creator videos are checked before duet videos. With
        // neither list present, the selected row is marked shown and given the new follow flag
        // without comparing user ids.
        if (adapter != null && adapter.getItemCount() > 0) {
            if (null != update.creatorVideos) {
                applyCreatorFollow(update);
            } else if (null != update.duetVideos) {
                applyDuetFollow(update);
            } else {
                expandedUser.isExpandStatus = 1;
                expandedUser.isfollow = update.isFollow;
                adapter.refreshItem(selectedPosition);
            }
        }
    }

    /**
     * The adapter always receives the videos keyed by user id, even if the viewer has moved on.
     * The row is flipped to shown only if the expanded row is still that user's and has not been
     * collapsed in the meantime.
     */
    private void applyDuetFollow(FollowUpdate update) {
        adapter.setDuetVideos(update.duetVideos, update.userId);
        if (!isExpandedRowOf(update.userId)) {
            return;
        }
        expandedUser.isExpandStatus = 1;
        expandedUser.isfollow = update.isFollow;
        adapter.refreshItem(selectedPosition);
    }

    /**
     * Opens the first row when a new board arrives, if it is collapsed. It marks the row 0 and
     * records position 0 in the view model; handleFollowChange sets 1 when videos arrive. For an
     * unknown board type the row is still marked 0 without any load.
     */
    private void autoExpandFirst() {
        AfRankUserinfo info = adapter.getFirstItem();
        if (info.isExpandStatus == -1) {
            if ("lannetro_board_tc".equals(rankType)) {
                viewModel.loadCreatorVideos(info.user_id);
            } else if ("lannetro_board_dl".equals(rankType)) {
                viewModel.loadDuetVideos(info.user_id);
            }
            info.isExpandStatus = 0;
            adapter.refreshItem(0);
            viewModel.setSelectedPosition(0);
            viewModel.setExpandedUser(info);
        }
    }

    /**
     * Same flow as applyDuetFollow, but the videos go to the adapter's creator video store.
     */
    private void applyCreatorFollow(FollowUpdate update) {
        adapter.setCreatorVideos(update.creatorVideos, update.userId);
        if (!isExpandedRowOf(update.userId)) {
            return;
        }
        expandedUser.isExpandStatus = 1;
        expandedUser.isfollow = update.isFollow;
        adapter.refreshItem(selectedPosition);
    }

    /**
     * True only when a row is recorded, not collapsed, and has the given id; TextUtils.equals also
     * accepts nulls.
     */
    private boolean isExpandedRowOf(String userId) {
        return expandedUser != null && expandedUser.isExpandStatus != -1
                && TextUtils.equals(expandedUser.user_id, userId);
    }

    /**
     * Runs 300 ms after the first board is shown, as posted by showRankInfo.
     */
    private void restoreItemAnimator() {
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * An offset of 0 means fully expanded, and an offset at least the total scroll range means
     * fully collapsed. For example, with a range of 400, -400 is collapsed and -150 is
     * intermediate. Expanding restores the big header and reloads the board background; collapsing
     * shows the small subtitle and strips the backgrounds.
     */
    private void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if (verticalOffset == 0) {
            if (currentState != AppBarState.EXPANDED) {
                rankSubTitle.setVisibility(View.GONE);
                timesView.setVisibility(View.VISIBLE);
                tipsView.setVisibility(View.VISIBLE);
                rulesView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                if (null != rankInfo && !TextUtils.isEmpty(rankInfo.board_background)) {
                    GlideUtil.load(appBarLayout, rankInfo.board_background, 0);
                    collapsingLayout.setBackgroundResource(R.color.black_30_p);
                    bgRankTop.setBackground(null);
                }
                currentState = AppBarState.EXPANDED;
            }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != AppBarState.COLLAPSED) {
                rankSubTitle.setVisibility(View.VISIBLE);
                timesView.setVisibility(View.INVISIBLE);
                tipsView.setVisibility(View.INVISIBLE);
                rulesView.setVisibility(View.INVISIBLE);
                titleView.setVisibility(View.INVISIBLE);

                if (null != rankInfo && !TextUtils.isEmpty(rankInfo.board_background)) {
                    collapsingLayout.setBackground(null);
                    appBarLayout.setBackground(null);
                }
                currentState = AppBarState.COLLAPSED;
            }
        } else {
            if (currentState != AppBarState.INTERNEDIATE) {
                currentState = AppBarState.INTERNEDIATE;
            }
        }
    }

    /**
     * Finishes the activity only after the back button's click animation ends.
     */
    private void onBackAnimationEnd(View view, Animator animation) {
        finish();
    }

    /**
     * The page tag identifies where the login was started from, as chosen by getFollowPageName.
     */
    private void openLogin(String tagPage) {
        ActivityLauncher.startLogin(this, tagPage);
    }

    /**
     * Status codes 92, 93 and 94 are the ones onRefreshData maps to loadRank, loadCreatorVideos
     * and loadDuetVideos. Code 92 stops the list indicators and spinner and shows the error view;
     * 93 and 94 collapse the selected row. Every status event ends with a toast.
     */
    private void handleRankStatus(RankStatusEvent event) {
        if (92 == event.type) {
            if (recyclerView != null) {
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
            loadingImage.setVisibility(View.INVISIBLE);
            showNetworkError();
        } else if (93 == event.type) {
            if (adapter != null && adapter.getItemCount() > 0) {
                expandedUser.isExpandStatus = -1;
                adapter.refreshItem(selectedPosition);
            }
        } else if (94 == event.type) {
            if (adapter != null && adapter.getItemCount() > 0) {
                expandedUser.isExpandStatus = -1;
                adapter.refreshItem(selectedPosition);
            }
        }

        //判断是否是网络原因导致失败。
        if (event.code == -99) {
            showToast(R.string.base_network_unavailable);
        } else {
            showToast(event.message);
        }
    }

    /**
     * Observer target for the view model's expanded-user LiveData; the activity writes the field
     * nowhere else.
     */
    private void setExpandedUser(AfRankUserinfo item) {
        expandedUser = item;
    }

    /**
     * Observer target for the view model's selected-position LiveData; the activity writes the
     * field nowhere else.
     */
    private void setSelectedPosition(Integer integer) {
        selectedPosition = integer;
    }

    /**
     * With rows already listed, only a toast is shown so the content stays visible. Otherwise the
     * error view is inflated from its stub on first use, at which point the retry listener is
     * attached once, and then shown.
     */
    private void showNetworkError() {
        if ((null != adapter) && (adapter.getItemCount() > 0)) {
            showToast(R.string.base_network_unavailable);
            return;
        }

        hideNoContentLayout();
        NetworkConnectionErrorView networkErrorViews = findViewById(R.id.fragment_search_network_error1);
        if (networkErrorViews == null) {
            ViewStub stub = findViewById(R.id.fragment_network_error_stub);
            stub.inflate();
            networkErrorViews = findViewById(R.id.fragment_search_network_error1);
            networkErrorViews.setLoadingListener(this::onConnectivityAvailable);
        }
        networkErrorViews.setEmptyViewEnable(true);
        networkErrorViews.setViewStyle(65);
        networkErrorViews.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the board type under "ranktype", the key initContentView reads back. A non-Activity
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String ranktype) {
        Intent intent = new Intent(context, ExplorerRankingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("ranktype", ranktype);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Resets the list and notifies the adapter before starting the spinner. Returns early when
     * called before initViews has found the views. The cast requires the loading image's drawable
     * to be an AnimationDrawable.
     */
    public synchronized void showLoading() {
        if (recyclerView != null && adapter != null) {
            recyclerView.reset();
            adapter.notifyDataSetChanged();
        }
        if (loadingImage == null) {
            return;
        }
        loadingImage.setVisibility(View.VISIBLE);
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        drawable.start();
    }

    /**
     * Stops the frame animation before hiding the image; it is a no-op before initViews.
     */
    public synchronized void hideLoading() {
        if (loadingImage == null) {
            return;
        }
        AnimationDrawable drawable = (AnimationDrawable) loadingImage.getDrawable();
        drawable.stop();
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Copies the follow result onto the selected row object and sets the adapter's follow-changed
     * flag before refreshing it; row taps reset that flag to false.
     */
    private void updateFollowState(FollowUpdate item) {
        expandedUser.isfollow = item.isFollow;
        adapter.setFollowChanged(true);
        adapter.refreshItem(selectedPosition);
    }


    /**
     * Position 0, or positions up to 2 on API 24 and below, jump without animation to position +
     * 1; for example, position 2 on API 23 becomes scrollToPosition(3). Other positions scroll
     * smoothly through the layout manager, unshifted.
     */
    private void scrollToItem(int position) {
        if (layoutManager != null) {
            if (position == 0 || (Build.VERSION.SDK_INT <= 24 && position <= 2)) {
                recyclerView.scrollToPosition(position + 1);
            } else {
                layoutManager.smoothScrollToPosition(recyclerView, null, position);
            }
        }
    }

    /**
     * Called before a board is shown or reloaded, so stale error views never sit over new content.
     */
    private void resetViews() {
        showNoContentLayout();
        hideNetworkError();
    }

    /**
     * Stats type code sent with follow clicks; any board type other than the two handled falls
     * back to "88".
     */
    private String getRankTypeCode() {
        String type = "88";
        if ("lannetro_board_tc".equals(rankType)) {//top creators 列表的榜
            type = "15";
        } else if ("lannetro_board_dl".equals(rankType)) { //duet leaders	列表的榜
            type = "16";
        }
        return type;
    }

    /**
     * Page tag passed to the login screen when a logged-out viewer taps follow.
     */
    private String getFollowPageName() {
        String pageName = "RANK_OTHER";
        if ("lannetro_board_tc".equals(rankType)) {//top creators 列表的榜
            pageName = "page_top_creator_follow";
        } else if ("lannetro_board_dl".equals(rankType)) { //duet leaders	列表的榜
            pageName = "page_duet_leader_follow";
        }

        return pageName;
    }

    @Override
    public void onItemClick(View itemView, final int position) {
        final AfRankUserinfo item = adapter.getItem(position);
        if (null == item) {
            return;
        }
        switch (itemView.getId()) {
            case R.id.item:
                // 设置不同的动画，只针对被展开的item的非展开项
                if (expandedUser != null && expandedUser.isExpandStatus == 1 && selectedPosition != position) {
                    recyclerView.setItemAnimator(null);
                } else {
                    if (itemAnimator == null) {
                        itemAnimator = new RankItemAnimator();
                    }
                    recyclerView.setItemAnimator(itemAnimator);
                }
                // Clears the follow-changed flag that updateFollowState and the login handler set,
                // before any row refresh below.
                adapter.setFollowChanged(false);
                // On the selected row, status 1 or 0 collapses it, even while its load is pending;
                // status -1 reopens it from cache or starts a new load.
                if (selectedPosition == position) {// 同一项？
                    int status = item.isExpandStatus;
                    if (status == 1 || status == 0) {
                        item.isExpandStatus = -1;
                        adapter.refreshItem(position);
                        scrollToItem(position);
                        return;
                    } else if (status == -1) {
                        if ("lannetro_board_tc".equals(rankType)) {
                            // 当前用户已存在视频缓存？
                            if (null != item.videoInfos && item.videoInfos.size() > 0) {
                                item.isExpandStatus = 1;
                                adapter.prepareExpand();
                                adapter.refreshItem(position);

                                viewModel.setSelectedPosition(position);
                                viewModel.setExpandedUser(item);
                                scrollToItem(position);
                                return;
                            } else {// 没有展示缓存？
                                // Offline with no cache: toast only, and the row stays collapsed.
                                if (!NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                                    showToast(R.string.base_network_unavailable);
                                    return;
                                }
                                viewModel.loadCreatorVideos(item.user_id);//加载视频信息
                            }
                        } else if ("lannetro_board_dl".equals(rankType)) {
                            if (adapter.getDuetCount(item.user_id) > 0) {
                                item.isExpandStatus = 1;
                                adapter.prepareExpand();
                                adapter.refreshItem(position);

                                viewModel.setSelectedPosition(position);
                                viewModel.setExpandedUser(item);
                                scrollToItem(position);
                                return;
                            } else {
                                if (!NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                                    showToast(R.string.base_network_unavailable);
                                    return;
                                }
                                viewModel.loadDuetVideos(item.user_id);
                            }
                        }
                        // A load was requested, so the row waits in state 0 until
                        // handleFollowChange or a status event moves it.
                        item.isExpandStatus = 0;
                        adapter.refreshItem(position);
                        scrollToItem(position);
                    }

                    viewModel.setSelectedPosition(position);
                    viewModel.setExpandedUser(item);
                } else {//不是同一项
                    // A different, collapsed row is tapped. The old row is cleared only after the
                    // network check passes, so an offline tap leaves it open.
                    if (item.isExpandStatus == -1) {
                        if ("lannetro_board_tc".equals(rankType)) {
                            // 当前用户已存在视频缓存？
                            if (null != item.videoInfos && item.videoInfos.size() > 0) {
                                clearExpandState();
                                item.isExpandStatus = 1;
                                adapter.prepareExpand();
                                adapter.refreshItem(position);

                                viewModel.setSelectedPosition(position);
                                viewModel.setExpandedUser(item);
                                scrollToItem(position);
                                return;
                            } else {// 没有展示缓存？
                                if (!NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                                    showToast(R.string.base_network_unavailable);
                                    return;
                                }
                                clearExpandState();
                                viewModel.loadCreatorVideos(item.user_id);//加载视频信息
                            }
                        } else if ("lannetro_board_dl".equals(rankType)) {
                            if (adapter.getDuetCount(item.user_id) > 0) {
                                clearExpandState();
                                item.isExpandStatus = 1;
                                adapter.prepareExpand();
                                adapter.refreshItem(position);

                                viewModel.setSelectedPosition(position);
                                viewModel.setExpandedUser(item);
                                scrollToItem(position);
                                return;
                            } else {
                                if (!NetworkUtils.isNetworkAvailable(VshowApplication.getInstance())) {
                                    showToast(R.string.base_network_unavailable);
                                    return;
                                }
                                clearExpandState();
                                viewModel.loadDuetVideos(item.user_id);//加载视频信息
                            }
                        }
                        item.isExpandStatus = 0;
                        adapter.refreshItem(position);
                        scrollToItem(position);
                    } else {
                        // 点击切换
                        item.isExpandStatus = -1;
                        adapter.refreshItem(position);
                        scrollToItem(position);
                    }
                }

                // Every row-tap path that did not return early records this row as selected in the
                // view model.
                viewModel.setSelectedPosition(position);
                viewModel.setExpandedUser(item);
                break;
            // Logged in and online: a follow is sent at once with a stats report, while an
            // unfollow first asks for confirmation. Offline gives a toast, and logged out opens
            // login.
            case R.id.follow_text:
                if (AccountManager.getInstance().isLoggedIn()) {
                    final Context context = VshowApplication.getInstance();
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        if (!item.isfollow) {
                            StatsReporter.reportClickWithType(100068, getRankTypeCode());
                            viewModel.follow(item.user_id, true);
                        } else {
                            final ConfirmDialog dialog = new ConfirmDialog(this);
                            dialog.setup(this, 0, R.string.unfollow_notice, R.string.no, R.string.yes,
                                    DialogStyles.CONFIRM,
                                    new ConfirmDialog.ConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            viewModel.follow(item.user_id, false);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel() {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        }
                    } else {
                        showToast(R.string.base_network_unavailable);
                    }
                } else {
                    openLogin(getFollowPageName());
                }
                // Recorded even when nothing is sent, because updateFollowState writes the follow
                // result to expandedUser and selectedPosition.
                viewModel.setSelectedPosition(position);
                viewModel.setExpandedUser(item);

                break;
            // Opens the profile with only the user id filled in.
            case R.id.ll_view_more:
                AfUserInfo info = new AfUserInfo();
                info.userid = item.user_id;
                PersonActivity.start(this, info);
                break;
        }
    }

    @Override
    public int getPageId() {
        if ("lannetro_board_tc".equals(rankType)) {
            return 84;
        } else if ("lannetro_board_dl".equals(rankType)) {
            return 85;
        }
        return super.getPageId();
    }

    @Override
    protected void onPostInit(Bundle savedInstanceState) {
        if ("lannetro_board_tc".equals(rankType)) {
            viewModel.getCreatorRankLiveData().observe(ExplorerRankingActivity.this, ExplorerRankingActivity.this::showRankInfo);
        } else if ("lannetro_board_dl".equals(rankType)) {
            viewModel.getDuetRankLiveData().observe(ExplorerRankingActivity.this, ExplorerRankingActivity.this::showRankInfo);
        }

        viewModel.getFollowUpdateLiveData().observe(ExplorerRankingActivity.this, this::handleFollowChange);
        viewModel.getExpandedUserLiveData().observe(ExplorerRankingActivity.this, this::setExpandedUser);
        viewModel.getSelectedPositionLiveData().observe(ExplorerRankingActivity.this, this::setSelectedPosition);
        viewModel.getFollowStateLiveData().observe(ExplorerRankingActivity.this, this::updateFollowState);

        showLoading();

        viewModel.loadRank(rankType);// 请求榜单信息
        viewModel.getStatusLiveData().observe(ExplorerRankingActivity.this, this::handleRankStatus);
        viewModel.loopRetryLiveData().observe(this, this::loopRetry);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        if (null == viewModel) {
            viewModel = new ViewModelProvider(this).get(RankViewModel.class);
        }
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        rankSubTitle = findViewById(R.id.rank_sub_title);
        titleView = findViewById(R.id.tv_titile);
        timesView = findViewById(R.id.tv_times);
        tipsView = findViewById(R.id.tips);
        rulesView = findViewById(R.id.rules);

        rankTop = findViewById(R.id.rank_top);
        bgRankTop = findViewById(R.id.iv_bg_rank_top);
        recyclerView = findViewById(R.id.user_recyclerview);
        layoutManager = new ShowLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RankAdapter(userList, this, rankType, viewModel);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, 1, ContextCompat.getColor(getApplicationContext(), R.color.color_d9d9d9)));
        // The list does not refresh or load more; the null animator holds until showRankInfo
        // installs one.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setItemAnimator(null);

        recyclerView.setLoadingListener(this);
        adapter.setItemClickListner(this);
        loadingImage = findViewById(R.id.list_loading);

        rankSubTitle.setVisibility(View.GONE);
        appBarLayout = findViewById(R.id.appBarLayout);
        collapsingLayout = findViewById(R.id.coll_tool_bar_layout);

        toolbar = findViewById(R.id.toolbar);

        // Type-specific default backgrounds, which showRankInfo replaces when the board has its
        // own image.
        if ("lannetro_board_tc".equals(rankType)) {
            appBarLayout.setBackgroundResource(R.drawable.discover_bg_rank_top_creator);
            bgRankTop.setBackgroundResource(R.drawable.discover_img_top_banner1);
        } else if ("lannetro_board_dl".equals(rankType)) {
            appBarLayout.setBackgroundResource(R.drawable.discover_bg_rank_duet_leader);
            bgRankTop.setBackgroundResource(R.drawable.discover_img_top_banner2);
        }

        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onOffsetChanged(appBarLayout, verticalOffset));

        // Runs once after the first layout and removes itself first. Because the layout is full
        // screen, it pushes the header and toolbar down by the status bar height.
        appBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                appBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int sbHeight = ScreenUtils.getStatusBarHeight(getBaseContext());
                CollapsingToolbarLayout.LayoutParams lp = (CollapsingToolbarLayout.LayoutParams) rankTop.getLayoutParams();
                lp.setMargins(0, sbHeight, 0, 0);
                rankTop.setLayoutParams(lp);

                lp = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
                lp.setMargins(0, sbHeight, 0, 0);
                toolbar.setLayoutParams(lp);
            }
        });

        // Kept uninflated until showRankInfo needs the bottom bar for a logged-in viewer.
        bottomStub = (ViewStub) findViewById(R.id.rank_bottom);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        setContentView(R.layout.discover_activity_explorer_ranking);
        Intent intent = getIntent();
        rankType = (String) intent.getSerializableExtra("ranktype");
    }

    @Override
    public void onClick(View v) {
        if (clickGuard.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                ClickAnimator.playClickAnimation(v, getLifecycle(), this::onBackAnimationEnd);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectivityAvailable() {
        if ((adapter != null && adapter.getItemCount() == 0) && ((null != viewModel) && !TextUtils.isEmpty(rankType))) {
            resetViews();
            showLoading();
            viewModel.loadRank(rankType);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * greenrobot EventBus calls onEventMainThread methods on the main thread. After a login, a
     * fully shown row re-requests its videos, whose reply arrives through handleFollowChange with
     * the follow flag, and the adapter is flagged follow-changed.
     */
    public void onEventMainThread(LoginStateEvent event) {
        if (null == event || !event.isLoggedIn()) {
            return;
        }

        if (null != expandedUser && expandedUser.isExpandStatus == 1) {
            if ("lannetro_board_tc".equals(rankType)) {
                viewModel.loadCreatorVideos(expandedUser.user_id);
                adapter.setFollowChanged(true);
            } else if ("lannetro_board_dl".equals(rankType)) {
                viewModel.loadDuetVideos(expandedUser.user_id);
                adapter.setFollowChanged(true);
            }
        }
    }

    @Override
    public void onLoadMore() {
        recyclerView.setNoMore(true);
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onRefreshData(RefreshEvent event) {
        if (null == event || !event.isValid() || null == viewModel) {
            return;
        }
        int eventType = event.getType();

        if (92 == eventType) {
            viewModel.loadRank(rankType);
        } else if (93 == eventType || 94 == eventType) {
            Serializable selected = event.getData();
            AfRankUserinfo afRankUserinfo = null == adapter ? null : adapter.getItem(selectedPosition);
            if (null != afRankUserinfo && (afRankUserinfo.isExpandStatus == 0) && (selected instanceof String)) {
                String userId = (String) selected;
                if (TextUtils.equals(userId, afRankUserinfo.user_id)) {
                    if (93 == eventType) {
                        viewModel.loadCreatorVideos(userId);//加载视频信息
                    } else {
                        viewModel.loadDuetVideos(userId);//加载视频信息
                    }
                }
            }
        }
    }

    @Override
    protected boolean isFullscreenLayout() {
        return true;
    }

    /**
     * Applies only to a successful event for the fully shown row's user. Both branches copy the
     * event's follow flag onto the row and refresh it.
     */
    public void onEventMainThread(CoverUpdateEvent coverEvent) {
        if (null == coverEvent || !coverEvent.isSuccess() || TextUtils.isEmpty(coverEvent.getUserId())) {
            return;
        }
        if (null != expandedUser && expandedUser.isExpandStatus == 1) {
            if (expandedUser.user_id.equals(coverEvent.getUserId())) {
                if (!coverEvent.isFollow()) {
                    expandedUser.isfollow = false;
                    adapter.refreshItem(selectedPosition);
                } else {
                    expandedUser.isfollow = true;
                    adapter.refreshItem(selectedPosition);
                }
            }
        }
    }
}
