/*
 * Hosts three pages behind a tab bar with custom tab views. The tabs list fixes each page's
 * position, label, icon and class. Tab selection calls showPage, which swaps the page into the
 * container and creates it by reflection when none exists under its tag. Each new page gets a copy
 * of this fragment's arguments, so route extras such as status_url reach the downloads page. The
 * first page is chosen once, from status_url or second_type, and only when there is no saved
 * state.
 */
package com.lannetro.downloadstatus.simple.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.bean.AppBean;
import com.talriza.chat.base.ui.BaseFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The home screen's status tab: WhatsApp video and photo statuses, and the downloads page (link
 * paste and saved statuses). second_type picks the page shown first; a status_url opens the
 * downloads page with that link.
 */
@Route(path = "/status/saver")
public class StatusSaverFragment extends BaseFragment {
    /**
     * Wanted first page index; out-of-range values are clamped in onViewCreated rather than
     * rejected.
     */
    public int secondType;
    /**
     * Order matters: the list index equals both the tab position and showPage's index, and the
     * downloads page must stay at index 2 for the status_url case.
     */
    private final List<AppBean> tabs = Arrays.asList(
            new AppBean(0, R.string.status_tab_videos, R.drawable.ic_status_tab_video, VideoStatusFragment.class),
            new AppBean(1, R.string.status_tab_photos, R.drawable.ic_status_tab_photo, ImageStatusFragment.class),
            new AppBean(2, R.string.status_tab_downloads, R.drawable.ic_status_tab_download, StatusDownloadFragment.class));

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_fragment_saver, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            ARouter.getInstance().inject(this);
        }
        TabLayout tabLayout = view.findViewById(R.id.status_tabs);
        for (AppBean bean : tabs) {
            View tabView = LayoutInflater.from(getContext()).inflate(R.layout.status_layout_tab_custom_icon, tabLayout, false);
            ((ImageView) tabView.findViewById(R.id.status_tab_icon)).setImageResource(bean.getIconId());
            ((TextView) tabView.findViewById(R.id.status_tab_label)).setText(bean.getLabelId());
            // Tabs are added unselected, so no selection event fires before the listener below is
            // attached.
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView), false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reselecting the current tab does nothing, so showPage runs only when the page
                // actually changes.
                showPage(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        String statusUrl = getArguments() == null ? null : getArguments().getString("status_url");
        // A non-empty status_url forces the downloads page; otherwise second_type is clamped into
        // range. For example, 5 gives min(5, 2) = 2 and -1 gives max(0, -1) = 0.
        int first = !TextUtils.isEmpty(statusUrl) ? 2 : Math.max(0, Math.min(secondType, tabs.size() - 1));
        TabLayout.Tab tab = tabLayout.getTabAt(first);
        // When state is being restored, no tab is selected here, which leaves the restored child
        // page in place.
        if (savedInstanceState == null && tab != null) {
            tab.select();
        }
    }

    private void showPage(int position) {
        String tag = "status_page_" + position;
        // The tag is per position, so a page already held under that position's tag is reused
        // rather than built again.
        Fragment page = getChildFragmentManager().findFragmentByTag(tag);
        if (page == null) {
            try {
                // Each page class needs a public no-argument constructor; a reflection failure
                // becomes an IllegalStateException.
                page = tabs.get(position).getFragmentClass().newInstance();
            } catch (IllegalAccessException | java.lang.InstantiationException e) {
                throw new IllegalStateException(e);
            }
            // The page gets its own Bundle copy of the arguments; with none, it still gets an
            // empty Bundle.
            page.setArguments(getArguments() == null ? new Bundle() : new Bundle(getArguments()));
        }
        // commitNow applies the swap at once, so the page is attached before the next tab event.
        getChildFragmentManager().beginTransaction().replace(R.id.status_page_container, page, tag).commitNow();
    }
}
