/*
 * Writes timestamped log lines into per-day log folders and removes folders from other days.
 * writeFiles is the entry point: it picks the file with the greatest name in the given folder and
 * appends to it, or starts a new file when the folder is empty or that file is over MAX_FILE_SIZE.
 * A new file first gets a header of app, version and device details from createFile, and
 * formatLogMsg prefixes each message with the time of day. checkFileSize deletes each subfolder of
 * LogReport's root that is not named for today, then compares the root's size with the cache
 * limit. All callers share the two date formats.
 */
package cn.evdelin.service.log.util

import cn.evdelin.service.SharedPreferencesHelper
import cn.evdelin.service.log.LogReport
import cn.evdelin.service.log.save.BaseSaver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.UUID

object FileUtilsK {

    private const val TAG = "VPHONE"
    /**
     * Size limit in bytes, 1024 * 1024 = 1,048,576. When the newest file is longer than this,
     * writeFiles starts a new file.
     */
    const val MAX_FILE_SIZE = 1024 * 1024

    /**
     * Names the files that writeNewFile creates. getYyyy_MM_dd_HH_mm_ss_SS2 returns this same
     * instance, not a copy.
     */
    private val dateTimeFormat = SimpleDateFormat("", Locale.getDefault())

    /**
     * Gives the folder name that checkFileSize keeps. Every other subfolder of the log root is
     * deleted.
     */
    private val dayFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Returns the shared formatter itself. A pattern or time zone change made by any caller alters
     * every later file name.
     */
    fun getYyyy_MM_dd_HH_mm_ss_SS2(): SimpleDateFormat {
        return dateTimeFormat
    }

    fun getYyyy_mm_dd(): SimpleDateFormat {
        return dayFormat
    }


    /**
     * True when the folder's total size reaches or passes LogReport's cache size. A size exactly
     * equal to the limit counts as over.
     */
    private fun checkCacheSizeOver(it: File): Boolean {
        val folderSize = FileUtil.folderSize(it)
        return folderSize >= LogReport.INSTANCE.getCacheSize()
    }


