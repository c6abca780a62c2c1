/*
 * Read-only serializable asset entry with a string id, strings p and u, and ints w, h and e. No
 * code here assigns the fields, so they stay null or zero unless filled by deserialization or
 * reflection.
 */
package com.talriza.chat.camera.mv.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class MvAssetsItem implements Serializable {

    private String id;
    private String p;
    private String u;
    private int w;
    private int h;
    private int e;

    public final int getE() {
        return this.e;
    }

    public final int getH() {
        return this.h;
    }

    public final String getId() {
        return this.id;
    }

    public final String getP() {
        return this.p;
    }

    public final String getU() {
        return this.u;
    }

    public final int getW() {
        return this.w;
    }
}
