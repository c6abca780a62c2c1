/*
 * URL input bar built from an inflated layout holding a LinkPreviewEditText, a close icon and a
 * parse label. Both icons share one click handler created with a reference to this view. A text
 * watcher toggles the close icon and the input's end padding after every edit. Static accessors
 * hand out the private children and the stored PreviewCallbackListener for a given view, and the
 * manual-parse flag is only stored and returned here.
 */
package com.lannetro.downloadstatus.simple.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lannetro.downloadstatus.simple.widget.linkpreviewedittext.LinkPreviewEditText;
import com.talriza.chat.base.listener.PreviewCallbackListener;
import com.talriza.chat.base.util.NoDoubleClickListener;
import com.talriza.chat.common.utils.ScreenUtils;

import app.status.download.R;

public final class StatusPreviewEditView extends ConstraintLayout {
    public static final StatusPreviewEditViewCompanion companion = new StatusPreviewEditViewCompanion();
    private boolean manualParse;
    private LinkPreviewEditText linkPreviewEditText;
    private ImageView ivClose;
    private TextView tvParse;
    /**
     * Field initializers run before the constructor body, so this handler already exists when
     * initView attaches it.
     */
    private final NoDoubleClickListener clickListener = new StatusPreviewClickHandler(StatusPreviewEditView.this);
    /**
     * Null until setCallbackListener is called; getCallbackListenerOf returns whatever is stored,
     * null included.
     */
    private PreviewCallbackListener callbackListener;

    public StatusPreviewEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public final LinkPreviewEditText getLinkPreviewEditText() {
        return linkPreviewEditText;
    }

    public final boolean isManualParse() {
        return manualParse;
    }

    public final void setCallbackListener(PreviewCallbackListener callbackListener) {
        this.callbackListener = callbackListener;
    }

    public final void setManualParse(boolean manualParse) {
        this.manualParse = manualParse;
    }

    private void initView(Context context) {
        // Inflated with this view as the root, so the children found below are attached to it; the
        // casts fail if the layout's ids point at other view types.
        LayoutInflater.from(context).inflate(R.layout.view_edit_url, StatusPreviewEditView.this);
        View view = findViewById(R.id.et_input_url);
        linkPreviewEditText = (LinkPreviewEditText) view;
        view = findViewById(R.id.iv_close);
        ivClose = (ImageView) view;
        view = findViewById(R.id.tv_parse);
        tvParse = (TextView) view;
        ImageView closeView = ivClose;

        closeView.setOnClickListener(clickListener);
        TextView parseView = tvParse;

        parseView.setOnClickListener(clickListener);
        EditText input = linkPreviewEditText;
        // initView runs once, from the constructor, so the input gets a single watcher.
        input.addTextChangedListener(new StatusPreviewEditView.EditChangeListener());
    }

    /**
     * These static helpers read the private fields of the view passed in.
     */
    public static final ImageView getCloseIconOf(StatusPreviewEditView view) {
        return view.ivClose;
    }

    public static final LinkPreviewEditText getLinkPreviewEditTextFrom(StatusPreviewEditView view) {
        return view.linkPreviewEditText;
    }

    public static final PreviewCallbackListener getCallbackListenerOf(StatusPreviewEditView view) {
        return view.callbackListener;
    }

    final class EditChangeListener implements TextWatcher {

        EditChangeListener() {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A null or empty Editable counts as empty: the close icon becomes GONE and the end
            // padding is 11dp, while any text shows the icon and uses 36dp.
            boolean isEmpty = editable == null || editable.length() == 0;
            getCloseIconOf(StatusPreviewEditView.this).setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // Leave room for the close icon at the end when there is text
            int paddingEndDp = isEmpty ? 11 : 36;
            int paddingEnd = ScreenUtils.dpToPx(StatusPreviewEditView.this.getContext(), paddingEndDp);
            EditText input = getLinkPreviewEditTextFrom(StatusPreviewEditView.this);
            // The start, top and bottom padding are read back so that only the end side changes.
            int paddingStart = getLinkPreviewEditTextFrom(StatusPreviewEditView.this).getPaddingStart();
            int paddingTop = getLinkPreviewEditTextFrom(StatusPreviewEditView.this).getPaddingTop();
            int paddingBottom = getLinkPreviewEditTextFrom(StatusPreviewEditView.this).getPaddingBottom();
            input.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        }

        /**
         * Only afterTextChanged reacts to edits; the other two callbacks are empty.
         */
        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    public static final class StatusPreviewEditViewCompanion {
        private StatusPreviewEditViewCompanion() {
        }
    }
}
