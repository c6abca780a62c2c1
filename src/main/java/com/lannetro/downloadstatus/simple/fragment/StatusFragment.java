/*
 * Base of the status grid pages: a subclass supplies only its media type. This class inflates a
 * three-column grid and observes the view model's status list and save results. On every resume it
 * reloads statuses of that type and tells the status data service they were seen. Saving goes from
 * the adapter's onSave callback to the view model, whose saved-item LiveData then shows a toast
 * and redraws the grid. The optional help link comes from the fragment arguments under KEY_URL.
 */
package com.lannetro.downloadstatus.simple.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.common.status.service.IStatusDataService;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.adapter.StatusAdapter;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.viewmodel.StatusViewModel;
import com.talriza.chat.base.ui.BaseFragment;

import java.util.List;

/**
 * A grid of the WhatsApp statuses of one media type; each can be saved. Opening it marks the
 * statuses seen, which clears the tab bar's badge. bannerhtmlurl, when given, is a help page
 * linked above the grid.
 */
public abstract class StatusFragment extends BaseFragment implements StatusAdapter.OnSaveListener {
    /**
     * Argument key shared by withUrl and onViewCreated; the same text is also the extra name used
     * when opening the web page.
     */
    protected static final String KEY_URL = "bannerhtmlurl";
    protected StatusViewModel viewModel;
    protected StatusAdapter adapter;
    private TextView emptyView;

    /** StatusMediaType of the statuses shown. */
    protected abstract int getMediaType();

    /**
     * Stores url in a fresh arguments Bundle, replacing any arguments set before. It returns the
     * same fragment typed as its subclass, so newInstance can return it directly.
     */
    protected static <T extends StatusFragment> T withUrl(T fragment, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_fragment_download_whatsapp, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.status_empty);
        TextView help = view.findViewById(R.id.status_help);
        // No arguments or an empty url hides the help line; the click listener is still set, but a
        // view that is GONE receives no clicks.
        String url = getArguments() == null ? null : getArguments().getString(KEY_URL);
        help.setVisibility(TextUtils.isEmpty(url) ? View.GONE : View.VISIBLE);
        help.setOnClickListener(v -> ARouter.getInstance().build("/main/web").withString("bannerhtmlurl", url).navigation());
        RecyclerView list = view.findViewById(R.id.status_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter gets this fragment as its save listener, whereas the download pages pass
        // null.
        adapter = new StatusAdapter(this);
        list.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        viewModel.getStatuses().observe(getViewLifecycleOwner(), this::showItems);
        // A null saved item means the save failed; the grid is redrawn in both cases.
        viewModel.getSavedItem().observe(getViewLifecycleOwner(), saved -> {
            Toast.makeText(requireContext(), saved != null ? R.string.status_saved : R.string.status_save_failed, Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
        });
    }

    protected void showItems(List<StatusHistory> items) {
        adapter.setItems(items);
        // A null or empty list shows the empty view; the adapter receives the list as given, null
        // included.
        emptyView.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs on every resume, so statuses added while the page was away appear on
        // return.
        viewModel.loadStatuses(getMediaType());
        // The service is looked up by route each time. With StatusDataServiceImpl, a count of 0
        // stamps the current time as last seen and publishes zero unread, which clears the badge.
        Object service = ARouter.getInstance().build("/status/data_service").navigation();
        if (service instanceof IStatusDataService) {
            ((IStatusDataService) service).notifyStatusChanged(getMediaType(), 1, 0);
        }
    }

    @Override
    public void onSave(StatusHistory history, int position) {
        // The position is not used; the save result comes back through the saved-item observer set
        // up in onViewCreated.
        viewModel.save(history);
    }
}
