/*
 * Holds one native library entry as a mutable bean: CPU, library type, MD5 and URL. @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.lannetro.common.dynamicso.bean;

import androidx.annotation.Keep;

@Keep
public final class DynamicSoBean {

    private String cpu;

    /**
     * Stored as a plain int with no range check, so the setter keeps any value it is given, and it
     * is 0 until set.
     */
    private int lib_type;

    private String md5;

    private String url;

    public final String getCpu() {
        return this.cpu;
    }

    public final int getLib_type() {
        return this.lib_type;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setCpu(String cpu) {
        this.cpu = cpu;
    }

    public final void setLib_type(int libType) {
        this.lib_type = libType;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
