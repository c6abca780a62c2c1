package com.talriza.chat.discover.recycler.anim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates a leaderboard row opening and closing: a row's change fades between its old and new
 * look.
 */
public class RankItemAnimator extends DefaultItemAnimator {
    public RankItemAnimator() {
        setChangeDuration(200);
    }
}
