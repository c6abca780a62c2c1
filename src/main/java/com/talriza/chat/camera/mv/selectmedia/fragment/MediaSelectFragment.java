package com.talriza.chat.camera.mv.selectmedia.fragment;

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
import com.talriza.chat.camera.mv.selectmedia.ImageSelectCallback;
import com.talriza.chat.common.permission.PermissionUtils;
import com.talriza.chat.ui.activity.image.bean.ImageInfo;
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The album grid of the MV photo picker: pictures (type 1) or videos from the screen's
 * ImageSelectViewModel; a tap hands the item to the screen's ImageSelectCallback.
 */
public class MediaSelectFragment extends Fragment {
    private static final String KEY_TYPE = "media_select_type";
    private final List<ImageInfo> items = new ArrayList<>();
    private ImageSelectViewModel viewModel;

    public static MediaSelectFragment newInstance(int type, int max, String title, int mode, Bundle bundle) {
        MediaSelectFragment fragment = new MediaSelectFragment();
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
                ImageInfo info = items.get(position);
                ImageView image = holder.itemView.findViewById(R.id.image_thumb);
                Glide.with(image).load(info.getMediaInfo().filePath).into(image);
                holder.itemView.setOnClickListener(v -> ((ImageSelectCallback) requireActivity()).onImageChosen(info));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        grid.setAdapter(adapter);
        boolean pictures = requireArguments().getInt(KEY_TYPE) == 1;
        (pictures ? viewModel.getImageListLiveData() : viewModel.getVideoListLiveData()).observe(getViewLifecycleOwner(), list -> {
            items.clear();
            if (list != null) {
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
        });
    }

    /** Reads the album once the permission is there (also after coming back from the settings). */
    @Override
    public void onResume() {
        super.onResume();
        if (!viewModel.isMediaLoaded() && PermissionUtils.hasPhotoPermission(requireContext())) {
            if (requireArguments().getInt(KEY_TYPE) == 1) {
                viewModel.loadImages(requireContext(), true);
            } else {
                viewModel.loadVideos(requireContext(), true);
            }
        }
    }
}
