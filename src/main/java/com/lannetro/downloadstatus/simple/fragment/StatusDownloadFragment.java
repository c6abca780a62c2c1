package com.lannetro.downloadstatus.simple.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.adapter.StatusAdapter;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloads page: the link box of StatusDownloadBaseFragment above the statuses saved so far.
 * third_type keeps the saved ones of one source (1 WhatsApp, 2 Instagram, ...; 0 all); from_type
 * tells where the page was opened from. It is also the home screen's downloads tab.
 */
@Route(path = "/management/main")
public class StatusDownloadFragment extends StatusDownloadBaseFragment {
    public int thirdType;
    public int fromType;
    private final StatusAdapter savedAdapter = new StatusAdapter(null);

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView savedList = view.findViewById(R.id.status_saved_list);
        savedList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        savedList.setAdapter(savedAdapter);
        viewModel.getSaved().observe(getViewLifecycleOwner(), this::showSaved);
        viewModel.getSavedItem().observe(getViewLifecycleOwner(), item -> viewModel.loadSaved());
    }

    private void showSaved(List<StatusHistory> saved) {
        List<StatusHistory> shown = new ArrayList<>();
        for (StatusHistory history : saved) {
            if (thirdType == 0 || history.getSourceType() == thirdType) {
                shown.add(history);
            }
        }
        savedAdapter.setItems(shown);
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadSaved();
    }
}
