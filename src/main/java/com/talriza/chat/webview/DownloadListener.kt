package com.talriza.chat.webview

/**
 * Told how a file that a web page saved through DownloadService ended.
 */
interface DownloadListener {
    fun onDownloadCompleted(url: String, localFile: String)

    fun onDownloadFailed(url: String)
}
