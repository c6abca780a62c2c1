package com.lannetro.downloadstatus.simple.bean.ins;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * The Instagram story tray: one entry per friend with stories.
 */
@Keep
public class StoryModel implements Serializable {
    private List<TrayModel> tray;

    public List<TrayModel> getTray() {
        return tray;
    }
}
