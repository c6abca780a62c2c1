/*
 * Holds the chosen video quality as a process-wide singleton: getQualities builds the fixed list
 * of choices once, getQuality restores the choice from shared preferences on first use, and
 * setQuality updates memory and preferences together. All three share the two lazily filled fields
 * under the instance lock. Preferences are reached through the app context, so that context must
 * be set before the first getQuality or setQuality.
 */
package com.talriza.chat.config.video.quality;

import android.content.Context;
import android.content.SharedPreferences;

import com.talriza.chat.common.app.AppContextHolder;
import com.talriza.chat.expose.recommend.bean.Quality;

import java.util.ArrayList;
import java.util.List;

/**
 * The video quality that the player asks the server for (definitionType), chosen on the quality
 * screen and kept across starts. Auto lets the server pick.
 */
public final class ConfigManager {
    private static final String PREFS = "video_quality";
    private static final String KEY_TYPE = "definition_type";
    private static final ConfigManager INSTANCE = new ConfigManager();

    private List<Quality> qualities;
    private Quality quality;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Callers get this same list object on every call, so its order and items are shared. Auto
     * always sits at index 0.
     */
    public synchronized List<Quality> getQualities() {
        if (qualities == null) {
            qualities = new ArrayList<>();
            qualities.add(Quality.newAutoQuality());
            qualities.add(quality(0, "480p", 60));
            qualities.add(quality(1, "720p", 30));
            qualities.add(quality(2, "1080p", 0));
        }
        return qualities;
    }

    private static Quality quality(int type, String title, int savePercent) {
        Quality quality = new Quality();
        quality.setDefinitionType(type);
        quality.setTitle(title);
        quality.setSavePercent(savePercent);
        return quality;
    }

    public synchronized Quality getQuality() {
        if (quality == null) {
            // Only the definition type is stored. Each type is matched back to its entry in the
            // list, so restoring yields the shared list item.
            int type = prefs().getInt(KEY_TYPE, Quality.TYPE_AUTO);
            for (Quality q : getQualities()) {
                // The loop has no break, so if two entries shared a type, the later one would win.
                if (q.getDefinitionType() == type) {
                    quality = q;
                }
            }
            // A stored type that no longer exists in the list, such as 5, falls back to Auto.
            if (quality == null) {
                quality = getQualities().get(0);
            }
        }
        return quality;
    }

    public synchronized void setQuality(Quality value) {
        quality = value;
        // apply() writes in the background, while the new value is already visible in memory.
        prefs().edit().putInt(KEY_TYPE, value.getDefinitionType()).apply();
    }

    /** The quality that video requests carry. */
    public Quality getVideoConfig() {
        return getQuality();
    }
}
