/*
 * Callback that hands over the letter picked on a letter scroller.
 */
package com.talriza.chat.me.login.common.widget;

public interface ScrollerListener {
    void onLetterSelected(String letter);
}
