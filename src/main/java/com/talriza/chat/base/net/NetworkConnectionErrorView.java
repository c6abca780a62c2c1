/*
 * Shows either a network-error layout or a custom empty layout inside this `FrameLayout`, and
 * routes taps to a retry or navigation action. `refreshView` picks the layout: the empty layout
 * appears only when `setEmptyViewEnable(true)` was called and `ScreenUtils.shouldShowEmptyView()`
 * agrees. Bit flags in `viewStyle` then set which texts, icons and buttons are visible. A retry
 * tap checks the network type before calling the registered `RefreshListener`. Whether
 * `messageView` is null records which layout is attached, so the two show methods can swap layouts
 * cleanly.
 */
package com.talriza.chat.base.net;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talriza.chat.common.R;
import com.talriza.chat.base.image.DrawableLoader;
import com.talriza.chat.common.utils.DensityUtils;
import com.talriza.chat.common.utils.NetworkUtils;
import com.talriza.chat.common.utils.ScreenUtils;
import com.talriza.chat.widget.AppEmptyView;

/**
 * Helps to show network connection error status.
 */
public class NetworkConnectionErrorView extends FrameLayout implements View.OnClickListener {
    /**
     * Bit flags. 1, 2, 4, 8, 0x10 and 0x20 affect the error layout; 0x80 and 0x100 affect the
     * empty layout. The default of 1 gives the reload variant.
     */
    private int viewStyle = 1;
    private TextView messageView;     //错误消息
    private RefreshListener refreshListener;
    /**
     * When non-null it replaces the style's message. It is kept here so it is applied again after
     * the layout is re-inflated.
     */
    private String customText;
    /**
     * Set from `inflate(..., this)`, which returns this view itself once the layout is attached,
     * so lookups through it search all children.
     */
    private View contentView;
    /**
     * Read only in `refreshView`, so changing it has no effect until the view is rebuilt.
     */
    private boolean emptyViewEnabled = false;

    public NetworkConnectionErrorView(Context context) {
        this(context, null);
    }

