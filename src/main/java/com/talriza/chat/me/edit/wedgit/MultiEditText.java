/*
 * An edit text that clears the no-enter-action flag on its input connection, so the soft keyboard
 * can show the field's configured editor action on its enter key even for multi-line input.
 */
package com.talriza.chat.me.edit.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class MultiEditText extends AppCompatEditText {

    public MultiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection != null) {
            // Touched only when a connection exists.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return connection;
    }
}