    /**
     * Writes a header that replaces any existing content, because the stream is not opened in
     * append mode. The header holds the app label, version code and name, brand, model, Android
     * release, SDK level and the stored device id, one per line, followed by a blank line. A
     * failed package lookup only skips the two version lines. Returns null when the file neither
     * exists nor can be created, but still returns the file after an IOException. The callers here
     * ignore the result.
     */
    private fun createFile(file: File, mContext: Context): File? {
        val logInfoBuilder = StringBuilder()
        //步骤2:获取PackageManager
        val pm: PackageManager = mContext.packageManager
        //步骤3:获取application节点的信息(manifest下面的application节点下面的东西)
        val applicationInfo: ApplicationInfo = mContext.applicationInfo
        val AppName = pm.getApplicationLabel(applicationInfo)
        logInfoBuilder.append("AppName : ").append(AppName).append("\n")
        try {
            val packageInfo = pm.getPackageInfo(applicationInfo.packageName, 0)
            logInfoBuilder.append("VersionCode: ").append(packageInfo.versionCode).append("\n")
            logInfoBuilder.append("VersionName: ").append(packageInfo.versionName).append("\n")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        logInfoBuilder.append("")
        logInfoBuilder.append(Build.BRAND).append('\n').append("")
        logInfoBuilder.append(Build.MODEL).append('\n').append("")
        logInfoBuilder.append(Build.VERSION.RELEASE).append('\n').append("")
        logInfoBuilder.append(Build.VERSION.SDK_INT).append("\n")
        logInfoBuilder.append("")
            .append(SharedPreferencesHelper.getInstance().fetchDeviceIdStore()).append("\n")
        logInfoBuilder.append("\n")
        LogUtil.d("创建的设备信息 = \n$logInfoBuilder")
        try {
            if (file.exists() || file.createNewFile()) {
                val fileOutputStream = FileOutputStream(file)
                val bytes = logInfoBuilder.toString().toByteArray()
                // use closes the stream even if write throws.
                fileOutputStream.use { it.write(bytes) }
            } else {
                return null
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * Puts the time of day from BaseSaver's formatter in front of the message. The callers add the
     * trailing newline.
     */
    private fun formatLogMsg(msg: String): String {
        val timeNow = BaseSaver.HH_mm_ss_SS.format(Calendar.getInstance().time)
        val builder = StringBuilder().append(timeNow).append("").append(msg)
        LogUtil.d("添加的内容是:\n$builder")
        return builder.toString()
    }

    /**
     * Starts or continues the file named by formatting the current time with dateTimeFormat. If a
     * file with that name already exists, no header is written and the message goes after its
     * existing text. The append works by reading the whole file and rewriting it through
     * writeText, so each call costs more as the file grows.
     */
    private fun writeNewFile(
        file: File,
        context: Context,
        msg: String
    ) {
        val today = dateTimeFormat.format(Date(Calendar.getInstance().timeInMillis))
        val fileName = today + ""

        val newFile = File(file, fileName)
        if (!newFile.exists()) {
            //创建新文件并添加开头
            createFile(newFile, context)
        }

        // The read comes after createFile so that the header stays at the start of the rewritten
        // text.
        val text = FileUtil.getText(newFile)
        StringBuilder().append(text).append(formatLogMsg(msg)).append('\n').toString().also {
            writeText(newFile, it)
        }

    }

    /**
     * Appends one formatted line. A header is written first only when the file is missing. On
     * failure the exception is printed and the message is dropped.
     */
    private fun writeFile(
        file: File,
        context: Context,
        msg: String
    ) {
        if (!file.exists()) {
            //创建新文件并添加开头
            createFile(file, context)
        }
        var fos: FileWriter? = null
        try {
            // The true flag opens the file for appending, so the header and earlier lines stay.
            fos = FileWriter(file, true)
            fos.use { it.write(formatLogMsg(msg) + "\n") }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * 将新追加的日志写如日志文件
     *
     * @param file 文件
     * @param s    新日志
     */
    private fun writeText(
        file: File,
        s: String
    ) {
        var fos: FileOutputStream? = null
        try {
            LogUtil.d("最终写到文本的Log：\n$s")
            // Opening without append truncates the file, so s must already hold the full old text
            // plus the new line.
            fos = FileOutputStream(file)
            val bytes = s.toByteArray(Charset.forName("UTF-8"))
            fos.write(bytes)
        } catch (ignored: Exception) {
            Log.e(TAG, ignored.toString())
            ignored.printStackTrace()
        } finally {
            // fos is null only when the stream could not be opened. Otherwise flush and close run
            // even if the write failed.
            if (fos != null) {
                try {
                    fos.flush()
                    fos.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 将数据写如日志的方法
     */
    fun writeFiles(logsDir: File, mContext: Context, content: String) {
        // When the folder is missing, nothing is written and the message is lost, so callers must
        // create the folder first.
        if (!logsDir.exists()) {
            Log.d(TAG, "writeFiles: 当前日期文件夹不存在")
        } else {
            val listFiles = logsDir.listFiles()
            // listFiles returns null on an I/O error or when the path is not a folder. Both cases
            // start a new file, the same as an empty folder.
            if (listFiles == null || listFiles.isEmpty()) {
                Log.d(TAG, "writeFiles: 当前日期文件夹下没有文件2")
                writeNewFile(logsDir, mContext, content)
            } else {
                Log.d(TAG, "writeFiles: 当前日期文件夹下有文件")
                //根据name倒叙
                if (listFiles.size > 1) {
                    // Sorting by name in descending order puts the file with the greatest name at
                    // index 0, and that file receives the next line.
                    listFiles.sortByDescending { it.name }
                }
                listFiles.forEach { _ ->
                }
                val file = listFiles[0]
                // The test is strictly greater, so a file of exactly 1,048,576 bytes still gets
                // one more line.
                if (file.length() > MAX_FILE_SIZE) {
                    Log.d(
                        TAG, "writeFiles: 上次写的文件大于5M了,重新启用一个文件,name =${file.name}"
                    )
                    writeNewFile(logsDir, mContext, content)
                } else {
                    Log.d(
                        TAG, "writeFiles: 上次写的文件小于5M了,继续使用这个文件,name =${file.name}"
                    )
                    writeFile(file, mContext, content)
                }
            }
        }

    }

    /**
     * 获取当前App的VersionCode
     */
    fun getVersionCode(context: Context): Int {
        // Returns 0 when the package lookup fails. From SDK 28 on, the long version code is cut to
        // Int, which keeps its low 32 bits.
        var versionCode = 0
        val pm: PackageManager = context.packageManager
        try {
            val packageInfo = pm.getPackageInfo(context.packageName, 0)
            versionCode = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return versionCode
    }

    /**
     * A random UUID without hyphens is 32 hex characters, so the result is always its first 10.
     */
    fun fetchUserAgentUUID(): String {
        var replace = UUID.randomUUID().toString().replace("-", "")
        if (replace.length > 10) {
            replace = replace.substring(0, 10)
        }
        return replace
    }


    /**
     * 检查文件夹
     */
    fun checkFileSize() {
        // Gives today's folder name. Any subfolder of the root with a different name is deleted,
        // whatever its date, while plain files in the root stay.
        val dayStr = dayFormat.format(Date(Calendar.getInstance().timeInMillis))
        val root = LogReport.INSTANCE.root
        val file = File(root)
        val listFiles = file.listFiles()
        // A missing root or an I/O error gives null, and then nothing is deleted.
        if (listFiles == null) {
            Log.d(TAG, "")
            return
        }
        val deleteFolders = ArrayList<File>()
        listFiles.forEach { folder ->
            if (folder.isDirectory) {
                //判断是不是当天
                if (!TextUtils.equals(folder.name, dayStr)) {
                    //log文件夹下的这个文件夹不是当天的日志
                    deleteFolders.add(folder)
                }
            }
        }
        // When nothing was deleted, the cache size check below is skipped too.
        if (deleteFolders.isEmpty()) {
            Log.d(TAG, "checkFileSize: log下没有非当天的日志文件夹")
            return
        }
        deleteFolders.forEach {
            Log.d(TAG, "checkFileSize: 当前文件夹不是当天文件,删除,name=${it.name}")
            FileUtil.deleteDir(it)
        }
        // The check below only logs; nothing is deleted for size here.
        if (checkCacheSizeOver(file)) {
            val dayFile = File(root, dayStr)
            Log.d(TAG, "checkFileSize: 文件大于限制,考虑删除文件")
        } else {
            Log.d(TAG, "checkFileSize: 文件符合限制")
        }
    }


}
