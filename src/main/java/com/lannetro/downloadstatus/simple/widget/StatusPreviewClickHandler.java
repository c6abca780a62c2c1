package com.lannetro.downloadstatus.simple.widget;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.talriza.chat.base.listener.PreviewCallbackListener;
import com.talriza.chat.base.util.NoDoubleClickListener;

/**
 * Clicks of the link box: the clear icon empties it and drops the preview; "parse" resolves the
 * link now and tells the screen (event type 1 with the link).
 */
final class StatusPreviewClickHandler extends NoDoubleClickListener {
    private final StatusPreviewEditView view;

    StatusPreviewClickHandler(StatusPreviewEditView view) {
        super((Lifecycle) null);
        this.view = view;
    }

    @Override
    protected void onNoDoubleClick(View clicked) {
        if (clicked == StatusPreviewEditView.getCloseIconOf(view)) {
            StatusPreviewEditView.getLinkPreviewEditTextFrom(view).reset(true);
        } else {
            StatusPreviewEditView.getLinkPreviewEditTextFrom(view).loadPreview();
            PreviewCallbackListener listener = StatusPreviewEditView.getCallbackListenerOf(view);
            if (listener != null) {
                CharSequence text = StatusPreviewEditView.getLinkPreviewEditTextFrom(view).getText();
                listener.onItemEvent(1, 0, text == null ? "" : text.toString());
            }
        }
    }
}
