package com.talriza.chat.feed.popular.page;

import androidx.lifecycle.LifecycleOwner;

/**
 * A page of the player feed whose lifecycle its view holders follow.
 */
public interface PageHost extends LifecycleOwner {
}
