package com.talriza.chat.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannetro.lite.R;
import com.talriza.chat.ProgressStyleable;
import com.talriza.chat.common.utils.ScreenUtils;

/**
 * Text badge on a gradient flag whose pointed tip sits on the trailing side. The tip is padding
 * pixels deep.
 */
public class FlagView extends FrameLayout {
    private int textResId = 0;
    private int padding = 12;
    private TextView textView;
    private static final double sqrt3 = Math.sqrt(3);

    public FlagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attribute index 0 holds the text and index 1 the tip padding. Other indexes are ignored.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, ProgressStyleable.FlagView, defStyleAttr, 0);
        CharSequence text = "";
        for (int i = 0; i < array.getIndexCount(); ++i) {
            int attr = array.getIndex(i);
            switch (attr) {
                case 0:
                    textResId = array.getResourceId(attr, 0);
                    text = array.getText(attr);
                    break;
                case 1:
                    // Without this attribute, padding stays at 12 raw pixels rather than dp.
                    padding = array.getDimensionPixelSize(attr, padding);
                    break;
                default:
                    break;
            }
        }
        array.recycle();
        textView = new TextView(context);
        addView(textView);
        // Padding on the trailing edge keeps the label out of the tip area.
        if (ScreenUtils.isRtl()){
            setPadding(padding, 0, 0, 0);
        }else {
            setPadding(0, 0, padding, 0);
        }
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textView.setTextSize(10);
        textView.setPadding(6, 2, 6, 2);
        // A resource id takes precedence over literal text. With neither, the label stays empty.
        if (textResId != 0) {
            textView.setText(textResId);
        } else {
            if (!TextUtils.isEmpty(text)) {
                textView.setText(text);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // An own layer confines the DST_OVER blend to this view's pixels.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        int start;
        int end;
        // The colors swap in RTL so the gradient always runs from the leading edge toward the tip.
        if (ScreenUtils.isRtl()) {
            start = getResources().getColor(R.color.flag_bg_end);
            end = getResources().getColor(R.color.flag_bg_start);
        } else {
            start = getResources().getColor(R.color.flag_bg_start);
            end = getResources().getColor(R.color.flag_bg_end);
        }
        LinearGradient linearGradient = new LinearGradient(0, 0, getMeasuredWidth(), getMeasuredHeight(), start, end, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(linearGradient);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));

        // flag background: a rectangle with a pointed tip on the trailing side
        int left = 0;
        int top = 0;
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();
        // With width 100, height 20 and padding 12, the LTR outline is (0,0), (88,0), (100,10),
        // (88,20), (0,20).
        int middleY = (top + bottom) / 2;
        int offsetLeft;
        if (ScreenUtils.isRtl()) {
            offsetLeft = padding + left;
        } else {
            offsetLeft = left;
        }
        Path path = new Path();
        // In RTL the outline starts at x = padding and the tip lands at (0, middleY) on the left.
        if (ScreenUtils.isRtl()) {
            path.moveTo(offsetLeft, top);
            path.lineTo(right, top);
            path.lineTo(right, bottom);
        } else {
            path.moveTo(left, top);
            path.lineTo(right - padding, top);
            path.lineTo(right, middleY);
        }
        path.lineTo(right - padding, bottom);
        path.lineTo(offsetLeft, bottom);
        if (ScreenUtils.isRtl()) {
            path.lineTo(offsetLeft - padding, middleY);
        }
        path.close();
        // The background is drawn before super.dispatchDraw so the label paints on top of it.
        canvas.drawPath(path, paint);
        super.dispatchDraw(canvas);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
