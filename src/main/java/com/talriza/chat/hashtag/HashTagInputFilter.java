package com.talriza.chat.hashtag;

import android.text.InputFilter;

/**
 * Keeps a title (with its tags) within its length.
 */
public class HashTagInputFilter extends InputFilter.LengthFilter {

    public HashTagInputFilter(HashTagHelper helper, int max) {
        super(max);
    }
}
