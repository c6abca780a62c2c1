/*
 * Shows a title preceded by legacy hashtags, collapsed to maxLines with an ellipsis and a tappable
 * expand suffix, or expanded with a tappable collapse suffix. setTitle measures the
 * hashtag-prefixed content with a cached StaticLayout at the current width. buildTitleText then
 * shows the title whole or truncates it so the suffix fits. applyHashTagSpans colors inline
 * hashtags and prepends the legacy ones. Tapping the suffix, or the whole view when toggleOnClick
 * is set, flips expandState, notifies the ExpandStateListener and rebuilds the text. Until the
 * first layout supplies a width, a one-shot global layout listener applies the pending title.
 */
package com.talriza.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannetro.common.me.bean.HashTagInfo;
import com.lannetro.lite.R;
import com.talriza.chat.ProgressStyleable;
import com.talriza.chat.common.log.Logger2;
import com.talriza.chat.ui.span.ToggleIconSpan;

import java.util.List;

public class VideoTitleView extends AppCompatTextView {

    /**
     * Appended after truncated text; initSpansAndText turns null into an empty string.
     */
    private String ellipsisText;
    private String expandText;
    private String expandSeparator = " ";
    private String collapseText;
    private String collapseSeparator = " ";

    /**
     * When false, setTitle sets the text as given, with no measuring, truncation or hashtag spans.
     */
    private boolean collapseEnable = true;

    /**
     * When true, a tap anywhere on the view toggles. The suffix span then skips its own toggle, so
     * one tap flips the state only once.
     */
    private boolean toggleOnClick = false;

    private CharSequence title;
    /**
     * Cached StaticLayout of the hashtag-prefixed content. It is set to null when the title or the
     * legacy hashtag text changes, so the next build re-measures.
     */
    private Layout layout;
    private List<HashTagInfo> hashTags;
    private ClickableSpan toggleSpan;
    private ToggleIconSpan collapseIcon;
    private ToggleIconSpan expandIcon;
    private boolean expandSuffixEnabled = true;
    private boolean collapseSuffixEnabled = true;
    /**
     * Text size handed to the toggle icon spans; 0 means the view's own text size.
     */
    private float textSize;

    /**
     * Set by the first global layout. Before that, setTitle without a width only stores the title.
     */
    private boolean laidOut = false;

    private int maxLines = 3;
    private int expandTextColor = 0xb3ffffff;
    private int collapseTextColor = 0xb3ffffff;
    private int expandIconColor = 0x33ffffff;
    private int collapseIconColor = 0x33ffffff;

    private int hashTagColor = 0xffffffff;

    /**
     * 0 means collapsed and 1 means expanded; XML may set it.
     */
    private int expandState = 0;

    private OnHashTagClickListener hashTagClickListener;
    private ExpandStateListener expandListener;

    private static final int EXPAND_STATE_COLLAPSE = 0;
    private static final int EXPAND_STATE_EXPAND = 1;

    public VideoTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Prefers the width of the current text Layout. Otherwise it uses the view width minus
     * horizontal padding, and returns 0 when neither is known, which setTitle treats as not
     * measurable yet.
     */
    private int getLayoutWidth() {
        int w = 0;
        Layout layout = getLayout();
        if (layout != null) {
            w = layout.getWidth();
        }
        if (w <= 0 && getWidth() != 0) {
            w = getWidth()
                    - this.getPaddingLeft()
                    - this.getPaddingRight();
        }
        return w;
    }

