/*
 * Extends RecyclerView with pull-to-refresh, automatic load-more, and placeholder screens for the
 * loading, empty and network-error states. setAdapter wraps the caller's adapter in
 * WrapperAdapter. That wrapper reserves position 0 for the refresh header, or for a placeholder
 * when the inner adapter has no items, and it reserves the last position for the load-more footer
 * when load-more is enabled. Touch moves drive the refresh header, and releasing it can call
 * LoadingListener.onRefresh. When scrolling settles at the end of the list, onLoadMore is called,
 * guarded by the loadingMore and noMore flags that the caller resets through loadMoreComplete,
 * setNoMore or refreshComplete. The flag setters change which view type position 0 reports and
 * then ask DataObserver for a rebind, which is deferred while a layout pass is running.
 */
package com.talriza.chat.widget.afrecyclerview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.talriza.chat.base.net.NetworkConnectionErrorView;
import com.talriza.chat.common.LayoutRes;
import com.talriza.chat.common.StyleableAttrs;
import com.talriza.chat.common.refresh.PullLoadable;
import com.talriza.chat.common.utils.DensityUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.widget.ScalableView;

public class AfRecyclerView extends RecyclerView implements PullLoadable {
    private LoadingListener loadingListener;
    private WrapperAdapter wrapperAdapter;
    private final DataObserver dataObserver = new DataObserver();
    /**
     * Set when onLoadMore is dispatched and cleared by loadMoreComplete or setNoMore; while it is
     * set, onScrollStateChanged requests nothing, so repeated settles cannot fire duplicate
     * load-more calls.
     */
    private boolean loadingMore = false;
    /**
     * When true, reaching the end no longer requests data and can instead lead to the
     * OnNoScrollListener callback.
     */
    private boolean noMore = false;
    /**
     * When false, load-more also requires more items than attached children, so a list that fits
     * on screen does not ask for more; setEmptyViewEnabled(true) turns it off.
     */
    private boolean segmentLoad = true;

    private View loadMoreView;
    private EmptyLoadingView loadingView;
    private int refreshProgressStyle = -1;
    private int loadingMoreProgressStyle = -1;
    /**
     * -1 means no touch is recorded; onTouchEvent seeds it from the first event it sees and resets
     * it on any action other than down or move.
     */
    private float downY = -1;
    private RefreshHeader refreshHeader;
    /**
     * Raw-pixel change of the last move step; a negative value means the finger moved up, which
     * the no-scroll callback requires.
     */
    private float dragOffset;
    /**
     * How many items before the last one load-more may start; when positive, the check also runs
     * as scrolling starts settling, not only at idle.
     */
    private int loadMoreDeviation;
    View emptyView;
    int emptyViewLayoutId = 0;
    /**
     * In dp; converted to pixels and applied as a bottom margin on the empty and network-error
     * views.
     */
    int emptyViewMargin = 0;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean emptyViewEnabled = false;
    private boolean loadingViewEnabled = false;
    private boolean networkAvailable = true;
    /**
     * Style passed to the network-error view; a positive emptyViewType is OR-ed into it there.
     */
    private int viewStyle = 2;
    private String errorText = null;

