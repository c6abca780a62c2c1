package com.talriza.chat.media.album.cover.crop;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannetro.lite.R;
import com.talriza.chat.base.beans.MediaInfo;
import com.talriza.chat.ui.activity.image.ImageCropActivity;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The album pictures to take a cover from (CoverAlbumActivity): the picked one is cropped to the
 * cover size by ImageCropActivity, whose "croppic" result (request 1) reaches the activity.
 */
public class CoverCropFragment extends Fragment {
    private static final String ARG_WIDTH = "width";
    private static final String ARG_HEIGHT = "height";

    private final List<ImageInfo> pictures = new ArrayList<>();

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
        view.findViewById(R.id.album_next).setVisibility(View.GONE);
        RecyclerView list = view.findViewById(R.id.album_media_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.camera_item_album_media, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MediaInfo picture = pictures.get(position).getMediaInfo();
                ImageView thumb = holder.itemView.findViewById(R.id.album_media_thumb);
                Glide.with(thumb).load(picture.filePath).into(thumb);
                holder.itemView.setOnClickListener(v -> crop(picture));
            }

            @Override
            public int getItemCount() {
                return pictures.size();
            }
        };
        list.setAdapter(adapter);
        ImageSelectViewModel viewModel = new ViewModelProvider(this).get(ImageSelectViewModel.class);
        viewModel.getImageListLiveData().observe(getViewLifecycleOwner(), images -> {
            pictures.clear();
            pictures.addAll(images);
            adapter.notifyDataSetChanged();
        });
        viewModel.loadImages(requireContext(), true);
    }

    private void crop(MediaInfo picture) {
        Bundle args = requireArguments();
        ImageCropActivity.startFromCoverEdit(requireActivity(), Uri.fromFile(new File(picture.filePath)), 1,
                args.getInt(ARG_WIDTH), args.getInt(ARG_HEIGHT), picture, true);
    }
}
