/*
 * Downloads files through the system DownloadManager and reports each result to one static
 * listener. enqueueDownload sends an intent that onHandleIntent turns into a DownloadManager
 * request, and the returned id is stored per URL in a shared static map. startTracking must run
 * first to register a receiver for completion broadcasts; each broadcast looks up its id, queries
 * the stored status, calls the listener and removes the URL entry. stopTracking unregisters the
 * receiver, drops the listener and clears the map.
 */
package com.talriza.chat.webview

import android.app.DownloadManager
import android.app.IntentService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

class DownloadService : IntentService("DownloadService") {

    private var downloadManager: DownloadManager? = null

    private fun downloadFile(url: String?) {
        url ?: return
        try {
            // A URL already in the map is still pending, so a second request for it is ignored
            // until completion or failure removes the entry.
            if (isQueued(url)) return
            if(downloadManager == null)
                downloadManager = getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            val fileName = fileNameFromUrl(url)
            val dlRequest = DownloadManager.Request(Uri.parse(url))
                .apply {
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setTitle(fileName)
                    setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                }
            val downloadId = downloadManager?.enqueue(dlRequest)
            recordDownloadId(url, downloadId)
        } catch (e: Exception) {
            // Any exception from parsing or enqueueing is reported to the listener as a failure
            // for this URL.
            notifyFailed(url)
        }
    }

    private fun isQueued(url: String): Boolean {
        // False before the map exists, that is, when no id has been recorded since tracking last
        // stopped.
        return downloadIds?.containsKey(url) ?: false
    }

