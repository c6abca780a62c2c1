package com.talriza.chat.data.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Report tasks that could not finish before the process ended. restore() reads them back at start;
 * cleanup() drops them once the start-up's stale-data pass has run.
 */
public final class PendingTaskManager {
    public static final PendingTaskManager INSTANCE = new PendingTaskManager();
    private static final String PREFS = "pending_tasks";
    private static final String KEY = "tasks";
    private final Set<String> tasks = new HashSet<>();

    private PendingTaskManager() {
    }

    private SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void add(String task) {
        tasks.add(task);
        prefs().edit().putStringSet(KEY, new HashSet<>(tasks)).apply();
    }

    public synchronized void restore() {
        tasks.clear();
        tasks.addAll(prefs().getStringSet(KEY, new HashSet<>()));
    }

    public synchronized void cleanup() {
        tasks.clear();
        prefs().edit().remove(KEY).apply();
    }

    public synchronized Set<String> getTasks() {
        return new HashSet<>(tasks);
    }
}
