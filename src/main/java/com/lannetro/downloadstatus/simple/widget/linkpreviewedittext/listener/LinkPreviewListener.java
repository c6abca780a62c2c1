package com.lannetro.downloadstatus.simple.widget.linkpreviewedittext.listener;

import com.lannetro.downloadstatus.simple.dao.StatusHistory;

import java.util.List;

/**
 * What a LinkPreviewEditText tells its screen about the link typed or pasted into it.
 */
public interface LinkPreviewListener {
    void onPreviewLoaded(List<StatusHistory> result, boolean fromCache);

    void onError(String message);

    void onLoading(String message);

    void onInvalidInput();

    void onNoPreview();

    void onPreviewCleared();

    void onAction(int actionId);
}