    // "#name " for every legacy hashtag
    private String buildHashTagText(List<HashTagInfo> hashTags) {
        // A null list or null entries add nothing. This string both prefixes the measured content
        // and is compared in setHastTags.
        if (hashTags == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (HashTagInfo ht : hashTags) {
            if (ht != null && ht.isLegacyHashTag()) {
                sb.append('#').append(ht.getName()).append(' ');
            }
        }
        return sb.toString();
    }

    /**
     * The measured content includes the legacy prefix, but the display is built from the title
     * alone because applyHashTagSpans inserts that prefix again. Offsets into content are
     * therefore shifted by the prefix length before slicing the title.
     */
    private CharSequence buildTitleText(int width) {
        TextPaint paint = getPaint();
        String htText = buildHashTagText(hashTags);
        String content = (title != null) ? (htText + title) : htText;
        CharSequence shownTitle = title != null ? title : "";
        if (layout == null) {
            layout = new StaticLayout(content, paint, width,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
        }

        // The text fits, so the whole title is shown with no suffix, whichever state is set.
        if (layout.getLineCount() <= maxLines) {
            return applyHashTagSpans(new SpannableStringBuilder(shownTitle));
        }

        //处理多余的空白行
        if (layout.getLineCount() == (maxLines + 1)) {
            // A single extra line that is empty or whitespace counts as fitting. An exception here
            // is printed, and the code goes on to truncate.
            try {
                int e = layout.getLineEnd(maxLines);
                String extra = content.substring(layout.getLineStart(maxLines), e);
                if (TextUtils.isEmpty(extra) || TextUtils.isEmpty(extra.trim())) {
                    return applyHashTagSpans(new SpannableStringBuilder(shownTitle));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (expandState == EXPAND_STATE_COLLAPSE) {
            // Finds where the last visible line must stop so that the ellipsis and expand suffix
            // fit on it.
            int l = layout.getLineEnd(maxLines - 1);
            int en = measureTextEnd(content, paint, layout.getLineStart(maxLines - 1), l, width);

            // Turns a content offset into a title offset. For example, a prefix "#cat " of 5 chars
            // and a break at 42 give title.subSequence(0, 37).
            en -= htText.length();

            CharSequence cs = title != null ? title.subSequence(0, en) : "";

            SpannableStringBuilder ssb = new SpannableStringBuilder(cs).append(ellipsisText);
            if (expandSuffixEnabled) {
                ssb.append(expandSeparator);
                ssb.append(expandText);

                // The span starts at the separator, so the separator and the expand text are both
                // tappable. With a 1-char separator, a 4-char expand text and a total length of
                // 20, it covers 15 to 20.
                int start = ssb.length() - expandSeparator.length() - expandText.length();
                int end = ssb.length();
                ssb.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(expandIcon, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return applyHashTagSpans(ssb);
        } else if ((expandState == EXPAND_STATE_EXPAND) && collapseSuffixEnabled) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(shownTitle);
            ssb.append(collapseSeparator).append(collapseText);
            int start = ssb.length() - collapseSeparator.length() - collapseText.length();
            int end = ssb.length();
            ssb.setSpan(toggleSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(collapseIcon, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return applyHashTagSpans(ssb);
        }

        return applyHashTagSpans(new SpannableStringBuilder(shownTitle));
    }

    /**
     * Reserves the width of the ellipsis and suffix, measured by expandIcon, then asks breakText
     * how many chars from start fit in what remains. It returns an absolute offset into text. For
     * example, maxWidth 300 with a 60px suffix counts the chars that fit in 240px.
     */
    private int measureTextEnd(String text, TextPaint paint, int start, int end, int maxWidth) {
        String expand = expandSuffixEnabled ?
                expandText + expandSeparator :
                "";

        float suffixWidth = expandIcon.getSuffixWidth(paint, ellipsisText, expand);

        return start + paint.breakText(text, start, end, true, maxWidth - suffixWidth, null);
    }

    private void initSpansAndText() {
        // A single span object shared by the expand and collapse suffixes.
        toggleSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (!hasOnClickListeners() || !toggleOnClick) {
                    toggleExpandState();
                }
            }
        };

        if (textSize == 0) {
            textSize = getTextSize();
        }
        // The direction is captured once and passed to both icon spans.
        boolean layoutRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        expandIcon = new ToggleIconSpan(getContext(), R.mipmap.ic_expand,
                expandTextColor, expandIconColor, textSize, 7, layoutRtl);
        collapseIcon = new ToggleIconSpan(getContext(), R.mipmap.ic_collapse,
                collapseTextColor, collapseIconColor, textSize, 7, layoutRtl);

        // Needed for taps on ClickableSpans to be dispatched.
        setMovementMethod(new LinkMovementMethod());

        if (TextUtils.isEmpty(ellipsisText)) {
            ellipsisText = "";
        }
        if (TextUtils.isEmpty(expandText)) {
            expandText = getResources().getString(R.string.more);
        }
        if (TextUtils.isEmpty(collapseText)) {
            collapseText = getResources().getString(R.string.hide);
        }
        if (expandSeparator == null) {
            expandSeparator = " ";
        }
        if (collapseSeparator == null) {
            collapseSeparator = " ";
        }

        if (toggleOnClick) {
            setOnClickListener(VideoTitleView.this::onTitleClick);
        }

        // Removes itself on the first layout, using the removal call that suits the API level. It
        // then marks laidOut and re-applies a stored title, or legacy hashtags, now that a width
        // exists.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                laidOut = true;

                if (title != null || !TextUtils.isEmpty(buildHashTagText(hashTags))) {
                    setTitle(title);
                }
            }
        });

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attrs, the field defaults stand, but the spans and texts still need setting up.
        if (attrs == null) {
            initSpansAndText();
            return;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs, ProgressStyleable.VideoTitleView);

        final int N = typedArray.getIndexCount();

        // Only attributes present in XML are visited, and each index sets one field, so absent
        // ones keep the field defaults.
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);

            if (attr == 8) {
                textSize = typedArray.getDimension(attr, 0f);
            } else if (attr == 9) {
                maxLines = typedArray.getInteger(attr, 3);
            } else if (attr == 2) {
                ellipsisText = typedArray.getString(attr);
            } else if (attr == 5) {
                expandText = typedArray.getString(attr);
            } else if (attr == 13) {
                collapseText = typedArray.getString(attr);
            } else if (attr == 15) {
                toggleOnClick = typedArray.getBoolean(attr, toggleOnClick);
            } else if (attr == 10) {
                expandSuffixEnabled = typedArray.getBoolean(attr, expandSuffixEnabled);
            } else if (attr == 11) {
                collapseSuffixEnabled = typedArray.getBoolean(attr, collapseSuffixEnabled);
            } else if (attr == 6) {
                expandTextColor = typedArray.getInteger(attr, 0xb3ffffff);
            } else if (attr == 14) {
                collapseTextColor = typedArray.getInteger(attr, 0xb3ffffff);
            } else if (attr == 3) {
                expandIconColor = typedArray.getInteger(attr, 0x33ffffff);
            } else if (attr == 12) {
                collapseIconColor = typedArray.getInteger(attr, 0x33ffffff);
            } else if (attr == 0) {
                expandState = typedArray.getInteger(attr, 0);
            } else if (attr == 4) {
                expandSeparator = typedArray.getString(attr);
            } else if (attr == 1) {
                collapseSeparator = typedArray.getString(attr);
            } else if (attr == 7) {
                hashTagColor = typedArray.getInteger(attr, hashTagColor);
            }
        }

        typedArray.recycle();
        // Runs after every field is read, because the icon spans use the colors and textSize read
        // above.
        initSpansAndText();
    }

    private void onTitleClick(View v) {
        toggleExpandState();
    }

    /**
     * Target of the 100 ms retry in setTitle; it re-enters setTitle.
     */
    private void applyTitleDelayed(final CharSequence title) {
        setTitle(title);
    }

    /**
     * Inline hashtags come first, while offsets still match the title. Legacy ones are then each
     * inserted at 0, which shifts the earlier spans right and leaves legacy tags in reverse list
     * order: A then B becomes "#B #A title".
     */
    private CharSequence applyHashTagSpans(SpannableStringBuilder sb) {
        if (hashTags == null) {
            return sb;
        }

        for (HashTagInfo hashtag : hashTags) {
            if (hashtag != null && !hashtag.isLegacyHashTag()) {
                // A start value of 1 maps to index 0. A value of 0 is corrected to 0 with a log.
                // Any other start below 0 or past the length skips the tag, and end is clamped to
                // the length.
                int start = hashtag.getStart() - 1;
                if (start < 0 || hashtag.getStart() > sb.length()) {
                    if (start != -1) {
                        continue;
                    }
                    start = 0;
                    Logger2.d("VideoTitleView", "setHashTagSpan automatically correct the first hashtag start");
                }

                int end = hashtag.getEnd();

                if (hashtag.getEnd() > sb.length()) {
                    end = sb.length();
                }

                sb.setSpan(new HashTagSpan(hashTagColor, hashtag.getId()), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        //legacy hash tag is a little different to display
        for (HashTagInfo hashtag : hashTags) {
            if (hashtag != null && hashtag.isLegacyHashTag()) {
                String ht = "#" + hashtag.getName() + " ";
                sb.insert(0, ht);
                sb.setSpan(new HashTagSpan(hashTagColor, hashtag.getId()), 0, ht.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return sb;
    }

    /**
     * The listener is told before the text is rebuilt. A state other than 0 or 1 is left unchanged
     * but is still rebuilt.
     */
    private void toggleExpandState() {
        if (expandState == EXPAND_STATE_COLLAPSE) {
            expandState = EXPAND_STATE_EXPAND;
            if (expandListener != null) {
                expandListener.onExpand(this);
            }
        } else if (expandState == EXPAND_STATE_EXPAND) {
            expandState = EXPAND_STATE_COLLAPSE;
            if (expandListener != null) {
                expandListener.onCollapse(this);
            }
        }
        setTitle(title);
    }

    public int getExpandState() {
        return expandState;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setCollapseEnable(boolean collapseEnable) {
        this.collapseEnable = collapseEnable;
    }

    public void setExpandListener(ExpandStateListener listener) {
        this.expandListener = listener;
    }

    /**
     * Drops the cached layout only when the legacy prefix text differs, since only legacy tags
     * change the measured content. It does not re-render; the next setTitle does.
     */
    public void setHastTags(List<HashTagInfo> hashTags) {
        //Invalidate last layout if the change need to rebuild title string
        if (this.hashTags != hashTags) {
            if (!TextUtils.equals(buildHashTagText(hashTags), buildHashTagText(this.hashTags))) {
                layout = null;
            }
        }
        this.hashTags = hashTags;
    }

    public void setOnClickHashTagListener(OnHashTagClickListener listener) {
        this.hashTagClickListener = listener;
    }

    public void setTitle(final CharSequence cs) {
        if (collapseEnable) {
            // An unchanged title keeps the cached layout.
            if (!TextUtils.equals(cs, title)) {
                layout = null;
            }
            title = cs;
            int width = getLayoutWidth();
            if (width > 0) {
                super.setText(buildTitleText(width));
            } else {
                if (laidOut) {
                    // No width yet. Before the first layout, the global layout listener applies
                    // the title. After it, retry in 100 ms with the current title.
                    postDelayed(() -> applyTitleDelayed(title), 100);
                }
            }
        } else {
            super.setText(cs);
        }
    }

    public interface ExpandStateListener {
        void onExpand(VideoTitleView videoTitleView);
        void onCollapse(VideoTitleView videoTitleView);
    }

    public interface OnHashTagClickListener {
        void onHashTagClick(View view, String hashtagId);
    }

    /**
     * Draws the tag in hashTagColor without an underline and reports its id to the listener; an
     * empty id is ignored.
     */
    private class HashTagSpan extends ClickableSpan {

        private final int color;
        private final String hashTagId;

        public HashTagSpan(int color, String id) {
            this.color = color;
            this.hashTagId = id;
        }

        @Override
        public void onClick(View widget) {
            if (TextUtils.isEmpty(hashTagId)) {
                return;
            }
            if (hashTagClickListener != null) {
                hashTagClickListener.onHashTagClick(widget, hashTagId);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
