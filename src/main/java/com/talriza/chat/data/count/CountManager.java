package com.talriza.chat.data.count;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the per-minute counting events (Event1Min) while tracking is switched on; flush() hands
 * over and clears what was collected.
 */
public final class CountManager {
    private static final CountManager INSTANCE = new CountManager();
    private final List<Event1Min> events = new ArrayList<>();
    private volatile boolean enabled;

    public static CountManager getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void add(Event1Min event) {
        if (enabled) {
            events.add(event);
        }
    }

    public synchronized List<Event1Min> flush() {
        List<Event1Min> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
