/*
 * Opens a tapped item in a suitable screen, based on its address or suffix. Editor or web
 * addresses go to the web activity, network audio and video go to the players, web-type files go
 * through the server's edit page, and images go to the photo screens. When nothing matches, a
 * toast is shown. openGoods handles service items and returns whether the item counts as handled;
 * openFile handles house files and returns nothing. getFileType turns an address into a numeric
 * category, and several aliases forward to it. Every launched intent sets FLAG_ACTIVITY_NEW_TASK,
 * so a context that is not an activity can start it.
 */
package com.ralsaren.cn.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.HouseFileBean
import com.ralsaren.cn.bean.ServiceRespBean
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.ijkplayer.AudioPlayerActivity
import com.ralsaren.cn.ui.ijkplayer.IjkVideoPlayerActivity
import com.ralsaren.cn.ui.photo.PhotoBrowserActivity
import com.ralsaren.cn.ui.photo.PhotoViewActivity
import com.ralsaren.cn.ui.webview.CommonX5WebActivity

class FileOpener {

    companion object {

        /**
         * 打开物品项
         * @param goodsName 打开名称
         * @param itemResponse 服务详情
         * */
        fun openGoods(
            context: Context,
            goodsName: String,
            itemResponse: ServiceRespBean
        ): Boolean {
            // A non-empty equityUseState blocks opening: its text is shown as a toast and false is
            // returned. Null or empty text falls through.
            itemResponse.equityUseState?.let {
                if (it.isNotEmpty()) {
                    ToastUtil.showToast(context, it)
                    return false
                }
            }
            // A null address counts as handled and returns true without launching anything.
            val address = itemResponse.goodsAddressUrl ?: return true
            //如果地址是网页或在线编辑器地址，使用web加载承载
            if ((address.contains("html") || address.contains("editor.modelstudio.example") || address.contains(
                    "clara.io"
                ))
            ) {
                // The checks above are plain substring tests, so any address containing "html"
                // anywhere, even in its path, takes this web branch before any suffix check.
                val intent = Intent(context, CommonX5WebActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putAllToIntent(
                    Pair("url", address),
                    Pair("isUseWebTitle", false),
                    Pair("isHideTitle", false),
                    Pair("isShowStatusBar", true)
                )
                context.startActivity(intent)
                return true
            } else if (address.isNotEmpty()) {
                //根据url获取文件后缀
                val fileFormat =
                    if (address.contains(".")) address.substring(address.indexOf(".")).toLowerCase() else ""

                //是音频，且为网络地址
                if (FileTypes.isAudio(fileFormat) && address.contains("http")) {
                    val intent = Intent(context, AudioPlayerActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putAllToIntent(
                        Pair("name", goodsName),
                        Pair("url", address)
                    )
                    context.startActivity(intent)
                    return true
                }
                //是视频，且为网络地址
                if (FileTypes.isVideo(fileFormat) && address.contains("http")) {
                    val intent = Intent(context, IjkVideoPlayerActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putAllToIntent(
                        Pair("name", goodsName),
                        Pair("url", address)
                    )
                    context.startActivity(intent)
                    return true
                }
                // The app language picks "zh" or "en" for the edit page's language parameter.
                val local = if (isChinese()) "zh" else "en"
                if (FileTypes.isWeb(fileFormat) && address.contains("http")) {
                    val intent = Intent(context, CommonX5WebActivity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The address is wrapped in the server's edit page, for example baseUrl +
                    // "edit?url=" + address + "&language=en".
                    intent.putAllToIntent(
                        Pair("url", HttpConfig.ServerConfig.baseUrl + "edit?url=" + address + "&language=" + local),
                        Pair("isUseWebTitle", false)
                    )
                    context.startActivity(intent)
                    return true
                }

                // Here fileType from the response chooses the screen, not the suffix: 1 opens the
                // photo view and 2 opens the video player. Neither case returns, so control still
                // reaches the support check below, which can show a toast and return false after a
                // screen has already started.
                when (itemResponse.fileType) {
                    //图片
                    1 -> {
                        val intent = Intent(context, PhotoViewActivity::class.java)
                        intent.apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            // This passes the nullable goodsAddressUrl, which holds the same value
                            // as the non-null address at this point.
                            putExtra("url", itemResponse.goodsAddressUrl)
                            putExtra("name", goodsName)
                            context.startActivity(this)
                        }
                    }
                    //视频
                    2 -> {
                        val intent = Intent(context, IjkVideoPlayerActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtras(
                            Bundle().apply {
                                putString("name", goodsName)
                                putString("url", itemResponse.goodsAddressUrl)
                            }
                        )
                        context.startActivity(intent)
                    }
                }
                //如果文件格式含有在FileTypes中的类型，则不弹出Toast提示
                if (!FileTypes.isSupported(fileFormat)) {
                    ToastUtil.showToast(
                        context,
                        context.getString(R.string.do_not_open_this_type_file)
                    )
                    return false
                }
            }
            // Reached for an empty address, or when the format is supported after the fileType
            // dispatch.
            return true
        }

        /**
         * 打开文件项
         * @param context 当前页面
         * @param item 文件
         * */
        fun openFile(context: Context, item: HouseFileBean, recyclerViewType: Int = -1) {
            //1 为图片
            if (FileOpener.getFileType(item.urlAddress) == 1) {
                // Image detection runs getFileType on urlAddress, not on suffixName. The browser
                // receives the whole item, its parentId and recyclerViewType, which is -1 when not
                // given.
                val intent = Intent(context, PhotoBrowserActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putAllToIntent(
                    Pair("model", item),
                    Pair("id", item.parentId),
                    Pair("type", recyclerViewType)
                )
                context.startActivity(intent)
                return
            }

            // The suffix comes from suffixName and may be null; it is passed to FileTypes
            // unchanged.
            val fileFormat = item.suffixName?.toLowerCase()

            //是音频，且为网络地址
            if (FileTypes.isAudio(fileFormat) && item.urlAddress?.contains("http") == true) {
                // A null urlAddress makes the "== true" test fail, so this branch and the video
                // and web branches below are skipped.
                val intent = Intent(context, AudioPlayerActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putAllToIntent(
                    Pair("name", item.fileName),
                    Pair("url", item.urlAddress)
                )
                context.startActivity(intent)
                return
            }

            //是视频，且为网络地址
            if (FileTypes.isVideo(fileFormat) && item.urlAddress?.contains("http") == true) {
                // Video files open in PhotoBrowserActivity with the same extras as images, not in
                // the video player used by openGoods.
                val intent = Intent(context, PhotoBrowserActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putAllToIntent(
                    Pair("model", item),
                    Pair("id", item.parentId),
                    Pair("type", recyclerViewType)
                )
                context.startActivity(intent)
                return
            }

            val local = if (isChinese()) "zh" else "en"

            if (FileTypes.isWeb(fileFormat) && item.urlAddress?.contains("http") == true) {
                // As in openGoods, the address is wrapped in the server's edit page with a "zh" or
                // "en" language parameter.
                val intent = Intent(context, CommonX5WebActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putAllToIntent(
                    Pair(
                        "url",
                        HttpConfig.ServerConfig.baseUrl + "edit?url=" + item.urlAddress + "&language=" + local
                    ),
                    Pair("isUseWebTitle", false)
                )
                context.startActivity(intent)
                return
            }
            // This toast is the fallback when no branch has launched a screen.
            ToastUtil.showToast(context, context.resources.getString(R.string.text_file_no_open))
        }

        /**
         * 获取文件类型
         * 1 图片，2 音频，3 视频，4 pdf，5 txt，6 word，7 excel，8 ppt，9 其他
         * @param file_url 文件地址
         * */
        fun categoryOf(file_url: String?): Int = getFileType(file_url)

        /**
         * These aliases, like categoryOf, all return getFileType's result unchanged, with the same
         * 1 to 9 numbering.
         */
        fun fileCategory(file_url: String?): Int = getFileType(file_url)

        fun getCategory(file_url: String?): Int = getFileType(file_url)

        fun getFileCategory(file_url: String?): Int = getFileType(file_url)

        /**
         * open is a pass-through to openGoods, with the same Boolean result.
         */
        fun open(context: Context, goodsName: String, itemResponse: ServiceRespBean): Boolean =
                openGoods(context, goodsName, itemResponse)

        fun getFileType(file_url: String?): Int {
            // A null address or one without a dot is category 9.
            if (file_url != null && file_url.contains(".")) {
                val suffix = file_url.substring(file_url.indexOf("."))
                val fileFormat = suffix.toLowerCase()
                // The MIME type is looked up first; if the media type is "image", the result is 1
                // whatever the suffix says.
                val mimeType = FileNameUtils.getMimeType(file_url)
                val mediaType = FileTypes.getMediaType(mimeType, file_url)
                if (mediaType == "image") {
                    return 1
                } else if (FileTypes.isImage(fileFormat)) {
                    return 1
                }
                //视频
                else if (FileTypes.isVideo(fileFormat)) {
                    // Checks run in order and the first match wins: video returns 3 before pdf,
                    // and audio returns 2. These match the numbering in the doc comment above.
                    return 3
                } else if (fileFormat.contains("pdf")) {
                    return 4
                } else if (FileTypes.isAudio(fileFormat)) {
                    return 2
                } else if (fileFormat.contains("txt")) {
                    return 5
                } else if (fileFormat.contains("docx") || fileFormat.contains("doc")) {
                    // These are substring tests, so ".docx" matches here as 6. A suffix containing
                    // both "txt" and "doc" gives 5, because the txt check comes first.
                    return 6
                } else if (fileFormat.contains("xlsx") || fileFormat.contains("xls")) {
                    return 7
                } else if (fileFormat.contains("ppt") || fileFormat.contains("pptx")) {
                    return 8
                } else return 9
            }
            return 9
        }
    }
}
