package com.lannetro.download.ui.model;

/**
 * An entry of a download list; the type tells the list which row to show.
 */
public interface DownloadItem {
    int getType();
}
