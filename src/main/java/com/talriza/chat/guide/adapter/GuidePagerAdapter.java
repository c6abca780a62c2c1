package com.talriza.chat.guide.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.talriza.chat.core.ui.PreviewCallbackListener;
import com.talriza.chat.guide.ui.GuideStatusFragment;

/**
 * The first-run guide's pages: two intro pages, then the page that asks for access to the status
 * folder. Each page tells the listener when the user is done with it.
 */
public class GuidePagerAdapter extends FragmentStateAdapter {
    public static final int PAGE_COUNT = 3;
    private final PreviewCallbackListener listener;

    public GuidePagerAdapter(@NonNull FragmentActivity activity, PreviewCallbackListener listener) {
        super(activity);
        this.listener = listener;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GuideStatusFragment) {
                ((GuideStatusFragment) fragment).setCallbackListener(listener);
            }
        }
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        GuideStatusFragment fragment = GuideStatusFragment.newInstance(position, position == PAGE_COUNT - 1);
        fragment.setCallbackListener(listener);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return PAGE_COUNT;
    }
}
