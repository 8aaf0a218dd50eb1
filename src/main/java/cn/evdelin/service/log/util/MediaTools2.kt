/*
 * Builds codec priority lists, random ids and the log folder path. fetchCodecPriority turns the
 * comma-separated codec string stored in SharedPreferencesHelper into CodecPriority entries, and
 * falls back to fetchOnlyOpus when no string is stored. Codecs that are not ranked get priority 0.
 * fetchAllCodecPriority ranks the same twelve entries, in the same order, with a descending
 * priority each. getLogDir returns the log folder and creates it when absent.
 */
package cn.evdelin.service.log.util

import android.content.Context
import android.text.TextUtils
import cn.evdelin.service.CodecPriority
import cn.evdelin.service.Logger
import cn.evdelin.service.SharedPreferencesHelper
import java.io.File
import java.util.ArrayList
import java.util.UUID

object MediaTools2 {

    private const val TAG = "MediaTools2"

    fun fetchCodecPriority(): ArrayList<CodecPriority> {
        var codecPriorityReal = fetchCodecPriorityReal()
        // fetchCodecPriorityReal returns null when nothing is stored. It never returns an empty
        // list, because every list it builds ends with the fixed tail entries.
        if (codecPriorityReal.isNullOrEmpty()) {
            Logger.debug(TAG, "fetchCodecPriority 本地编码为空,设置默认值OPUS")
            codecPriorityReal = fetchOnlyOpus()
        }
        return codecPriorityReal
    }

    /**
     * Twelve entries. Only OPUS gets a nonzero priority, 254; all others get 0.
     */
    private fun fetchOnlyOpus(): ArrayList<CodecPriority> {
        return ArrayList<CodecPriority>().apply {
            add(CodecPriority("OPUS", 254.toShort()))
            add(CodecPriority("PCMA/8000", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("speex/8000", 0.toShort()))
            add(CodecPriority("speex/16000", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("", 0.toShort()))
            add(CodecPriority("speex/32000", 0.toShort()))
        }
    }

    /**
     * Each of the twelve entries is one step lower than the one before it, from 254 down to 243.
     */
    fun fetchAllCodecPriority(): ArrayList<CodecPriority> {
        return ArrayList<CodecPriority>().apply {
            add(CodecPriority("OPUS", 254.toShort()))
            add(CodecPriority("PCMA/8000", 253.toShort()))
            add(CodecPriority("", 252.toShort()))
            add(CodecPriority("", 251.toShort()))
            add(CodecPriority("speex/8000", 250.toShort()))
            add(CodecPriority("speex/16000", 249.toShort()))
            add(CodecPriority("", 248.toShort()))
            add(CodecPriority("", 247.toShort()))
            add(CodecPriority("", 246.toShort()))
            add(CodecPriority("", 245.toShort()))
            add(CodecPriority("", 244.toShort()))
            add(CodecPriority("speex/32000", 243.toShort()))
        }
    }

    /**
     * Returns null when nothing is stored. Otherwise each recognised token, taken in stored order,
     * gets the next priority counting down from 253, because level is decremented before it is
     * used. Unknown tokens are skipped and use no priority. Example: "OPUS" alone gives OPUS 253.
     * Known codecs whose token is absent are then added with priority 0, and a fixed tail of
     * zero-priority entries always ends the list.
     */
    private fun fetchCodecPriorityReal(): ArrayList<CodecPriority>? {
        val updateCodeC = SharedPreferencesHelper.getInstance().updateCodeC
        Logger.debug(TAG, "fetchCodecPriorityReal codec=$updateCodeC")
        if (TextUtils.isEmpty(updateCodeC)) {
            Logger.debug(TAG, "fetchCodecPriorityReal 本地获取codec为空")
            return null
        }
        val split = updateCodeC.split(",").toTypedArray()
        if (split.isEmpty()) {
            Logger.debug(TAG, "fetchCodecPriorityReal codec解析的list为空")
            return null
        }
        val list = ArrayList<CodecPriority>()
        var level = 254
        // A repeated token adds its entries again. For example, "OPUS,OPUS" gives OPUS at 253 and
        // then at 252.
        for (code in split) {
            when (code) {
                "" -> {
                    list.add(CodecPriority("PCMA/8000", (--level).toShort()))
                    list.add(CodecPriority("", (--level).toShort()))
                }
                "" -> {
                    list.add(CodecPriority("", (--level).toShort()))
                }
                "OPUS" -> {
                    list.add(CodecPriority("OPUS", (--level).toShort()))
                }
            }
        }
        // Tokens must match exactly, including case. When OPUS was present, no second OPUS entry
        // at 0 is added.
        if (!split.contains("OPUS")) {
            list.add(CodecPriority("OPUS", 0.toShort()))
        }
        if (!split.contains("")) {
            list.add(CodecPriority("PCMA/8000", 0.toShort()))
            list.add(CodecPriority("", 0.toShort()))
        }
        if (!split.contains("")) {
            list.add(CodecPriority("", 0.toShort()))
        }
        // Logging happens before the tail below is appended, so only the ranked and zero-filled
        // entries appear in the log.
        list.forEach {
            Logger.debug(TAG, "fetchCodecPriorityReal 解析到的codecList为name=${it.codecName},priority = ${it.priority}")
        }
        list.add(CodecPriority("speex/8000", 0.toShort()))
        list.add(CodecPriority("speex/16000", 0.toShort()))

        list.add(CodecPriority("", 0.toShort()))
        list.add(CodecPriority("", 0.toShort()))
        list.add(CodecPriority("", 0.toShort()))
        list.add(CodecPriority("", 0.toShort()))
        list.add(CodecPriority("", 0.toShort()))
        list.add(CodecPriority("speex/32000", 0.toShort()))
        return list
    }


    /**
     * A UUID without hyphens has 32 hex characters, so the id is always the first 16 of a random
     * UUID.
     */
    fun fetchOccId(): String {
        var replace = UUID.randomUUID().toString().replace("-", "")
        if (replace.length > 16) {
            replace = replace.substring(0, 16)
        }
        return replace
    }

    /**
     * Takes the first entry of getExternalFilesDirs for "log", which is the primary external app
     * folder. mkdirs also creates any missing parent folders.
     */
    fun getLogDir(context: Context): File {
        val externalFilesDirs = context.getExternalFilesDirs("log")
        // Without mounted external storage the entry is null; the app's own files folder serves.
        val externalFilesDir = externalFilesDirs.firstOrNull() ?: File(context.filesDir, "log")
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdirs()
        }
        return externalFilesDir
    }


}
