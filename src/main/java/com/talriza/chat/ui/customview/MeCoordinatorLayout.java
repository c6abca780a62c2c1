package com.talriza.chat.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 按下位置落在emptyView区域内时不拦截触摸事件
 */
public class MeCoordinatorLayout extends CoordinatorLayout {
    /**
     * These references are looked up in onLayout by tag or type, so they stay null until the first
     * layout.
     */
    private View emptyView;
    private ViewPager viewPager;
    private RecyclerView recyclerView;
    private AppBarLayout appBarLayout;
    private int appBarOffset;

    public MeCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupListeners() {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Only the direct children of this page are searched for a RecyclerView.
                    View childView = viewPager.getChildAt(position);
                    if (childView != null) {
                        findRecyclerView(childView);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> onAppBarOffsetChanged(appBarLayout, verticalOffset));
        }
    }

    /**
     * Only direct children are checked. If there are several AppBarLayouts, the last one found is
     * kept.
     */
    private void findAppBarLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AppBarLayout) {
                appBarLayout = (AppBarLayout) child;
            }
        }
    }

    private void findRecyclerView(View v) {
        if (!(v instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewPagerChild = (ViewGroup) v;
        for (int i = 0; i < viewPagerChild.getChildCount(); i++) {
            View child = viewPagerChild.getChildAt(i);
            if (child instanceof RecyclerView) {
                recyclerView = (RecyclerView) child;
            }
        }
    }

    private void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is zero when the app bar is fully expanded and grows negative as it
        // collapses.
        appBarOffset = verticalOffset;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is tested. Later events of the gesture fall through to the default
        // interception.
        if (ev.getAction() == MotionEvent.ACTION_DOWN){
            if (emptyView != null && viewPager != null) {
                // The empty view's bounds shift with the app bar. For example, with top 300,
                // bottom 500 and offset -120, downs between y 180 and 380 are left to the
                // children.
                if (ev.getY() >= emptyView.getTop() + appBarOffset && ev.getY() <= emptyView.getBottom() + appBarOffset) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The lookup repeats on every layout until a view tagged "viewPager" exists; the
        // listeners are then set up once.
        if (viewPager == null) {
            viewPager = findViewWithTag("viewPager");
            if (viewPager != null) {
                findAppBarLayout();
                setupListeners();
            }
        }
        if (emptyView == null) {
            emptyView = findViewWithTag("emptyView");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
