/*
 * Truncates edits at a fixed character limit through the platform length filter and tells an
 * optional listener whenever an edit had to be cut.
 */
package textinput;

import android.text.InputFilter;
import android.text.Spanned;

/** Keeps a text to at most max characters, and tells when typing went over. */
public class LengthLimitFilter extends InputFilter.LengthFilter {

    public interface OverLimitListener {
        void onOverLimit();
    }

    private final int max;
    private OverLimitListener listener;

    public LengthLimitFilter(int max) {
        super(max);
        this.max = max;
    }

    public void setOverLimitListener(OverLimitListener listener) {
        this.listener = listener;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        // The base filter returns null when it accepts the edit unchanged; the sum is the length
        // the text would reach, e.g. 8 kept - 0 replaced + 5 typed = 13 > 10 fires the listener.
        if (result != null && listener != null && dest.length() - (dend - dstart) + (end - start) > max) {
            listener.onOverLimit();
        }
        return result;
    }
}
