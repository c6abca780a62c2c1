package com.talriza.chat.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriza.chat.common.util.DialogStyles;

/**
 * The app's two-button confirm dialog: an optional title, a message, a cancel and a confirm
 * button. {@link DialogStyles#STYLE_WARNING} shows the confirm button in red.
 */
public class ConfirmDialog extends Dialog {

    private static final int PADDING_DP = 20;

    /** The button the user pressed. */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public interface Callback extends ConfirmListener {
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (PADDING_DP * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding / 2);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(Color.BLACK);
        titleView.setVisibility(View.GONE);
        messageView = new TextView(context);
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setPadding(0, padding / 2, 0, padding / 2);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        cancelButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirm();
            } else {
                dismiss();
            }
        });
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        root.addView(titleView);
        root.addView(messageView);
        root.addView(buttons);
        setContentView(root);
    }

    public void init(Context context, int titleRes, String message, int cancelRes, int confirmRes, int style,
                     ConfirmListener listener) {
        this.listener = listener;
        if (titleRes != 0) {
            titleView.setText(titleRes);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        cancelButton.setText(cancelRes);
        confirmButton.setText(confirmRes);
        confirmButton.setTextColor(style == DialogStyles.STYLE_WARNING ? Color.RED : Color.BLACK);
    }

    public void initWithMessage(Context context, int titleRes, String message, int cancelRes, int confirmRes, int style,
                                ConfirmListener listener) {
        init(context, titleRes, message, cancelRes, confirmRes, style, listener);
    }

    public void initWithMessageRes(Context context, int titleRes, int messageRes, int cancelRes, int confirmRes,
                                   int style, ConfirmListener listener) {
        init(context, titleRes, context.getString(messageRes), cancelRes, confirmRes, style, listener);
    }

    public void configure(Context context, int titleRes, int messageRes, int cancelRes, int confirmRes, int style,
                          ConfirmListener listener) {
        initWithMessageRes(context, titleRes, messageRes, cancelRes, confirmRes, style, listener);
    }

    public void setup(Context context, int titleRes, int messageRes, int cancelRes, int confirmRes, int style,
                      ConfirmListener listener) {
        initWithMessageRes(context, titleRes, messageRes, cancelRes, confirmRes, style, listener);
    }

    /** This dialog, cancelable by back and outside touches or not. */
    public Dialog createDialog(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** Width of the screen minus margins, transparent window background. */
    public void applyWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        int margin = (int) (2 * PADDING_DP * getContext().getResources().getDisplayMetrics().density);
        params.width = getContext().getResources().getDisplayMetrics().widthPixels - margin;
        window.setAttributes(params);
    }

    public void applyStyle() {
        applyWindowStyle();
    }
}
