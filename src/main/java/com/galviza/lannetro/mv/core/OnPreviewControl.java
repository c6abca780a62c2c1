package com.galviza.lannetro.mv.core;

import java.util.List;

/**
 * What a screen does with an MV preview.
 */
public interface OnPreviewControl {
    void onResume();

    void onPause();

    void onDestroy();

    void onStartPlay();

    void onPausePlay();

    void updateContents(List<String> images);

    void updateResource(String newResource, List<String> images);
}
