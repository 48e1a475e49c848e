/*
 * Classifies files as image, video, audio, document or other by MIME type or suffix, and maps
 * suffixes to numeric type codes. It also builds the wallpaper resource map and hands image
 * loading to Glide and file opening to FileOpener. The suffix lists drive every classifier here.
 * The alias methods delegate to getFileCategory or getIconMap.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.widget.ImageView
import com.base.library.application.BaseApplication
import com.bumptech.glide.Glide
import com.ralsaren.cn.bean.HouseFileBean
import java.util.Locale

/**
 * 文件类型判断、壁纸资源、图片加载
 */
object FileHelper2 {

    /**
     * Exposes the object itself under the name types.
     */
    @JvmField
    val types: FileHelper2 = this

    private val imageSuffixes = listOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic")
    private val videoSuffixes = listOf("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "m4v", "ts")
    private val audioSuffixes = listOf("mp3", "wav", "aac", "amr", "m4a", "ogg", "flac", "wma")

    /**
     * Takes the text after the last dot and before any query string, so "a/b.JPG?x=1" gives "jpg".
     * A null path or a path with no dot gives "", which is in no list.
     */
    private fun suffixOf(path: String?): String =
            path?.substringAfterLast('.', "")?.substringBefore('?')?.lowercase(Locale.getDefault()) ?: ""

    /**
     * 文件大类："image"、"video"、"audio"，其它为 "file"；先看 MIME 类型，再看后缀
     */
    fun getFileCategory(mimeType: String?, path: String?): String {
        // The MIME type wins over the suffix, so "image/png" with path "x.mp4" gives "image". A
        // null or unmatched MIME type falls through to the suffix check.
        when {
            mimeType?.startsWith("image/") == true -> return "image"
            mimeType?.startsWith("video/") == true -> return "video"
            mimeType?.startsWith("audio/") == true -> return "audio"
        }
        val suffix = suffixOf(path)
        return when (suffix) {
            in imageSuffixes -> "image"
            in videoSuffixes -> "video"
            in audioSuffixes -> "audio"
            else -> "file"
        }
    }

    fun resolveCategory(mimeType: String?, path: String?): String = getFileCategory(mimeType, path)

    fun getFileType(mimeType: String?, path: String?): String = getFileCategory(mimeType, path)

    fun resolveFileType(mimeType: String?, path: String?): String = getFileCategory(mimeType, path)

    private val officeSuffixes = listOf("pdf", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx")

    // 文件格式以后缀结尾，如 ".mp4"，前面可带路径
    private fun String.endsWithAny(suffixes: List<String>): Boolean {
        val format = lowercase(Locale.getDefault())
        // Matches either a dotted ending or the bare suffix, so "clip.MP4" and "mp4" count as
        // video but "mp4x" does not.
        return suffixes.any { format.endsWith(".$it") || format == it }
    }

    fun isImage(fileFormat: String): Boolean = fileFormat.endsWithAny(imageSuffixes)

    /**
     * Unlike isImage, these accept null and return false for it.
     */
    fun isVideo(fileFormat: String?): Boolean = fileFormat?.endsWithAny(videoSuffixes) == true

    fun isAudio(fileFormat: String?): Boolean = fileFormat?.endsWithAny(audioSuffixes) == true

    /**
     * 可在线预览的文档：pdf、txt、Word、Excel、PPT
     */
    fun isWeb(fileFormat: String?): Boolean = fileFormat?.endsWithAny(officeSuffixes) == true

    /**
     * A format is supported if any of the four checks matches.
     */
    fun isSupported(fileFormat: String): Boolean =
            isImage(fileFormat) || isVideo(fileFormat) || isAudio(fileFormat) || isWeb(fileFormat)

    fun getMediaType(mimeType: String?, path: String?): String = getFileCategory(mimeType, path)

    /**
     * 本地文件类型：1 pdf，2 word，3 excel，4 ppt，5 txt，6 音频，7 图片，8 视频，0 其它
     */
    fun getFileTypeBySuffix(suffix: String?): Int {
        // The leading dot is optional, so ".DOCX" gives 2 and null gives 0. Office suffixes are
        // tested before the audio, image and video lists.
        val s = suffix?.removePrefix(".")?.lowercase(Locale.getDefault()) ?: return 0
        return when {
            s == "pdf" -> 1
            s == "doc" || s == "docx" -> 2
            s == "xls" || s == "xlsx" -> 3
            s == "ppt" || s == "pptx" -> 4
            s == "txt" -> 5
            s in audioSuffixes -> 6
            s in imageSuffixes -> 7
            s in videoSuffixes -> 8
            else -> 0
        }
    }

    /**
     * 系统壁纸：编号 "1".."18" 对应 mipmap system_wallpaper1..18
     */
    fun getIconMap(): Map<String, Int> {
        val context: Context = BaseApplication.getContext()
        val map = HashMap<String, Int>()
        for (i in 1..18) {
            // getIdentifier returns 0 when no such resource exists, so a missing wallpaper still
            // gets a key, mapped to 0.
            map[i.toString()] = context.resources.getIdentifier("system_wallpaper$i", "mipmap", context.packageName)
        }
        return map
    }

    fun mapFile(): Map<String, Int> = getIconMap()

    fun loadImage(url: String?, imageView: ImageView) {
        // Glide ties the request to the ImageView's context.
        Glide.with(imageView.context).load(url).into(imageView)
    }

    /**
     * 按文件类型打开
     */
    fun openFile(context: Context, url: String?, name: String?) {
        // Wraps the url and name in a HouseFileBean, which is the type FileOpener takes.
        val item = HouseFileBean()
        item.urlAddress = url
        item.fileName = name
        FileOpener.openFile(context, item)
    }
}
