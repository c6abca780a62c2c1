/*
 * Shows the device's pictures in a four-column grid and sends the tapped one to ImageCropActivity
 * with the width and height given to newInstance. The picture list comes from an
 * ImageSelectViewModel scoped to this fragment and is observed only while the view lives.
 */
package com.talriza.chat.media.album.cover.crop;

import android.net.Uri;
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
import com.talriza.chat.ui.activity.image.ImageCropActivity;
import com.talriza.chat.ui.activity.image.ui.select.MediaGridAdapter;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.io.File;

/**
 * The album pictures to take a cover from (CoverAlbumActivity): the picked one is cropped to the
 * cover size by ImageCropActivity, whose "croppic" result (request 1) reaches the activity.
 */
public class CoverCropFragment extends Fragment {
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";

    /**
     * Width and height travel as arguments, so they survive re-creation and are read back only
     * when a picture is tapped.
     */
    public static CoverCropFragment newInstance(int width, int height) {
        CoverCropFragment fragment = new CoverCropFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_fragment_album, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The next button is hidden because a tap on a picture goes straight to cropping.
        view.findViewById(R.id.album_next).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.album_media_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MediaGridAdapter adapter = new MediaGridAdapter(R.layout.camera_item_album_media, R.id.album_media_thumb, info -> crop(info.getMediaInfo()));
        list.setAdapter(adapter);
        // Scoped to this fragment, so the loaded list outlives a configuration change.
        ImageSelectViewModel viewModel = new ViewModelProvider(this).get(ImageSelectViewModel.class);
        // The view's lifecycle removes the observer with the view, so a new view never gets a
        // second one.
        viewModel.getImageListLiveData().observe(getViewLifecycleOwner(), adapter::setItems);
        viewModel.loadImages(requireContext(), true);
    }

    private void crop(MediaInfo picture) {
        // requireArguments throws for a fragment not made by newInstance; a missing size reads as
        // 0.
        Bundle args = requireArguments();
        ImageCropActivity.startFromCoverEdit(requireActivity(), Uri.fromFile(new File(picture.filePath)), 1,
                args.getInt(ARG_WIDTH), args.getInt(ARG_HEIGHT), picture, true);
    }
}
