package com.lannetro.create.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.lite.R;
import com.talriza.chat.base.ui.BaseFragment;

/**
 * The home screen's create tab: make a music video from photos, or post a video.
 */
@Route(path = "/create/home_tab")
public class CreateHomeFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.create_fragment_home_tab, container, false);
        view.findViewById(R.id.create_make_mv).setOnClickListener(v ->
                ARouter.getInstance().build("/main/make_mv").navigation(getActivity()));
        view.findViewById(R.id.create_upload).setOnClickListener(v ->
                ARouter.getInstance().build("/main/upload").navigation(getActivity()));
        return view;
    }
}
