package com.lannetro.common.video;

import com.lannetro.common.create.mv.bean.MvPostHistory;

/**
 * Posted when an own creation is posted, so the For You feed puts it at the top.
 */
public class CreationInfoEvent {
    private final MvPostHistory mvPostHistory;

    public CreationInfoEvent(MvPostHistory mvPostHistory) {
        this.mvPostHistory = mvPostHistory;
    }

    public MvPostHistory getMvPostHistory() {
        return mvPostHistory;
    }
}