    /**
     * Builds a new error view on every call. With a positive margin the view fills the parent
     * minus a bottom margin. Otherwise its height is this list's measured height minus the
     * footer's, e.g. 1600 - 120 = 1480 px. A retry callback is wired only when a LoadingListener
     * exists, because retry calls into it.
     */
    private View getNetworkErrorView() {
        NetworkConnectionErrorView emptyview = new NetworkConnectionErrorView(getContext());
        emptyview.setViewStyle(viewStyle);
        ViewGroup.MarginLayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (emptyViewMargin > 0) {
            params.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), emptyViewMargin));
        } else {
            params.height = getMeasuredHeight() - loadMoreView.getMeasuredHeight();
        }
        if (errorText != null) {
            emptyview.setText(errorText);
        }

        if (loadingListener != null) {
            emptyview.setLoadingListener(() -> AfRecyclerView.this.retry());
        }
        emptyview.setLayoutParams(params);
        // A positive emptyViewType switches on the view's empty mode and is combined with
        // viewStyle, replacing the style set above.
        if (emptyViewType > 0) {
            emptyview.setEmptyViewEnable(true);
            emptyview.setViewStyle(viewStyle | emptyViewType);
        } else {
            emptyview.setEmptyViewEnable(false);
            emptyview.setViewStyle(viewStyle);
        }
        return emptyview;
    }

    /**
     * Clears the network-error state first so position 0 stops reporting the error type. It then
     * reloads through setRefreshing when pull-to-refresh is on, which also animates the header, or
     * calls onRefresh directly when it is off.
     */
    private void retry() {
        setNetworkAvailable(true);
        if (refreshEnabled) {
            setRefreshing(true);
        } else {
            loadingListener.onRefresh();
        }
    }

    /**
     * Shifts the caller's items down by one to make room for position 0 and, while loadMoreEnabled
     * is set, appends one footer slot. With 3 inner items and load-more on, position 0 is the
     * header, positions 1 to 3 are inner items 0 to 2, and position 4 is the footer.
     */
    public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

        WrapperAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
        }

        /**
         * A null inner adapter also counts as empty, which lets position 0 show a placeholder.
         */
        public boolean isAdapterEmpty() {
            return adapter == null || adapter.getItemCount() == 0;
        }

        boolean isHeaderPosition(int position) {
            return position == 0;
        }

        boolean isLoadMorePosition(int position) {
            // Always false while load-more is disabled, because getItemCount then reserves no
            // footer slot.
            return loadMoreEnabled && position == getItemCount() - 1;
        }


        /**
         * Always at least 1, since the position-0 slot exists even without an inner adapter; the
         * footer adds a second reserved slot.
         */
        @Override
        public int getItemCount() {
            int loadMoreSize = loadMoreEnabled ? 2 : 1;
            if (adapter != null)
                return loadMoreSize + adapter.getItemCount();
            else
                return loadMoreSize;
        }

        /**
         * The header and footer slots fall outside the inner range and get id -1.
         */
        @Override
        public long getItemId(int position) {
            if (adapter != null && position > 0 && position - 1 < adapter.getItemCount()) {
                return adapter.getItemId(position - 1);
            } else {
                return -1;
            }
        }

        /**
         * An inner view type equal to one of the five reserved types fails with an exception,
         * because such holders would be routed to the wrapper's own views. For position 0 with an
         * empty inner adapter, the placeholder is chosen in the order network error, empty,
         * loading. For example, with networkAvailable true, emptyViewEnabled false and
         * loadingViewEnabled true, it returns 100002. A non-empty adapter, or no enabled
         * placeholder, yields the refresh header.
         */
        @Override
        public int getItemViewType(int position) {
            // Converts to the inner index so the collision check and the final lookup use the
            // caller's positions.
            position = position - 1;
            if (position >= 0 && position < adapter.getItemCount() && isFooterViewType(adapter.getItemViewType(position))) {
                throw new IllegalStateException("AFRecyclerView require itemViewType in adapter should be less than 10000 ");
            }
            if (isHeaderPosition(position + 1)) {
                if (isAdapterEmpty()) {
                    if (!networkAvailable) {
                        return 100004; // network error view
                    } else if (emptyViewEnabled) {
                        return 100003; // empty view
                    } else if (loadingViewEnabled) {
                        return 100002; // loading view
                    }
                }

                return 100000; // refresh header
            } else if (isLoadMorePosition(position + 1)) {
                return 100001; // load-more footer
            } else {
                if (adapter != null && position < adapter.getItemCount()) {
                    return adapter.getItemViewType(position);
                }
            }
            return 0;
        }

        /**
         * For a grid layout, installs a span lookup in which the header and footer take the full
         * row and every inner item takes one span; this replaces any lookup set on the
         * GridLayoutManager earlier.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            LayoutManager manager = recyclerView.getLayoutManager();
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager gridManager = ((GridLayoutManager) manager);
                gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return (isLoadMorePosition(position) || isHeaderPosition(position)) ? gridManager.getSpanCount() : 1;
                    }
                });
            }
            adapter.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Position 0 is never bound, since its views are set up when they are created. Other
         * positions shift down by one. The footer maps to an index equal to the inner count, so it
         * fails the bound check and is not forwarded.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (isHeaderPosition(position)) {
                return;
            }
            position = position - 1;
            if (adapter != null && position < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, position);
            }
        }

        /**
         * The header, footer and loading types wrap the single view instance this class owns, and
         * a view can have only one parent at a time. The empty and network-error views are built
         * anew on each call and marked non-recyclable so they are not reused for another position.
         * Any other type goes to the inner adapter.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == 100000) {
                return new WrapperViewHolder(refreshHeader);
            } else if (viewType == 100001) {
                return new WrapperViewHolder(loadMoreView, viewType);
            } else if (viewType == 100002) {
                // Puts the shared loading view into state 0, the same value showLoadingView
                // applies, before it is shown.
                loadingView.setState(0);
                return new WrapperViewHolder(loadingView);
            } else if (viewType == 100003) {
                holder = new WrapperViewHolder(getEmptyView());
                holder.setIsRecyclable(false);
                return holder;
            } else if (viewType == 100004) {
                holder = new WrapperViewHolder(getNetworkErrorView());
                holder.setIsRecyclable(false);
                return holder;
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            adapter.onDetachedFromRecyclerView(recyclerView);
        }

        @Override
        public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
            return adapter.onFailedToRecycleView(holder);
        }

        /**
         * On a staggered grid, the header and footer positions are set to span all columns. The
         * footer holder is recognised by the type stored in WrapperViewHolder and tells the
         * LoadMoreFooter it became visible; the cast relies on the constructor having created a
         * LoadMoreFooter. Holders made by the inner adapter are forwarded to it.
         */
        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            int position = holder.getLayoutPosition();
            boolean isHeadFoot = holder.getItemViewType() == 110000 ||
                    holder.getItemViewType() == 110001;
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams && (isHeaderPosition(position) || isLoadMorePosition(position) || isHeadFoot)) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);
            }
            if (holder instanceof WrapperViewHolder) {
                if (((WrapperViewHolder) holder).viewType == 100001) {
                    ((LoadMoreFooter) loadMoreView).onFooterAttached();
                }
            } else {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        /**
         * Wrapper-owned holders are not forwarded, because the inner adapter never created them.
         */
        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof WrapperViewHolder) {
                return;
            }
            adapter.onViewDetachedFromWindow(holder);
        }

        /**
         * Same rule as detachment: only holders from the inner adapter are passed on for
         * recycling.
         */
        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof WrapperViewHolder) {
                return;
            }
            adapter.onViewRecycled(holder);
        }


        /**
         * Registration goes straight to the inner adapter, so observers attached to this wrapper
         * listen to the caller's adapter directly.
         */
        @Override
        public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            adapter.registerAdapterDataObserver(observer);
        }

        @Override
        public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
            adapter.unregisterAdapterDataObserver(observer);
        }


    }

    /**
     * True for any of the five reserved types, not only the footer; getItemViewType uses it to
     * detect collisions with the inner adapter's types.
     */
    private boolean isFooterViewType(int itemViewType) {
        return itemViewType == 100000 ||
                itemViewType == 100001 ||
                itemViewType == 100002 ||
                itemViewType == 100004 ||
                itemViewType == 100003;
    }

    /**
     * viewType is set only by the two-argument constructor, which is used for the footer; all
     * other wrapper holders keep 0.
     */
    private static class WrapperViewHolder extends RecyclerView.ViewHolder {
        int viewType;

        WrapperViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
        }

        WrapperViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 下拉刷新的接口，由调用者实现
     */
    public interface LoadingListener {
        void onLoadMore();

        void onRefresh();
    }

    /**
     * Called when the user keeps pushing past the end of a list that has no more data;
     * onScrollStateChanged decides when.
     */
    public interface OnNoScrollListener {
        void onNoScroll();
    }

    public AfRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private OnNoScrollListener noScrollListener;
    /**
     * Set back to true by any settle that neither starts a load nor qualifies for the no-scroll
     * callback.
     */
    private boolean noScrollArmed = true;
    /**
     * Elapsed realtime at construction; the focusSearch failure messages report the time elapsed
     * since then.
     */
    private long creationTime = SystemClock.elapsedRealtime();

    /**
     * Reads only the error-text attribute. refreshEnabled still holds its initial true, so a
     * refresh header is always created here. The progress styles are still -1 until their setters
     * run. The footer starts hidden, and the loading view takes loadingViewHeight, which field
     * initialisation has already set to MATCH_PARENT.
     */
    public AfRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.afRecyclerView, defStyle, 0);
        for (int j = 0, count = array.getIndexCount(); j < count; j++) {
            int attr = array.getIndex(j);
            if (attr == StyleableAttrs.afRecyclerViewErrorText) {
                errorText = array.getString(attr);
            }
        }
        // A TypedArray must be recycled once reading is finished.
        array.recycle();
        if (refreshEnabled) {
            refreshHeader = new RefreshHeader(getContext());
            refreshHeader.setProgressStyle(refreshProgressStyle);
        }

        LoadMoreFooter footView = new LoadMoreFooter(getContext());
        footView.setProgressStyle(loadingMoreProgressStyle);
        loadMoreView = footView;
        loadMoreView.setVisibility(GONE);
        loadingView = new EmptyLoadingView(getContext());
        loadingView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, loadingViewHeight));
        if (!loadingViewEnabled) {
            loadingView.setVisibility(GONE);
        }

        // Disable item change animations where the animator supports it
        ItemAnimator animator = getItemAnimator();
        // A SimpleItemAnimator can have change animations switched off; any other animator gets a
        // zero change duration instead.
        if (null != animator) {
            if (animator instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
            } else {
                animator.setChangeDuration(0);
            }
        }
    }

    /**
     * Any exception from the base search is rethrown as a NullPointerException. Its message adds
     * the direction, this view, its context, the adapter, its item count and the milliseconds
     * since construction; the original exception is not attached as the cause.
     */
    @Override
    public View focusSearch(int direction) {
        try {
            return super.focusSearch(direction);
        } catch (Exception e) {
            String error = e.getMessage() + "direction=" + direction + "    view=" + this + "   " + getContext() + "adapter  " + getAdapter()
                    + "  item count=" + (getAdapter() != null ? getAdapter().getItemCount() + "" : "0")
                    + "   time:" + (SystemClock.elapsedRealtime() - creationTime);
            throw new NullPointerException(error);
        }
    }

    /**
     * Same as the one-argument form, with the focused view added to the message.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        try {
            return super.focusSearch(focused, direction);
        } catch (Exception e) {
            String error = e.getMessage() + "   direction=" + direction + "   focused=" + focused + "    view=" + this + "   " + getContext() + "  adapter:" + getAdapter()
                    + "  item count=" + (getAdapter() != null ? getAdapter().getItemCount() + "" : "0")
                    + "   time:"+(SystemClock.elapsedRealtime()-creationTime);
            throw new NullPointerException(error);
        }
    }

    /**
     * A view supplied through setEmptyView(View) is reused, with fresh layout params on each call.
     * Otherwise the layout is inflated anew on each call; a zero id is replaced by
     * LayoutRes.defaultEmptyView, and that replacement is kept.
     */
    public View getEmptyView() {
        if (emptyView != null) {
            updateEmptyViewParams(emptyView);
            return emptyView;
        } else {
            if (emptyViewLayoutId == 0)
                emptyViewLayoutId = LayoutRes.defaultEmptyView;
            View view = inflate(getContext(), emptyViewLayoutId, null);
            updateEmptyViewParams(view);
            return view;
        }
    }

    /**
     * -1 means unset; only a positive value enables the screen-based height and scaling in
     * updateEmptyViewParams.
     */
    private int emptyViewHeight = -1;

    /**
     * Chooses the height in this order. A positive dp margin fills the parent minus a bottom
     * margin. A positive design height uses the screen height minus 80 dp, 50 dp and the system
     * bar, scaling a ScalableView down when the design height is larger. Otherwise the measured
     * height minus 80 is used.
     */
    private void updateEmptyViewParams(View emptyView) {
        ViewGroup.MarginLayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (emptyViewMargin > 0) {
            params.setMargins(0, 0, 0, DensityUtils.dpToPx(getContext(), emptyViewMargin));
        } else if (emptyViewHeight > 0) {
            // The context must be an Activity, or the cast throws ClassCastException. At density
            // 3, with a 2000 px screen and a 72 px system bar, this gives 2000 - 240 - 150 - 72 =
            // 1538 px, so a design height of 2000 scales by about 0.769.
            int emptyViewership = ScreenUtils.getScreenHeight((Activity) getContext()) - ScreenUtils.dpToPx(getContext(), 80)
                    - ScreenUtils.dpToPx(getContext(), 50) - ScreenUtils.getSystemBarHeight(getContext());
            params.height = emptyViewership;
            if (emptyViewHeight > emptyViewership && emptyView instanceof ScalableView) {
                float s = emptyViewership * 1.0f / emptyViewHeight;
                ((ScalableView) emptyView).setScale(s, s);
            }
        } else {
            // Here 80 is in pixels, not dp, and only a result of exactly 0 falls back to
            // MATCH_PARENT.
            params.height = getMeasuredHeight() - 80;
            if (params.height == 0)
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        emptyView.setLayoutParams(params);
    }

    /**
     * refreshHeader must be non-null here; there is no null check.
     */
    public int getHeaderHeight() {
        return refreshHeader.getVisibleHeight();
    }

    /**
     * The header counts as on screen only while it has a parent; touch handling ignores drags
     * otherwise.
     */
    private boolean isRefreshHeaderAttached() {
        return refreshHeader.getParent() != null;
    }

    /**
     * Returns to normal list mode: clears the network-error and empty placeholders and allows
     * load-more again; setEmptyViewEnabled always requests a rebind.
     */
    public void reset() {
        setNetworkAvailable(true);
        setEmptyViewEnabled(false);
        setNoMore(false);
    }

    /**
     * 0 means none; a positive value is OR-ed into the error view's style and switches on its
     * empty mode.
     */
    private int emptyViewType = 0;

    @Override
    public void setEmptyViewType(int emptyType) {
        this.emptyViewType = emptyType;
    }

    /**
     * EXPANDED by default, so pull-to-refresh works when no AppBarLayout is tracked.
     */
    private AppBarStateListener.AppBarState appBarState = AppBarStateListener.AppBarState.EXPANDED;
    private AppBarLayout trackedAppBarLayout;
    private final AppBarStateListener appBarStateListener = new AppBarStateListener() {
        @Override
        public void onStateChanged(AppBarLayout appBarLayout, AppBarState state) {
            appBarState = state;
        }
    };

    /**
     * Walks up to the nearest CoordinatorLayout ancestor. Scanning its children from last to
     * first, it tracks the last AppBarLayout so that pull-to-refresh can be limited to an expanded
     * app bar. The listener added here is removed in onDetachedFromWindow, so each attach and
     * detach stay paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof CoordinatorLayout)) {
            parent = parent.getParent();
        }

        // 设置AppBar的状态监听
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) parent;
            AppBarLayout appBarLayout = null;
            // 从底部向顶部查找
            for (int i = coordinatorLayout.getChildCount() - 1; i >= 0; i--) {
                View child = coordinatorLayout.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    appBarLayout = (AppBarLayout) child;
                    break;
                }
            }
            if (appBarLayout != null) {
                trackedAppBarLayout = appBarLayout;
                appBarLayout.addOnOffsetChangedListener(appBarStateListener);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (trackedAppBarLayout != null) {
            trackedAppBarLayout.removeOnOffsetChangedListener(appBarStateListener);
            trackedAppBarLayout = null;
        }
    }

    /**
     * Load-more is checked when scrolling stops, or as soon as it starts settling if a deviation
     * is set, and only when a listener exists and no load is in flight. It needs a child on
     * screen, the last visible position within loadMoreDeviation of the end, segmentLoad or more
     * items than children, noMore false, and a header state below 2, the value setRefreshing
     * assigns. For example, 12 wrapper items with a deviation of 2 trigger once the last visible
     * position reaches 9.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE || (loadMoreDeviation > 0 && state == SCROLL_STATE_SETTLING)) {
            if (loadingListener != null) {
                if (!loadingMore) {
                    // With both features off there is nothing to trigger, including the no-scroll
                    // callback.
                    if (!loadMoreEnabled && !refreshEnabled) return;
                    LayoutManager layoutManager = getLayoutManager();
                    int lastVisibleItemPosition;
                    if (layoutManager instanceof GridLayoutManager) {
                        lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        // A staggered grid reports one last position per span, and the largest one
                        // counts.
                        int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                        ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                        lastVisibleItemPosition = findMax(into);
                    } else if (layoutManager instanceof LinearLayoutManager) {
                        lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    } else {
                        // Any other layout manager skips load-more and the no-scroll check
                        // entirely.
                        return;
                    }
                    if (layoutManager.getChildCount() > 0
                            && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 - loadMoreDeviation
                            &&  (segmentLoad || layoutManager.getItemCount() > layoutManager.getChildCount())
                            && !noMore &&
                            refreshHeader.getState() < 2) {
                        // Set before the callback, so later settles are ignored until
                        // loadMoreComplete or setNoMore clears it.
                        loadingMore = true;
                        if (loadMoreView instanceof LoadMoreFooter) {
                            ((LoadMoreFooter) loadMoreView).setState(0);
                        } else {
                            loadMoreView.setVisibility(View.VISIBLE);
                        }
                        loadingListener.onLoadMore();
                    } else if (null != noScrollListener && noMore
                            && lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && dragOffset < 0) {
                        // Reached when no more data exists, the end is visible and the last drag
                        // moved the finger up. The first such settle only clears noScrollArmed,
                        // and the listener fires on the next consecutive one.
                        if (!noScrollArmed) {
                            noScrollListener.onNoScroll();
                        }
                        noScrollArmed = false;
                    } else {
                        noScrollArmed = true;
                    }
                }
            }
        }
    }


    /**
     * Feeds vertical drag to the refresh header at one third of finger travel, and only while the
     * header is attached, refresh is enabled and any tracked app bar is expanded. For example, a
     * 30 px downward move calls onMove(10).
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Seeds downY from whichever event arrives first when none is recorded, so an initial move
        // yields a delta of 0 instead of one measured from -1.
        if (downY == -1) {
            downY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The delta is taken from the previous event, not from the initial down, because
                // downY is updated on every move.
                final float deltaY = e.getRawY() - downY;
                dragOffset = deltaY;
                downY = e.getRawY();
                if (isRefreshHeaderAttached() && refreshEnabled && appBarState == AppBarStateListener.AppBarState.EXPANDED) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    // Consumes the move without scrolling the list while the header is pulled out
                    // and its state is below 2.
                    if (refreshHeader.getVisibleHeight() > 0 && refreshHeader.getState() < 2) {
                        return false;
                    }
                }
                break;
            // Up, cancel and any other action end the gesture: downY returns to its sentinel, and
            // onRefresh is called if releaseAction reports true.
            default:
                downY = -1;
                if (isRefreshHeaderAttached() && refreshEnabled && appBarState == AppBarStateListener.AppBarState.EXPANDED) {
                    if (refreshHeader.releaseAction()) {
                        if (null != loadingListener) {
                            loadingListener.onRefresh();
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    private static final float DRAG_RATE = 3;

    /**
     * Expects at least one element; an empty array throws ArrayIndexOutOfBoundsException.
     */
    private int findMax(int[] lastPositions) {
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * The adapter must be non-null, because dataObserver is registered on it directly. onChanged
     * runs once so the wrapper reflects the current flags right away.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        dataObserver.onChanged();
    }

    public void setArrowImageView(int resId) {
        if (refreshHeader != null) {
            refreshHeader.setArrowImageView(resId);
        }
    }

    /**
     * Does nothing while the inner adapter has items. Otherwise it stops further load-more and
     * shows either the network-error placeholder or the empty placeholder at position 0.
     */
    @Override
    public void setDefaultView(boolean isNetworkError) {
        if (wrapperAdapter != null && !wrapperAdapter.isAdapterEmpty()) {
            return;
        }
        setNoMore(true);
        if (isNetworkError) {
            setNetworkAvailable(false);
        } else {
            setEmptyViewEnabled(true);
        }
    }

    /**
     * Number of items before the end at which load-more may start; see onScrollStateChanged.
     */
    public void setDeviation(int i) {
        this.loadMoreDeviation = i;
    }

    /**
     * Also resets viewStyle to 1 and the margin to 0.
     */
    public void setEmptyView(int id) {
        setViewInfo(id, 1, 0);
    }

    public void setEmptyView(View view) {
        setEmptyViewInfo(view, 1, 0);
    }

    /**
     * Enabling also turns segmentLoad off and sets networkAvailable to true directly, so the empty
     * view wins over a network error in getItemViewType. Every call requests a rebind, even when
     * the flag does not change.
     */
    public void setEmptyViewEnabled(boolean enable) {
        emptyViewEnabled = enable;
        if (enable) {
            setSegmentLoad(false);
            if (null != loadingView)
                loadingView.setState(1);
            networkAvailable = true;
        }
        dataObserver.onChanged();
    }

    /**
     * Design height of the empty view; when it exceeds the available space the view is scaled down
     */
    public void setEmptyViewHeight(int emptyViewHeight) {
        this.emptyViewHeight = emptyViewHeight;
    }

    /**
     * Updates only the LoadMoreFooter's state, 2 when disabling and 3 when enabling, then requests
     * a rebind.
     */
    @Override
    public void setLoadMoreEnabled(boolean enabled) {
        if (!enabled) {
            if (loadMoreView instanceof LoadMoreFooter)
                ((LoadMoreFooter) loadMoreView).setState(2);
        } else {
            if (loadMoreView instanceof LoadMoreFooter)
                ((LoadMoreFooter) loadMoreView).setState(3);
        }
        dataObserver.onChanged();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).setProgressStyle(style);
        }
    }

    /**
     * Enabling sets networkAvailable to true directly, so the loading view can win at position 0
     * over a network error.
     */
    public void setLoadingViewEnable(boolean enabled) {
        loadingViewEnabled = enabled;
        if (null != loadingView) loadingView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        if (enabled) networkAvailable = true;
        dataObserver.onChanged();
    }

    /**
     * Does nothing when the value is unchanged, so repeated calls trigger no rebinds.
     */
    public void setNetworkAvailable(boolean availability) {
        if (networkAvailable == availability) return;
        networkAvailable = availability;
        if (null != loadingView) loadingView.setState(1);
        dataObserver.onChanged();
    }

    /**
     * Also clears loadingMore, so this call ends the current load as well. A footer that is not a
     * LoadMoreFooter is simply hidden.
     */
    public void setNoMore(boolean noMore) {
        loadingMore = false;
        this.noMore = noMore;
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).setState(noMore ? 2 : 1);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
    }

    public void setNoMoreTextVisible(int visible) {
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).setNoMoreTextVisible(visible);
        }
    }

    public void setOnNoScrollListener(OnNoScrollListener listener) {
        noScrollListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    /**
     * Replaces only the field; holders created for position 0 after this call use the new header.
     */
    public void setRefreshHeader(RefreshHeader refreshHeader) {
        this.refreshHeader = refreshHeader;
    }

    public void setRefreshHeaderDistance(float offset) {
        if (null != refreshHeader) {
            refreshHeader.onMove(offset);
        }
    }

    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
        if (refreshHeader != null) {
            refreshHeader.setProgressStyle(style);
        }
    }

    /**
     * Passing false does nothing. Passing true, with refresh enabled and a listener set, puts the
     * header in state 2, pulls it out by its measured height, starts its refresh and calls
     * onRefresh synchronously.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && refreshEnabled && loadingListener != null) {
            refreshHeader.setState(2);
            refreshHeader.onMove(refreshHeader.getMeasuredHeight());
            refreshHeader.startRefreshing();
            loadingListener.onRefresh();
        }
    }

    public void setSegmentLoad(boolean segmentLoad) {
        this.segmentLoad = segmentLoad;
    }

    /**
     * The margin is in dp; viewStyle also styles the network-error view.
     */
    public void setViewInfo(int emptyViewLayoutId, int viewStyle, int emptyViewMargin) {
        this.emptyViewLayoutId = emptyViewLayoutId;
        this.emptyViewMargin = emptyViewMargin;
        this.viewStyle = viewStyle;
    }

    public void setEmptyViewInfo(View emptyView, int viewStyle, int emptyViewMargin) {
        this.emptyView = emptyView;
        this.emptyViewMargin = emptyViewMargin;
        this.viewStyle = viewStyle;
    }

    /**
     * Registered on the caller's adapter and also called directly by the flag setters.
     * RecyclerView rejects notifications during a layout pass, so while one is running the call is
     * posted to run afterwards. The posted variants catch any exception and fall back to
     * onChanged, which defers again if a layout pass is still running.
     */
    private class DataObserver extends AdapterDataObserver {

        private void notifyDataSetChangedSafely() {
            try {
                wrapperAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        private void notifyItemRangeChangedSafely(final int positionStart, final int itemCount) {
            try {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        private void notifyItemRangeChangedWithPayload(final int positionStart, final int itemCount) {
            try {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        private void notifyItemRangeInsertedSafely(final int positionStart, final int itemCount) {
            try {
                wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        private void notifyItemMovedSafely(final int fromPosition, final int toPosition) {
            try {
                wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        private void notifyItemRangeRemovedSafely(final int positionStart, final int itemCount) {
            try {
                wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            } catch (Exception e) {
                onChanged();
                e.printStackTrace();
            }
        }

        @Override
        public void onChanged() {
            // The setters can call this before setAdapter has created the wrapper, hence the null
            // check.
            if (wrapperAdapter != null) {
                if (isComputingLayout()) {
                    post(() -> notifyDataSetChangedSafely());
                } else {
                    wrapperAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (isComputingLayout()) {
                post(() -> notifyItemRangeChangedSafely(positionStart, itemCount));
            } else {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            if (isComputingLayout()) {
                post(() -> notifyItemRangeChangedWithPayload(positionStart, itemCount));
            } else {
                wrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (isComputingLayout()) {
                post(() -> notifyItemRangeInsertedSafely(positionStart, itemCount));
            } else {
                wrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (isComputingLayout()) {
                post(() -> notifyItemMovedSafely(fromPosition, toPosition));
            } else {
                wrapperAdapter.notifyItemMoved(fromPosition, toPosition);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (isComputingLayout()) {
                post(() -> notifyItemRangeRemovedSafely(positionStart, itemCount));
            } else {
                wrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
            }
        }
    }

    /**
     * Also clears noMore and loadingMore through setNoMore, so a refreshed list may load more
     * again.
     */
    @Override
    public void refreshComplete() {
        refreshHeader.refreshComplete();
        setNoMore(false);
    }

    /**
     * Clears the in-flight flag so the next settle at the end can request another page, and puts
     * the footer and the loading view into state 1.
     */
    @Override
    public void loadMoreComplete() {
        this.loadingMore = false;
        if (loadMoreView instanceof LoadMoreFooter) {
            ((LoadMoreFooter) loadMoreView).setState(1);
        } else {
            loadMoreView.setVisibility(View.GONE);
        }
        loadingView.setState(1);
    }

    private int loadingViewHeight = LayoutParams.MATCH_PARENT;

    /**
     * Takes a pixel height or a LayoutParams constant, stores it and applies it to the existing
     * loading view right away, creating params if it has none.
     */
    public void setLoadingViewHeight(int viewHeight) {
        this.loadingViewHeight = viewHeight;
        if (loadingView != null) {
            ViewGroup.LayoutParams layoutParams = loadingView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            layoutParams.height = viewHeight;
            loadingView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Hides the empty placeholder, enables the loading placeholder and sets its state to 0. It
     * appears only while the inner adapter is empty, because getItemViewType uses placeholders
     * only then, and several rebinds are requested along the way.
     */
    public void showLoadingView() {
        setEmptyViewEnabled(false);
        setLoadingViewEnable(true);
        if (null != loadingView) loadingView.setState(0);
        dataObserver.onChanged();
    }
}