    public NetworkConnectionErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkConnectionErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.NetworkConnectionErrorView, defStyleAttr, 0);
        int indexCount = typedArray.getIndexCount();
        // Only attributes actually set in XML or the style are visited; `textStyle` is matched but
        // not used.
        for (int i = 0; i < indexCount; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.NetworkConnectionErrorView_viewStyle) {
                //Get vertical/horizontal attribute.
                viewStyle = typedArray.getInt(attr, viewStyle);
            } else if (attr == R.styleable.NetworkConnectionErrorView_textStyle) {
            }
        }
        typedArray.recycle();

        // Only views inflated from XML build their content here; instances made in code stay empty
        // until `setViewStyle` is called.
        if (attrs != null) {
            refreshView();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onClick(View v) {

        // Ignores repeat taps within 1000 ms so a retry or navigation is not started twice.
        if (ScreenUtils.isFastClick(v, 1000)) {
            return;
        }

        Context context = getContext();
        int viewId = v.getId();
        if (viewId == R.id.id_load_failed) {
            handleRetry(context);
        } else if (viewId == R.id.id_load_empty_button) {
            ARouter.getInstance().build("/home/home_tab")
                    .withInt("home_type", 3).navigation();
        }
    }

    private void handleRetry(Context context) {

        // With no network, the listener is skipped and `NetworkUtils` handles the offline case
        // instead.
        if (TextUtils.equals(NetworkTypeHelper.getNetworkType(context), "none")) {
            NetworkUtils.handleNoNetwork(context);
        } else {
            notifyRefresh(null);
        }
    }

    private void notifyRefresh(View contentView) {
        // Without a listener, retry taps and empty-view taps do nothing.
        if (null != refreshListener) {
            refreshListener.onRefresh();
        }
    }

    public void setEmptyViewEnable(boolean enable) {
        emptyViewEnabled = enable;
    }

    /**
     * Set view refresh listener.
     */
    public void setLoadingListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public void setText(int resId) {
        setText(getResources().getString(resId));
    }

    /**
     * Set view style.
     */
    public void setViewStyle(int style) {
        viewStyle = style;
        refreshView();
    }

    /**
     * If the message view does not exist yet, the text still shows once the error layout is built.
     */
    public void setText(String text) {
        this.customText = text;
        if (messageView != null) {
            messageView.setText(text);
        }
    }

    private boolean shouldShowRetryButton() {
        return true;
    }

    private void refreshView() {
        if (emptyViewEnabled && ScreenUtils.shouldShowEmptyView()) {
            showEmptyView();
        } else {
            showErrorView();
        }
    }

    private void showErrorView() {
        int message = 0;
        // A non-null `contentView` with a null `messageView` means the empty layout is attached,
        // so it is removed before the error layout is inflated. Otherwise an already attached
        // error layout is reused as is.
        if (contentView != null && messageView == null) {
            removeAllViews();
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.app_loader_view_network_error_layout, this);
        } else if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(R.layout.app_loader_view_network_error_layout, this);
        }

        View refreshButton = contentView.findViewById(R.id.id_load_failed);
        Button splashButton = (Button) (contentView.findViewById(R.id.id_load_empty_button));
        // Reset on every call because the 0x10/0x20 branch changes this label and the layout may
        // be reused.
        splashButton.setText(R.string.feed_browse_splash);
        messageView = contentView.findViewById(R.id.id_load_failed_text);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.error_text_size));
        TextView tipsView = contentView.findViewById(R.id.id_load_failed_icon_text);
        tipsView.setText(R.string.app_loader_net_error_desc);
        // Defaults before the style branches: splash button hidden, retry button shown.
        splashButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.VISIBLE);

        // Branches are tested in the order 2, 4, 8, 1, then 0x10/0x20, and only the first matching
        // bit applies. For example, style 3 (1|2) takes the bit-2 branch and shows the empty-tips
        // message.
        if ((viewStyle & 2) == 2) {
            tipsView.setVisibility(View.VISIBLE);
            message = R.string.hot_empty_tips;
            splashButton.setVisibility(View.GONE);

            messageView.setTextColor(getResources().getColor(R.color.hot_empty_text_color));
        } else if ((viewStyle & 4) == 4) {
            // Leaves the layout's own message text unless custom text was set.
            message = 0;
            tipsView.setVisibility(View.GONE);
        } else if ((viewStyle & 8) == 8) {
            tipsView.setVisibility(View.GONE);
            messageView.setTextColor(getResources().getColor(R.color.error_text_color));
        } else if ((viewStyle & 1) == 1) {
            // With the current helper, this branch shows the splash button and the reload message.
            if (shouldShowRetryButton()) {
                splashButton.setVisibility(View.VISIBLE);
                message = R.string.app_loader_reload;
            } else {
                message = R.string.hot_empty_tips;
            }

        } else if ((viewStyle & 0x10) == 0x10
                || (viewStyle & 0x20) == 0x20) {
            if (shouldShowRetryButton()) {
                splashButton.setVisibility(View.VISIBLE);
            }
            // 0x20 takes precedence for the label when both bits are set. The retry button is
            // hidden, so the only action is the splash button, which navigates home.
            if ((viewStyle & 0x20) == 0x20) {
                splashButton.setText(R.string.feed_if_you_want);
            } else {
                splashButton.setText(R.string.feed_refresh);
            }

            refreshButton.setVisibility(View.GONE);
            message = R.string.hot_empty_tips;
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.loading_error_text_size));
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(R.string.tap_refresh_tips);
            // Removes any icon left from an earlier style before the check below.
            tipsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // Custom text wins; a message of 0 keeps whatever text the layout already has.
        if (customText != null) {
            messageView.setText(customText);
        } else if (message != 0) {
            messageView.setText(message);
        }
        // Checks the bits again, not the branch taken. Style 5 (4|1) takes the bit-4 branch but
        // still sets the icon on the hidden tips view.
        if ((viewStyle & 2) == 2
                || (viewStyle & 1) == 1) {
            Drawable drawable = DrawableLoader.getInstance().getDrawable(getContext(), R.drawable.ic_network_error);
            tipsView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }

        // Listeners are bound again each time, because a re-inflated layout has fresh buttons.
        refreshButton.setOnClickListener(this);
        splashButton.setOnClickListener(this);

        // Margins are scaled from a 375 x 925 reference screen.
        LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) messageView.getLayoutParams();
        // Horizontal margins are symmetric and depend on screen width; the two vertical top
        // margins below depend on screen height.
        int messageDx = DensityUtils.scale(40, 375, ScreenUtils.getScreenWidth(getContext()));
        messageLayoutParams.setMarginStart(messageDx);
        messageLayoutParams.setMarginEnd(messageDx);
        messageView.setLayoutParams(messageLayoutParams);

        int Dy1 = DensityUtils.scale(28, 925, ScreenUtils.getScreenHeight(getContext()));
        int Dy2 = DensityUtils.scale(36, 925, ScreenUtils.getScreenHeight(getContext()));

        // Despite the variable names, the 28 margin goes on the splash button and the 36 margin on
        // the retry button.
        LinearLayout.LayoutParams messageMarLayoutParams = (LinearLayout.LayoutParams) splashButton.getLayoutParams();
        messageMarLayoutParams.setMargins(0, Dy1, 0, 0);
        splashButton.setLayoutParams(messageMarLayoutParams);

        LinearLayout.LayoutParams tipsLayoutParams = (LinearLayout.LayoutParams) refreshButton.getLayoutParams();
        tipsLayoutParams.setMargins(0, Dy2, 0, 0);
        refreshButton.setLayoutParams(tipsLayoutParams);
    }


    private void showEmptyView() {
        // A non-null `messageView` means the error layout is attached. It is cleared so a later
        // `showErrorView` re-inflates the error layout.
        if (contentView != null && messageView != null) {
            removeAllViews();
            messageView = null;
            contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.app_loader_view_the_custom_empty_layout, this);
        } else if (contentView == null) {
            contentView = LayoutInflater.from(getContext()).inflate(
                    R.layout.app_loader_view_the_custom_empty_layout, this);
        }

        // Forces the whole view visible even if a caller had hidden it.
        setVisibility(View.VISIBLE);

        AppEmptyView emptyView = null;
        // Uses `contentView` directly if it is an `AppEmptyView`, otherwise searches for
        // `R.id.empty_view`. If neither is found, no listener or style is applied.
        if (contentView instanceof AppEmptyView) {
            emptyView = (AppEmptyView) contentView;
        } else if (contentView != null) {
            emptyView = contentView.findViewById(R.id.empty_view);
        }
        if (emptyView == null) {
            return;
        }

        // Unlike the retry button, tapping the empty view calls the listener with no network check
        // and no fast-click guard.
        emptyView.setOnClickListener(v -> notifyRefresh(v));

        // 0x80 wins if both bits are set. The top margin is changed only when the empty view's
        // params belong to this `FrameLayout`.
        if ((viewStyle & 0x80) == 0x80) {
            emptyView.reset();
            emptyView.setEmptyType(1);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams instanceof LayoutParams) {
                ((FrameLayout.LayoutParams) layoutParams).topMargin = getContext().getResources()
                        .getDimensionPixelOffset(R.dimen.dp_77);
            }
        } else if ((viewStyle & 0x100) == 0x100) {
            // Styles the empty view with the comments colour and size and empty type 0, after
            // clearing earlier settings with `reset`.
            emptyView.reset();
            emptyView.setColorRes(R.color.comments_empty_color);
            emptyView.setDimenRes(R.dimen.dp_16);
            emptyView.setEmptyType(0);
        }
    }
}
