/*
 * All members sit in the companion object. Each logging method forwards to one fixed
 * android.util.Log level; the one-argument forms use the tag "Logger2". Nullable messages go
 * through Kotlin's toString, so a null arrives as the text "null" and never as a null message.
 * Only writeLog touches the disk, and it is synchronized, so concurrent callers in the process
 * write whole lines one at a time.
 */
package com.talriza.chat.common.log

import android.os.Bundle
import android.util.Log
import com.talriza.chat.common.utils.FileUtils
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app's log: writes to logcat, and [writeLog] also appends to app.log in FileUtils.getLogDir(),
 * which the log upload (Router.uploadLog) zips. Called statically from Java, and from Kotlin both directly and through
 * [instance] / [logger] / [INSTANCE].
 */
class Logger2 private constructor() {

    /**
     * The private constructor means there are no Logger2 instances; everything is reached through
     * this object.
     */
    companion object {
        private const val DEFAULT_TAG = "Logger2"
        private const val LOG_FILE = "app.log"

        /**
         * Here `this` is the companion object, so INSTANCE, instance and logger all name the same
         * object.
         */
        @JvmField
        val INSTANCE: Companion = this

        @JvmField
        val instance: Companion = this

        @JvmField
        val logger: Companion = this

        /**
         * On a nullable String, Kotlin's toString returns "null" instead of throwing.
         */
        @JvmStatic fun v(msg: String?) { Log.v(DEFAULT_TAG, msg.toString()) }
        @JvmStatic fun verbose(tag: String?, msg: String?) { Log.v(tag, msg.toString()) }
        @JvmStatic fun vTag(tag: String?, msg: String?) { Log.v(tag, msg.toString()) }

        /**
         * d, debug, logDebug and log are identical Log.d calls; print is the same with the default
         * tag.
         */
        @JvmStatic fun d(tag: String?, msg: String?) { Log.d(tag, msg.toString()) }
        @JvmStatic fun debug(tag: String?, msg: String?) { Log.d(tag, msg.toString()) }
        @JvmStatic fun logDebug(tag: String?, msg: String?) { Log.d(tag, msg.toString()) }
        @JvmStatic fun log(tag: String?, msg: String?) { Log.d(tag, msg.toString()) }
        @JvmStatic fun print(msg: String?) { Log.d(DEFAULT_TAG, msg.toString()) }

        @JvmStatic fun i(tag: String?, msg: String?) { Log.i(tag, msg.toString()) }
        @JvmStatic fun info(tag: String?, msg: String?) { Log.i(tag, msg.toString()) }
        @JvmStatic fun info(msg: String?) { Log.i(DEFAULT_TAG, msg.toString()) }
        @JvmStatic fun logInfo(tag: String?, msg: String?) { Log.i(tag, msg.toString()) }

        @JvmStatic fun w(tag: String?, msg: String?) { Log.w(tag, msg.toString()) }
        @JvmStatic fun warn(tag: String?, msg: String?) { Log.w(tag, msg.toString()) }
        @JvmStatic fun logWarning(msg: String?) { Log.w(DEFAULT_TAG, msg.toString()) }

        @JvmStatic fun e(tag: String?, msg: String?) { Log.e(tag, msg.toString()) }
        @JvmStatic fun error(tag: String?, msg: String?) { Log.e(tag, msg.toString()) }
        @JvmStatic fun error(msg: String?) { Log.e(DEFAULT_TAG, msg.toString()) }
        /**
         * When t is null, the message is "null" and no stack trace is added. Otherwise Log.e
         * appends t's stack trace.
         */
        @JvmStatic fun error(t: Throwable?) { Log.e(DEFAULT_TAG, t.toString(), t) }
        @JvmStatic fun error(tag: String?, msg: String?, t: Throwable?) { Log.e(tag, msg.toString(), t) }
        @JvmStatic fun exception(t: Throwable?) { Log.e(DEFAULT_TAG, t.toString(), t) }
        @JvmStatic fun logException(t: Throwable?) { Log.e(DEFAULT_TAG, t.toString(), t) }
        @JvmStatic fun logError(t: Throwable?) { Log.e(DEFAULT_TAG, t.toString(), t) }

        @JvmStatic
        fun logBundle(bundle: Bundle?) {
            // A null bundle still leaves one marker line, so its absence shows in logcat.
            if (bundle == null) {
                Log.d(DEFAULT_TAG, "bundle: null")
                return
            }
            // Logs one line per entry, such as "bundle id=7"; the value is printed with its own
            // toString.
            for (key in bundle.keySet()) {
                Log.d(DEFAULT_TAG, "bundle " + key + "=" + bundle.get(key))
            }
        }

        /** Logs [msg] and appends it, with the time, to the log file. */
        @JvmStatic
        @Synchronized
        fun writeLog(msg: String?) {
            // Goes to logcat first, so the message is seen even when the file write fails.
            Log.i(DEFAULT_TAG, msg.toString())
            val dir = FileUtils.getLogDir()
            try {
                // Opens the file in append mode for each call; use closes the writer even when
                // write throws.
                FileWriter(File(dir, LOG_FILE), true).use { writer ->
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
                    writer.write("$time $msg\n")
                }
            } catch (e: Exception) {
                // A failure, such as a missing directory, is only logged as a warning and never
                // reaches the caller.
                Log.w(DEFAULT_TAG, "writeLog failed", e)
            }
        }
    }
}
