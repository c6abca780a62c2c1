/*
 * Callback pair that reports either a loaded ProfileInfo list or a failed load.
 */
package com.galviza.recommend.local;

import com.lannetro.common.me.bean.ProfileInfo;

import java.util.List;

public interface LocalVideoObserver {
    void loadSuccess(List<ProfileInfo> list);
    void loadFailed();
}
