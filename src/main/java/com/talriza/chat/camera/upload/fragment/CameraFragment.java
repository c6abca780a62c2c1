/*
 * Shows the activity-scoped view model's videos and images together in one four-column grid,
 * rebuilding it whenever either list emits. Tapping a video opens the trim screen from the hosting
 * activity, so the activity receives the result. Tapping any other item toggles its selection in
 * the view model. The "next" button asks the view model to publish the picks, and the host calls
 * handleBackPressed to clear them before leaving.
 */
package com.talriza.chat.camera.upload.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.camera.recorder.activity.crop.SpeedVideoCropActivity;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.select.MediaGridAdapter;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The album side of the upload screen (/main/upload): the device's videos and pictures. A video
 * goes to the trim screen and comes back to VideoPhotoActivity as "cropvideo"; pictures are
 * picked and published together with "next". Capturing with the camera is the device's part and
 * has no place here.
 */
public class CameraFragment extends Fragment {

    /** Request code of the trim screen; its result reaches VideoPhotoActivity.onActivityResult. */
    public static final int REQUEST_CROP_VIDEO = 1001;

    /**
     * Obtained from the activity's provider, so it is the same instance anything else gets from
     * that activity.
     */
    private ImageSelectViewModel viewModel;
    /**
     * Videos first, then images; refilled in place, and handleBackPressed walks this same list.
     */
    private final List<ImageInfo> media = new ArrayList<>();
    /**
     * Set in onViewCreated; showMedia and the click handlers assume it exists.
     */
    private MediaGridAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.camera_fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(requireActivity()).get(ImageSelectViewModel.class);
        RecyclerView list = view.findViewById(R.id.album_media_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Each cell uses the album item layout with its thumbnail view, and every tap is routed to
        // onMediaClick.
        adapter = new MediaGridAdapter(R.layout.camera_item_album_media, R.id.album_media_thumb, this::onMediaClick);
        list.setAdapter(adapter);
        view.findViewById(R.id.album_next).setOnClickListener(v -> viewModel.publishPictures(requireContext()));
        // Both observers trigger the same full rebuild because the grid merges the two lists; the
        // view lifecycle owner stops updates once the view is destroyed.
        viewModel.getVideoListLiveData().observe(getViewLifecycleOwner(), videos -> showMedia());
        viewModel.getImageListLiveData().observe(getViewLifecycleOwner(), images -> showMedia());
    }

    /**
     * Reads the current value of each list and skips a null one, so before loading the grid is
     * empty. With 2 videos and 3 images it holds 5 items, and the videos sit at positions 0 and 1.
     */
    private void showMedia() {
        media.clear();
        if (viewModel.getVideoListLiveData().getValue() != null) {
            media.addAll(viewModel.getVideoListLiveData().getValue());
        }
        if (viewModel.getImageListLiveData().getValue() != null) {
            media.addAll(viewModel.getImageListLiveData().getValue());
        }
        adapter.setItems(media);
    }

    private void onMediaClick(ImageInfo info) {
        MediaInfo mediaInfo = info.getMediaInfo();
        // Only a mime type starting with "video" opens the trimmer; a null mime type falls through
        // to selection.
        if (mediaInfo.mimeType != null && mediaInfo.mimeType.startsWith("video")) {
            Intent intent = new Intent(getActivity(), SpeedVideoCropActivity.class);
            intent.putExtra("video_path", mediaInfo.filePath);
            Bundle args = new Bundle();
            // The whole MediaInfo travels serialized beside the plain path.
            args.putSerializable("args_key_info", mediaInfo);
            intent.putExtras(args);
            // The upload parameter is forwarded only when this fragment's arguments carry it.
            if (getArguments() != null && getArguments().getSerializable("upload_video_param") != null) {
                intent.putExtra("upload_video_param", getArguments().getSerializable("upload_video_param"));
            }
            // Started on the activity rather than the fragment, so the result reaches the
            // activity's onActivityResult.
            requireActivity().startActivityForResult(intent, REQUEST_CROP_VIDEO);
        } else if (info.selected) {
            viewModel.unselectImage(info);
        } else {
            viewModel.selectImage(info);
        }
        // Redraws the whole grid after every tap, so selection marks update.
        adapter.notifyDataSetChanged();
    }

    /** Back with pictures picked drops the picks first; true when the press was used so. */
    public boolean handleBackPressed() {
        // Unselects only the items flagged as selected and redraws only when at least one changed.
        // Returning false when nothing was picked lets the host carry on with the normal back
        // action.
        boolean any = false;
        for (ImageInfo info : media) {
            if (info.selected) {
                viewModel.unselectImage(info);
                any = true;
            }
        }
        if (any) {
            adapter.notifyDataSetChanged();
        }
        return any;
    }
}
