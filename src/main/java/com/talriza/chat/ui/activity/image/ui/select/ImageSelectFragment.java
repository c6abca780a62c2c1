package com.talriza.chat.ui.activity.image.ui.select;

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
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery grid of the image picker: a tap picks the picture through the screen's view model.
 */
public class ImageSelectFragment extends Fragment {
    private static final String KEY_MV_ID = "mvId";
    private final List<ImageInfo> images = new ArrayList<>();

    public static ImageSelectFragment newInstance(String mvId) {
        ImageSelectFragment fragment = new ImageSelectFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MV_ID, mvId);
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
        ImageSelectViewModel viewModel = new ViewModelProvider(requireActivity()).get(ImageSelectViewModel.class);
        RecyclerView grid = view.findViewById(R.id.image_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_select_item, parent, false);
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageInfo info = images.get(position);
                ImageView image = holder.itemView.findViewById(R.id.image_thumb);
                Glide.with(image).load(info.getMediaInfo().filePath).into(image);
                holder.itemView.setOnClickListener(v -> viewModel.selectImage(info));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        };
        grid.setAdapter(adapter);
        viewModel.getImageListLiveData().observe(getViewLifecycleOwner(), list -> {
            images.clear();
            if (list != null) {
                images.addAll(list);
            }
            adapter.notifyDataSetChanged();
        });
    }
}
