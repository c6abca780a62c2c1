/*
 * Holds one page of ImageSelectInfo items together with a page index and page size; the list and
 * the two numbers are set independently and are never checked against each other.
 */
package com.lannetro.downloadstatus.simple.bean;

import java.io.Serializable;
import java.util.List;

public final class ImageSelectInfoListBean implements Serializable {
    private List<? extends ImageSelectInfo> data;
    private int pageIndex;
    private int pageSize;

    public ImageSelectInfoListBean(int pageIndex, int pageSize, List<? extends ImageSelectInfo> data) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.data = data;
    }

    /**
     * Unchecked cast: the stored list itself is returned under the wider element type, so elements
     * added through it are not checked against the list's real element type.
     */
    public final List<ImageSelectInfo> getData() {
        return (List<ImageSelectInfo>) data;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getPageSize() {
        return pageSize;
    }

    public final void setData(List<? extends ImageSelectInfo> data) {
        this.data = data;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
