/*
 * Floating batch download control that inflates a count text, close icon, download button and
 * progress bar into itself and offers setters for clicks, background and visibility. Each time the
 * view is shown, it recomputes its bottom margin from two dimension resources plus 12dp, once an
 * Activity is found by unwrapping the context. The progress bar and the download button are shown
 * in turn, and hiding the close icon widens the gap after the count text.
 */
package com.lannetro.downloadstatus.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.status.download.R;

public class FABBatchDownload extends FrameLayout {

    public TextView countText;
    public ImageView closeButton;
    public ProgressBar progressBar;
    public View downloadButton;

    /**
     * Only the attribute-set constructor is defined, so the view is built through layout
     * inflation.
     */
    public FABBatchDownload(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        // Passing this view as the root attaches the inflated children to the FrameLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context)
                .inflate(R.layout.layout_fan_batch_download, this);

        countText = findViewById(R.id.download_count);
        closeButton = findViewById(R.id.iv_batch_close);
        downloadButton = findViewById(R.id.download);
        progressBar = findViewById(R.id.batch_download_progress);

        ImageView downloadIcon = findViewById(R.id.download_icon);

        Drawable downloadIconFg = ContextCompat.getDrawable(context, R.drawable.ic_download_fan);
        downloadIcon.setImageDrawable(downloadIconFg);

        Drawable closeDrawable = ContextCompat.getDrawable(context, R.drawable.ic_widget_close);
        closeButton.setImageDrawable(closeDrawable);

        Drawable bg = ContextCompat.getDrawable(context, R.drawable.bg_batch_download);
        setBackground(bg);


    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (visibility == VISIBLE) {
            updateBottomMargin();
        }
    }

    /**
     * Casts the current layout params to MarginLayoutParams, so the view must already have params
     * of that kind from its parent; the Activity serves only as the context for dpToPx.
     */
    public final void updateBottomMargin() {
        Activity activity = getActivity(getContext());
        if (activity == null) {
            return;
        }

        ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) getLayoutParams();
        // At density 2, the 12dp adds 24px on top of the two dimension offsets.
        layoutParams.bottomMargin = getMarginBottom() + getCloseOffset() + dpToPx(activity, 12);
        setLayoutParams(layoutParams);
    }

    public int getMarginBottom() {
        return getResources()
                    .getDimensionPixelOffset(R.dimen.bottom_margin_height);
    }

    public int getCloseOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.float_assistant_margin_bottom);
    }

    public void setCloseButtonClickListener(OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    public void setDownloadButtonClickListener(OnClickListener clickListener) {
        downloadButton.setOnClickListener(clickListener);
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);

        if (visibility == VISIBLE) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            downloadButton.setVisibility(INVISIBLE);
        } else {
            downloadButton.setVisibility(VISIBLE);
        }
    }

    public void setCloseButtonVisibility(int visibility) {
        closeButton.setVisibility(visibility);
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) countText.getLayoutParams();
        int margin = 0;
        // The count text gets a 20dp end margin when the close icon is gone, and 2dp when it is
        // visible or invisible.
        if (visibility == GONE) {
            margin = dpToPx(getContext(), 20);
        } else {
            margin = dpToPx(getContext(), 2);
        }

        // setMarginEnd exists from API 17; older versions set only the right margin.
        if (Build.VERSION.SDK_INT >= 17) {
            lp.setMarginEnd(margin);
        } else {
            lp.rightMargin = margin;
        }

    }

    public void setDownloadBackground(@DrawableRes int resId) {
        setBackground(ContextCompat.getDrawable(getContext(), resId));
    }

    public void setDownloadCountText(String text) {
        countText.setText(text);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
        // density 2.75 gives 13.75 + 0.5 = 14.25, cast to 14.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until it reaches an Activity; it
     * returns null for a null context or for one that is neither an Activity nor a wrapper.
     */
    public Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }

        if (context instanceof Activity) {
            return ((Activity) context);
        }

        if (context instanceof ContextWrapper) {
            return getActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

}
