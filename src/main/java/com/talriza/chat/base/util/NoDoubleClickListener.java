package com.talriza.chat.base.util;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.talriza.chat.common.util.ClickDebouncer;

/**
 * A click listener that passes on one click of a quick series, through a {@link ClickDebouncer}
 * of its own or one shared with other listeners.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private final ClickDebouncer debouncer;

    public NoDoubleClickListener() {
        this(new ClickDebouncer(null));
    }

    public NoDoubleClickListener(Lifecycle lifecycle) {
        this(new ClickDebouncer(lifecycle));
    }

    public NoDoubleClickListener(ClickDebouncer debouncer) {
        this.debouncer = debouncer != null ? debouncer : new ClickDebouncer(null);
    }

    @Override
    public void onClick(View v) {
        if (!debouncer.isFastClick(v)) {
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