    private fun recordDownloadId(url: String, downloadId: Long?) {
        // A null id only arises when the manager could not be obtained, so the download counts as
        // failed.
        downloadId ?: run {
            notifyFailed(url)
            return
        }
        // Locking on the companion keeps creation of the map atomic with stopTracking, which nulls
        // it under the same lock.
        synchronized(Companion) {
            if (downloadIds == null)
                downloadIds = ConcurrentHashMap()
            downloadIds?.put(url, downloadId)
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        intent?.let {
            when (it.action) {
                ACTION_DOWNLOAD -> {
                    // Only ACTION_DOWNLOAD intents are handled, with the URL taken from
                    // EXTRA_PARAM1; other actions are ignored.
                    val param1 = it.getStringExtra(EXTRA_PARAM1)
                    downloadFile(param1)
                }
            }
        }
    }

    private class DownloadEventReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            onDownloadBroadcast(context, intent)
        }
    }

    companion object Companion {

        private var listener: DownloadListener? = null
        private var receiver: BroadcastReceiver? = null
        /**
         * Null or false both mean not registered; only true makes startTracking return early.
         */
        private var registered: Boolean? = null
        /**
         * Maps each URL to its DownloadManager id while the download is in flight; null until the
         * first id is recorded.
         */
        private var downloadIds: ConcurrentHashMap<String, Long>? = null

        @JvmStatic
        fun stopTracking(context: Context?) {
            registered = null
            listener = null
            context?.let { cxt ->
                receiver?.let {
                    cxt.unregisterReceiver(it)
                }
            }
            receiver = null
            synchronized(Companion) {
                downloadIds?.clear()
                downloadIds = null
            }
        }

        @JvmStatic
        fun startTracking(context: Context?, l: DownloadListener?) {
            // Repeated calls do nothing until stopTracking resets the flag, so a listener passed
            // to a later call is ignored.
            if (registered == true) return
            registered = true
            listener = l
            if (receiver == null)
                receiver = DownloadEventReceiver()
            // Completion is the only action with handling; clicks and view-downloads are received
            // but do nothing.
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE).apply {
                addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED)
                addAction(DownloadManager.ACTION_VIEW_DOWNLOADS)
            }
            context?.registerReceiver(receiver, filter)
        }

        @JvmStatic
        fun enqueueDownload(context: Context, url: String) {
            val intent = Intent(context, DownloadService::class.java).apply {
                action = ACTION_DOWNLOAD
                putExtra(EXTRA_PARAM1, url)
            }
            context.startService(intent)
        }

        private fun notifyResultById(downloadId: Long, localFile: String) {
            // Reverse lookup from id to URL; an id not in the map gives an empty key, which
            // suppresses the completion callback.
            val key = downloadIds?.entries?.firstOrNull {
                it.value == downloadId
            }?.key ?: ""
            when {
                downloadId == -1L -> notifyFailed(key)
                key != "" && localFile.isNotEmpty() -> notifyCompleted(key, localFile)
            }
        }

        private fun notifyFailedById(downloadId: Long) {
            val key = downloadIds?.entries?.firstOrNull {
                it.value == downloadId
            }?.key ?: ""
            // Broadcasts for downloads started elsewhere, or after tracking stopped, find no key
            // and are ignored.
            if (key != "") notifyFailed(key)
        }

        private fun notifyFailed(url: String) {
            downloadIds?.remove(url)
            listener?.onDownloadFailed(url)
        }

        private fun notifyCompleted(url: String, localFile: String) {
            downloadIds?.remove(url)
            listener?.onDownloadCompleted(url, localFile)
        }

        private fun fileNameFromUrl(url: String): String {
            // Falls back to the whole URL when it has no path segment; separators are replaced.
            val name = (Uri.parse(url).lastPathSegment ?: url)
                .replace(Regex("[/\\\\:]"), "_")
                .trimStart('.')
            // A path ending in /files/report.pdf yields report.pdf; a name made only of dots trims
            // to blank and becomes "download".
            return if (name.isBlank()) "download" else name
        }

        private fun onDownloadBroadcast(context: Context?, intent: Intent?) {
            intent ?: return
            val action = intent.action ?: return
            when (action) {
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    try {
                        // A null context makes this cast throw, and the empty catch then drops the
                        // broadcast without notifying the listener.
                        val me = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

                        // Defaults to -1 when the extra is missing; such an id matches no row and
                        // no URL, so nothing is reported.
                        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                        val localFile = queryDownloadPath(me, downloadId)
                        // A non-empty local URI means success; failed, pending or running states
                        // give null and are reported as failures.
                        if (!TextUtils.isEmpty(localFile))
                            notifyResultById(downloadId, localFile ?: "")
                        else
                            notifyFailedById(downloadId)
                    } catch (e: Exception) {
                    }
                }
                DownloadManager.ACTION_NOTIFICATION_CLICKED -> {
                }
                DownloadManager.ACTION_VIEW_DOWNLOADS -> {
                }
            }
        }

        private fun queryDownloadPath(downloadManager: DownloadManager, downloadId: Long): String? {
            var cursor: Cursor? = null
            var localFile: String? = null
            "Checking download status for id: $downloadId"
            try {
                cursor = downloadManager.query(DownloadManager.Query().setFilterById(downloadId))
                if (cursor.moveToFirst()) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    when (status) {
                        DownloadManager.STATUS_SUCCESSFUL -> {
                            localFile =
                                cursor.getString(cursor.getColumnIndex((DownloadManager.COLUMN_LOCAL_URI)))
                            "File was downloading properly., localFile is $localFile"
                        }
                        DownloadManager.STATUS_FAILED -> {
                            val reason =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                            "Download not correct, status [$status] reason [$reason]"
                            // Failed downloads are removed from the manager so their record does
                            // not linger.
                            downloadManager.remove(downloadId)
                        }
                        else -> {
                            // Pending, running or paused states leave localFile null, which the
                            // caller treats as a failure.
                            val reason =
                                cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                            "Download not correct, status [$status] reason [$reason]"
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even when a column lookup throws.
                cursor?.close()
            }
            return localFile
        }

        private const val ACTION_DOWNLOAD = "com.talriza.chat.action.FOO"
        private const val EXTRA_PARAM1 = "com.talriza.chat.extra.PARAM1"
    }
}
