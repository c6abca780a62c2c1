/*
 * Builds the MV editing screen from the template in its arguments and the activity-scoped
 * MvMakeViewModel. The title comes from the template. A horizontal strip shows one tile per slot
 * with that slot's current picture. Taps, the save checkbox, next and back are all handed to the
 * view model, which publishes the resulting events. The strip is redrawn whenever the view model's
 * list of filled pictures changes. A crop result for request code 12 is passed to the view model
 * as the picture of the slot waiting to be filled.
 */
package com.talriza.chat.camera.mv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lannetro.common.me.bean.MvDetailInfo;
import com.lannetro.lite.R;
import com.talriza.chat.camera.mv.viewmodel.MvMakeViewModel;
import com.talriza.chat.core.model.LogInfoModel;

/**
 * The template editor of /main/make_mv: the template's name, a row of its picture slots (tap one
 * to pick its picture), the save option and "next" to the post screen.
 */
public class MvMakeFragment extends Fragment {
    private static final String ARG_MV = "mvInfo";
    private static final String ARG_FROM = "mvFrom";
    /**
     * Holds the same key string as BaseFragment.ARG_LOG_INFO_MODEL.
     */
    private static final String ARG_LOG = "LOG_INFO_MODEL";

    private MvMakeViewModel viewModel;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The template and entry information are stored as Serializable arguments, so they survive the
     * fragment being recreated.
     */
    public static MvMakeFragment newInstance(MvDetailInfo info, String mvFrom, LogInfoModel logInfoModel) {
        MvMakeFragment fragment = new MvMakeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MV, info);
        args.putString(ARG_FROM, mvFrom);
        args.putSerializable(ARG_LOG, logInfoModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_fragment_mv_make, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Scoped to the activity, so the slots, save flag and events are the same instance that
        // anything else scoped to this activity gets.
        viewModel = new ViewModelProvider(requireActivity()).get(MvMakeViewModel.class);
        MvDetailInfo info = (MvDetailInfo) requireArguments().getSerializable(ARG_MV);
        ((TextView) view.findViewById(R.id.mv_make_title)).setText(info == null ? null : info.getTitle());
        RecyclerView slots = view.findViewById(R.id.mv_make_slots);
        slots.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // This adapter keeps no list of its own. It reads the slot count and pictures straight
        // from the view model and learns of changes only through notifyDataSetChanged.
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Inflating with the parent but without attaching gives the item layout params,
                // which the next line changes.
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_item_album_media, parent, false);
                // a square tile in the strip, not the album grid's full-width cell
                item.getLayoutParams().width = item.getLayoutParams().height;
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ImageView thumb = holder.itemView.findViewById(R.id.album_media_thumb);
                // An empty slot gives a null path, so the tile shows no picture.
                Glide.with(thumb).load(viewModel.getSlotImage(position)).into(thumb);
                // The position is read at click time. The view model records it as the slot being
                // filled and raises selectImageEvent.
                holder.itemView.setOnClickListener(v -> viewModel.selectImage(holder.getAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return viewModel.getSlotCount();
            }
        };
        slots.setAdapter(adapter);
        CheckBox save = view.findViewById(R.id.mv_make_save);
        // Boolean.TRUE.equals treats a null flag as unchecked. The view model starts the flag at
        // true.
        save.setChecked(Boolean.TRUE.equals(viewModel.getSaveFlag().getValue()));
        save.setOnCheckedChangeListener((button, checked) -> viewModel.setSaveFlag(checked));
        // post() returns false without raising an event while any slot is empty. The result is
        // ignored here, so that click does nothing.
        view.findViewById(R.id.mv_make_next).setOnClickListener(v -> viewModel.post());
        view.findViewById(R.id.mv_make_back).setOnClickListener(v -> viewModel.back());
        // Observed with the view's lifecycle, so the observer goes away with the view. The list
        // itself is ignored; any change triggers a full redraw.
        viewModel.getImageListData().observe(getViewLifecycleOwner(), images -> adapter.notifyDataSetChanged());
    }

    /** The cropped picture for the slot being filled (ImageSelectActivity, request 12). */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result carrying a uri is used. Its path is stored as a file path in
        // the slot the view model is waiting on.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            viewModel.onImagePicked(data.getData().getPath());
        }
    }
}
