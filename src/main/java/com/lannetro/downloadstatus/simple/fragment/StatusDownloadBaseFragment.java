/*
 * Turns a pasted link into a downloadable set of media. The link edit text reports back through
 * the LinkPreviewListener callbacks, and each callback writes to the single message line.
 * onPreviewLoaded fills the preview grid and shows the floating button with the item count.
 * Pressing the button hands a copy of the previewed items to the view model, whose progress
 * LiveData then drives the button's bar and the final message. The preview list is the shared
 * state: loading replaces it and clearing empties it, and the close button resets the edit text.
 */
package com.lannetro.downloadstatus.simple.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lannetro.downloadstatus.R;
import com.lannetro.downloadstatus.simple.adapter.StatusAdapter;
import com.lannetro.downloadstatus.simple.dao.StatusHistory;
import com.lannetro.downloadstatus.simple.viewmodel.StatusViewModel;
import com.lannetro.downloadstatus.simple.widget.FABBatchDownload;
import com.lannetro.downloadstatus.simple.widget.StatusPreviewEditView;
import com.lannetro.downloadstatus.simple.widget.linkpreviewedittext.listener.LinkPreviewListener;
import com.talriza.chat.base.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Paste a link, see what it holds, download it: the link box resolves the link into its media
 * items, which the floating button downloads all at once. status_url, when given, is resolved on
 * opening.
 */
public class StatusDownloadBaseFragment extends BaseFragment implements LinkPreviewListener {
    /**
     * Read only in onViewCreated, after the ARouter injection step, so it must hold its value by
     * then; an empty or null value opens the page with no link.
     */
    public String statusUrl;
    protected StatusViewModel viewModel;
    protected StatusPreviewEditView editView;
    protected TextView messageView;
    protected FABBatchDownload fab;
    protected final StatusAdapter previewAdapter = new StatusAdapter(null);
    /**
     * Items of the current resolved link. It is only ever cleared and refilled as a whole, and the
     * download button copies from it.
     */
    private final List<StatusHistory> preview = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.status_fragment_download, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection runs only when there are arguments to take values from.
        if (getArguments() != null) {
            ARouter.getInstance().inject(this);
        }
        viewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        messageView = view.findViewById(R.id.status_message);
        RecyclerView previewList = view.findViewById(R.id.status_preview_list);
        previewList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        previewList.setAdapter(previewAdapter);
        fab = view.findViewById(R.id.status_fab);
        fab.setVisibility(View.GONE);
        // The button downloads a snapshot copy, so a later load or clear of preview cannot change
        // the list being downloaded.
        fab.setDownloadButtonClickListener(v -> {
            fab.setProgressVisibility(View.VISIBLE);
            viewModel.download(new ArrayList<>(preview));
        });
        fab.setCloseButtonClickListener(v -> editView.getLinkPreviewEditText().reset(true));
        // Progress is observed with the view's lifecycle, so updates stop once the view is
        // destroyed.
        viewModel.getDownloadProgress().observe(getViewLifecycleOwner(), this::onDownloadProgress);
        editView = view.findViewById(R.id.status_edit_view);
        // The listener is registered before any text is set, so callbacks caused by the statusUrl
        // text set below reach this fragment.
        editView.getLinkPreviewEditText().setLinkPreviewListener(this);
        if (!TextUtils.isEmpty(statusUrl)) {
            editView.getLinkPreviewEditText().setText(statusUrl);
        }
    }

    /**
     * Reads progress codes: null is ignored, below 0 is failure, 100 or more is done and hides the
     * button, and anything in between only moves the bar. For example, 40 sets the bar to 40 and
     * leaves the message unchanged.
     */
    protected void onDownloadProgress(Integer progress) {
        if (progress == null) {
            return;
        }
        if (progress < 0) {
            fab.setProgressVisibility(View.GONE);
            messageView.setText(R.string.status_download_failed);
        } else if (progress >= 100) {
            fab.setProgressVisibility(View.GONE);
            fab.setVisibility(View.GONE);
            messageView.setText(R.string.status_saved);
        } else {
            fab.progressBar.setProgress(progress);
        }
    }

    @Override
    public void onPreviewLoaded(List<StatusHistory> result, boolean fromCache) {
        preview.clear();
        if (result != null) {
            preview.addAll(result);
        }
        previewAdapter.setItems(preview);
        // An empty or null result shows the no-media message; otherwise the line is blanked to
        // remove any earlier loading or error text.
        messageView.setText(preview.isEmpty() ? getString(R.string.status_no_media) : "");
        fab.setDownloadCountText(String.valueOf(preview.size()));
        // The button shows only when there is something to download; with zero items it stays
        // hidden even though its count reads 0.
        fab.setVisibility(preview.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onError(String message) {
        messageView.setText(message);
    }

    @Override
    public void onLoading(String message) {
        messageView.setText(message);
    }

    @Override
    public void onInvalidInput() {
        messageView.setText(R.string.status_invalid_link);
    }

    @Override
    public void onNoPreview() {
        messageView.setText(R.string.status_unsupported_link);
    }

    @Override
    public void onPreviewCleared() {
        preview.clear();
        previewAdapter.setItems(preview);
        // fab is null until onViewCreated has assigned it, so a clear arriving earlier only
        // empties the list.
        if (fab != null) {
            fab.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAction(int actionId) {
    }

    @Override
    public void onDestroyView() {
        // The edit text is released before the base class tears down the view; onViewCreated
        // always assigns editView, so it is set here.
        editView.getLinkPreviewEditText().destroy();
        super.onDestroyView();
    }
}
