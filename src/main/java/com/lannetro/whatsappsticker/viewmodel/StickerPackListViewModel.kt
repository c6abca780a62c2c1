/*
 * Pages the server's sticker pack list into the UI and downloads one pack at a time as a zip,
 * which is unpacked into the pack's local folder. The identifier field is shared: pagedPacks and
 * updateIdentifier set it, and every page PackSource loads reads it to ask the server to put that
 * pack first. A download reports through LiveData: progress as (identifier, percent), then the
 * pack itself in readyPack once its files are in place. Starting a download or clearing the view
 * model cancels the one in flight.
 */
package com.lannetro.whatsappsticker.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.lannetro.whatsappsticker.WhitelistCheck
import com.lannetro.whatsappsticker.bean.StickerPack
import com.lannetro.whatsappsticker.bean.StickerPackage
import com.lannetro.whatsappsticker.repository.StickerPackRepository
import com.talriza.chat.BuildConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * The server's sticker packs, page by page (the pack named by identifier first), and the download
 * of one pack: its zip is unpacked into the pack's folder, then the pack is ready to add.
 */
class StickerPackListViewModel(application: Application) : AndroidViewModel(application) {

    /** One page of packs as the server sends it. */
    class PackPage {
        /**
         * Defaults to -1, so a page whose JSON lacks a code is treated as an error; only 0 counts
         * as success.
         */
        @SerializedName("code")
        var code: Int = -1

        @SerializedName("data")
        var data: List<StickerPackage>? = null

        /**
         * False when absent, which ends paging after this page.
         */
        @SerializedName("has_next")
        var hasNext: Boolean = false
    }

    private val client = OkHttpClient()
    private val gson = Gson()
    private var identifier: String? = null
    /**
     * The one download in flight; cancelDownload uses it so that a newer download replaces an
     * older one.
     */
    private var downloadCall: Call? = null
    private val ready = MutableLiveData<StickerPack>()
    private val progress = MutableLiveData<Pair<String?, Int>>()
    private val updates = MutableLiveData<String?>()

    /**
     * Each refresh of the Pager builds a new PackSource, which reads identifier at load time, so
     * later changes to it apply to the next load.
     */
    fun pagedPacks(identifier: String?): Flow<PagingData<StickerPackage>> {
        this.identifier = identifier
        return Pager(PagingConfig(PAGE_SIZE)) { PackSource() }.flow
    }

    /** A new pack to show first: the list loads again. */
    fun updateIdentifier(identifier: String?) {
        // The field is set before updates changes, so a reload triggered by packListUpdates
        // observers already sees the new identifier. setValue requires the main thread.
        this.identifier = identifier
        updates.value = identifier
    }

    fun readyPack(): LiveData<StickerPack> = ready

    /** (pack identifier, percent); 100 when done, -1 when failed. */
    fun downloadProgress(): LiveData<Pair<String?, Int>> = progress

    fun packListUpdates(): LiveData<String?> = updates

    fun download(pack: StickerPack) {
        // Cancels any earlier download first; that download's callbacks then see isCanceled and
        // post no failure for the old pack.
        cancelDownload()
        val app = getApplication<Application>()
        val request = Request.Builder().url("${BuildConfig.API_HOST}sticker/pack/download?identifier=${Uri.encode(pack.identifier)}").build()
        val call = client.newCall(request)
        downloadCall = call
        // This uses setValue, so download must be called on the main thread. The callbacks below
        // run on OkHttp's threads and use postValue instead.
        progress.value = Pair(pack.identifier, 0)
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled) progress.postValue(Pair(pack.identifier, -1))
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()
                    // A non-2xx status or a missing body becomes an IOException, so it takes the
                    // same failure path as a network error.
                    if (!response.isSuccessful || body == null) throw IOException("HTTP ${response.code()}")
                    val zip = zipFile(pack.identifier)
                    val total = body.contentLength()
                    var read = 0L
                    body.byteStream().use { input ->
                        zip.outputStream().use { out ->
                            val buffer = ByteArray(8192)
                            while (true) {
                                val n = input.read(buffer)
                                if (n < 0) break
                                out.write(buffer, 0, n)
                                read += n
                                // Progress stays below 100 until the unzip finishes. For example,
                                // 512 of 1024 bytes gives 512 * 99 / 1024 = 49. When the server
                                // sends no length, total is -1 and no intermediate progress is
                                // posted.
                                if (total > 0) progress.postValue(Pair(pack.identifier, (read * 99 / total).toInt()))
                            }
                        }
                    }
                    // Files go straight into the pack's folder; the zip stays in the cache until
                    // onPackAdded deletes it.
                    unzip(zip, StickerPackRepository.packDir(app, pack.identifier))
                    progress.postValue(Pair(pack.identifier, 100))
                    // Reached only after the zip is fully written and unpacked without an
                    // IOException.
                    ready.postValue(pack)
                } catch (e: IOException) {
                    // A cancelled call posts nothing, so cancelling never shows up as a failure.
                    if (!call.isCanceled) progress.postValue(Pair(pack.identifier, -1))
                } finally {
                    response.close()
                }
            }
        })
    }

    fun cancelDownload() {
        downloadCall?.cancel()
        downloadCall = null
    }

    /** The pack is in WhatsApp: its downloaded zip is no longer needed. */
    fun onPackAdded(identifier: String?) {
        // Only the cached zip is removed; the unpacked files in the pack folder stay.
        if (identifier != null) zipFile(identifier).delete()
    }

    private fun zipFile(identifier: String) = File(getApplication<Application>().cacheDir, "sticker_$identifier.zip")

    private fun unzip(zip: File, dir: File) {
        dir.mkdirs()
        ZipInputStream(zip.inputStream()).use { input ->
            while (true) {
                val entry = input.nextEntry ?: break
                // Only the last name segment of each entry is kept. Files from subfolders
                // therefore land flat in dir, and a later entry with the same name overwrites an
                // earlier one. Folder entries are skipped.
                if (!entry.isDirectory) File(dir, File(entry.name).name).outputStream().use { input.copyTo(it) }
            }
        }
    }

    override fun onCleared() {
        cancelDownload()
    }

    private inner class PackSource : PagingSource<Int, StickerPackage>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerPackage> = withContext(Dispatchers.IO) {
            // Pages are numbered from 1; a null key means the first load.
            val page = params.key ?: 1
            val first = identifier?.let { "&identifier=${Uri.encode(it)}" } ?: ""
            val request = Request.Builder().url("${BuildConfig.API_HOST}sticker/pack/list?page=$page&size=$PAGE_SIZE$first").build()
            try {
                client.newCall(request).execute().use { response ->
                    val body = response.body()?.string()
                    val result = if (response.isSuccessful && body != null) gson.fromJson(body, PackPage::class.java) else null
                    // An unreadable body, a non-2xx status, or a code other than 0 all become an
                    // Error result.
                    if (result == null || result.code != 0) {
                        LoadResult.Error(IOException("sticker list: ${response.code()}"))
                    } else {
                        val packs = result.data.orEmpty()
                        // Marks each pack with WhitelistCheck's answer for its identifier before
                        // the page reaches the UI.
                        packs.forEach { it.setIsWhitelisted(WhitelistCheck.isWhitelisted(getApplication(), it.identifier)) }
                        // There is no previous key, so the list only pages forward. While hasNext
                        // is true the next key is page + 1, so page 2 leads to 3.
                        LoadResult.Page(packs, null, if (result.hasNext) page + 1 else null)
                    }
                }
            } catch (e: IOException) {
                LoadResult.Error(e)
            }
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
