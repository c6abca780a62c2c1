/*
 * Immutable description of one entry: its position, label and icon resource ids, and the
 * BaseFragment subclass to show. It also carries one number that callers may change after
 * construction.
 */
package com.lannetro.downloadstatus.simple.bean;

import com.talriza.chat.base.ui.BaseFragment;

public class AppBean {
    private final int position;
    private final int labelId;
    private final int iconId;
    private final Class<? extends BaseFragment> fragmentClass;

    /**
     * The only mutable field; it stays 0 until setNumber is called.
     */
    private int number;

    public AppBean(int position, int labelId, int iconId, Class<? extends BaseFragment> fragmentClass) {
        this.position = position;
        this.labelId = labelId;
        this.iconId = iconId;
        this.fragmentClass = fragmentClass;
    }

    public Class<? extends BaseFragment> getFragmentClass() {
        return fragmentClass;
    }

    public int getIconId() {
        return iconId;
    }

    public int getLabelId() {
        return labelId;
    }

    public int getNumber() {
        return number;
    }

    public int getPosition() {
        return position;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
