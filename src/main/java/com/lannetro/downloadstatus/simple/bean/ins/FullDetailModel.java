package com.lannetro.downloadstatus.simple.bean.ins;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * A friend's full story detail: the friend's reel.
 */
@Keep
public class FullDetailModel implements Serializable {
    private TrayModel reel;

    public TrayModel getReel() {
        return reel;
    }
}
