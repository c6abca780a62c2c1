/*
 * Serializable container that pairs a config path with a list of MvAssetsItem and a list of
 * MvSourceItem entries. All three are plain fields with no checks, so any of them may be null.
 */
package com.talriza.chat.camera.mv.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public final class MvConfig implements Serializable {

    private List<MvAssetsItem> assets;

    private String configPath;

    private List<? extends MvSourceItem> sources;

    public final List<MvAssetsItem> getAssets() {
        return this.assets;
    }

    public final String getConfigPath() {
        return this.configPath;
    }

    /**
     * The wildcard list is cast without a check and returned as the stored instance, not a copy.
     * Elements read back are MvSourceItem or a subtype such as MvMediaConfig.
     */
    public final List<MvSourceItem> getSources() {
        return (List<MvSourceItem>) this.sources;
    }

    public final void setAssets(List<MvAssetsItem> assets) {
        this.assets = assets;
    }

    public final void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    public final void setSources(List<? extends MvSourceItem> sources) {
        this.sources = sources;
    }
}
