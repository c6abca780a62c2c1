package com.lannetro.create.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.create.mv.service.IMvService;
import com.lannetro.lite.R;
import com.talriza.chat.base.ui.BaseFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
        view.findViewById(R.id.create_make_mv).setOnClickListener(v -> openMvMaker(getActivity(), null));
        view.findViewById(R.id.create_upload).setOnClickListener(v ->
                ARouter.getInstance().build("/main/upload").navigation(getActivity()));
        return view;
    }

    /**
     * Opens the MV maker with the device's first template (IMvService), as the home screen's MV
     * push does, and the given extras; with no template on the device, nothing opens.
     */
    public static void openMvMaker(Activity activity, Bundle extras) {
        Object service = ARouter.getInstance().build("/create/mv/service").navigation();
        if (service instanceof IMvService) {
            ((IMvService) service).getMvList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> {
                        if (!list.isEmpty()) {
                            ARouter.getInstance().build("/main/make_mv").with(extras)
                                    .withSerializable("mvInfo", list.get(0)).navigation(activity);
                        }
                    }, error -> {
                        // ignored
                    });
        }
    }
}
