/*
 * Shows the album's pictures as a four-column grid and passes each tap to the view model that the
 * hosting activity shares. newInstance puts an mv id into the arguments. onViewCreated builds the
 * adapter with the select item layout. While the view lives, the view model's image list flows
 * into the adapter.
 */
package com.talriza.chat.ui.activity.image.ui.select;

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
import com.talriza.chat.ui.activity.image.ui.viewmodel.ImageSelectViewModel;

/**
 * The gallery grid of the image picker: a tap picks the picture through the screen's view model.
 */
public class ImageSelectFragment extends Fragment {
    private static final String KEY_MV_ID = "mvId";

    /**
     * The mv id goes into the arguments Bundle, so it is kept when the system recreates the
     * fragment.
     */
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
        // The view model is scoped to the activity, not the fragment, so other screens of the same
        // activity see the same lists and picks.
        ImageSelectViewModel viewModel = new ViewModelProvider(requireActivity()).get(ImageSelectViewModel.class);
        RecyclerView grid = view.findViewById(R.id.image_grid);
        grid.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // A tap calls selectImage, which marks the item selected, adds it to the picks and emits
        // it.
        MediaGridAdapter adapter = new MediaGridAdapter(R.layout.image_select_item, R.id.image_thumb, viewModel::selectImage);
        grid.setAdapter(adapter);
        // Observing with the view's lifecycle drops the observer when the view is destroyed, so a
        // view rebuilt from the back stack does not get a second one.
        viewModel.getImageListLiveData().observe(getViewLifecycleOwner(), adapter::setItems);
    }
}
