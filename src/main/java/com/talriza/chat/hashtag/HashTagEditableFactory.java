/*
 * Makes the Editable a text view edits into a SpannableStringBuilder that, after every replace,
 * runs HashTagHelper.colorize over the whole text. Tag colours therefore follow each typed, pasted
 * or deleted character.
 */
package com.talriza.chat.hashtag;

import android.text.Editable;
import android.text.SpannableStringBuilder;

/**
 * The title's text: its tags are coloured as they are typed.
 */
public class HashTagEditableFactory extends Editable.Factory {
    private final HashTagHelper helper;

    public HashTagEditableFactory(HashTagHelper helper) {
        this.helper = helper;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        return new SpannableStringBuilder(source) {
            @Override
            public SpannableStringBuilder replace(int start, int end, CharSequence text, int textStart, int textEnd) {
                // Colours only after the edit is applied, so the spans are set on the new text.
                SpannableStringBuilder result = super.replace(start, end, text, textStart, textEnd);
                helper.colorize(this);
                return result;
            }
        };
    }
}
