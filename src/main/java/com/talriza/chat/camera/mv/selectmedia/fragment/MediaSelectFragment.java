/*
 * Shows a four-column grid of the device's pictures or videos for the MV picker. It uses the
 * activity-scoped ImageSelectViewModel, so an album loaded once is shared with the activity. The
 * type argument chooses both which list is observed and which load is started. A tap forwards the
 * item to the host activity, which must implement ImageSelectCallback. Loading waits for onResume
 * and the photo permission.
 */
package com.talriza.chat.camera.mv.selectmedia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannetro.lite.R;
import com.talriza.chat.camera.mv.selectmedia.ImageSelectCallback;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.ui.activity.image.ui.select.MediaGridAdapter;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

/**
 * The album grid of the MV photo picker: pictures (type 1) or videos from the screen's
 * ImageSelectViewModel; a tap hands the item to the screen's ImageSelectCallback.
 */
public class MediaSelectFragment extends Fragment {
    private static final String KEY_TYPE = "media_select_type";
    private ImageSelectViewModel viewModel;

    public static MediaSelectFragment newInstance(int type, int max, String title, int mode, Bundle bundle) {
        MediaSelectFragment fragment = new MediaSelectFragment();
        // Copies the caller's bundle, so its extras travel in the arguments while the bundle
        // itself stays untouched. The picker's own keys overwrite any extras with the same name.
        Bundle args = bundle == null ? new Bundle() : new Bundle(bundle);
        args.putInt(KEY_TYPE, type);
        args.putInt("media_select_max", max);
        args.putString("media_select_title", title);
        args.putInt("media_select_mode", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.image_select_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(ImageSelectViewModel.class);
        RecyclerView grid = view.findViewById(R.id.image_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The cast throws ClassCastException when the host activity does not implement
        // ImageSelectCallback. It runs on each tap, not when the fragment is created.
        MediaGridAdapter adapter = new MediaGridAdapter(R.layout.image_select_item, R.id.image_thumb, info -> ((ImageSelectCallback) requireActivity()).onImageChosen(info));
        grid.setAdapter(adapter);
        // Any type other than 1 is treated as video.
        boolean pictures = requireArguments().getInt(KEY_TYPE) == 1;
        (pictures ? viewModel.getImageListLiveData() : viewModel.getVideoListLiveData()).observe(getViewLifecycleOwner(), adapter::setItems);
    }

    /** Reads the album once the permission is there (also after coming back from the settings). */
    @Override
    public void onResume() {
        super.onResume();
        // Guarded by isMediaLoaded, so only the first resume that finds the permission starts a
        // load. Later resumes reuse the list already held by the shared view model.
        if (!viewModel.isMediaLoaded() && PermissionUtils.hasPhotoPermission(requireContext())) {
            if (requireArguments().getInt(KEY_TYPE) == 1) {
                viewModel.loadImages(requireContext(), true);
            } else {
                viewModel.loadVideos(requireContext(), true);
            }
        }
    }
}
