/*
 * Builds a file-selector launch from chained options and starts FileSelectorActivity or
 * ClipImageActivity for a result. ImagePickerBuilder owns one ImagePicker instance, and each
 * setter writes one of its private fields. The start methods then call the matching private
 * launcher. That launcher turns the fields into an extras Bundle through buildArguments. The
 * options are read only when a start method runs, so every setter must be called before it;
 * setters called afterwards do not affect a screen that is already launched.
 */
package com.ralsaren.cn.file.manager.helper

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.ralsaren.cn.file.manager.helper.ui.ClipImageActivity
import com.ralsaren.cn.file.manager.helper.ui.FileSelectorActivity

/**
 * 文件选择器入口，支持从Activity和Fragment启动
 */
class ImagePicker {
    // 选择器配置选项
    private var maxSelectCount: Int = 0
    /**
     * Being set is not enough to make the selector single-select: buildArguments also needs a
     * matching combination of the page flags before it forwards is_single as true.
     */
    private var isSingle: Boolean = false
    private var isLocalOnlyPage: Boolean = false
    private var isStoreHouseOnlyPage: Boolean = false
    private var isOnlyPage: Boolean = false
    private var isInductionDocument: Boolean = false
    private var imageSpanCount: Int = 4
    private var videoSpanCount: Int = 4
    private var localOnlyPageType: Int = 7
    private var storeHouseOnlyPageType: Int = 7
    private var onlyPageType: Int = 11
    private var onlyPageTitleName: String = ""
    /**
     * Stays null unless setSpaceId is called; putString then stores a null value under the spaceId
     * key.
     */
    private var spaceId: String? = null
    private var isViewImage: Boolean = true
    private var isClip: Boolean = true
    /**
     * -1 is forwarded unchanged as space_size; FileBaseAdapter reads -1 as "no size budget" and
     * any other value as a byte limit.
     */
    private var spaceSize: Long = -1L
    private var isWifiDetection: Boolean = true

    // 启动选择器Activity
    private fun startSelectorActivity(activity: Activity, requestCode: Int) {
        // The Intent is built on the application context, but startActivityForResult runs on the
        // activity, so the result and requestCode come back to that activity's onActivityResult.
        val intent = Intent(activity.applicationContext, FileSelectorActivity::class.java)
        intent.putExtras(buildArguments(requestCode))
        activity.startActivityForResult(intent, requestCode)
    }

    // 从Fragment启动选择器
    private fun startSelectorFragment(fragment: Fragment, requestCode: Int) {
        // Starting through the fragment routes the result to the fragment's own onActivityResult
        // rather than to its host activity.
        val intent = Intent(fragment.context, FileSelectorActivity::class.java)
        intent.putExtras(buildArguments(requestCode))
        fragment.startActivityForResult(intent, requestCode)
    }

    // 启动裁剪Activity
    private fun startClipActivity(activity: Activity, requestCode: Int, imagePath: String) {
        // Only the image path is passed, under clip_image_path; none of the picker options set on
        // the builder reach the clip screen.
        val intent = Intent(activity.applicationContext, ClipImageActivity::class.java)
        intent.putExtra("clip_image_path", imagePath)
        activity.startActivityForResult(intent, requestCode)
    }

    // 构建传递给选择器的参数
    private fun buildArguments(requestCode: Int): Bundle {
        // The request code is also stored inside the bundle, so the launched screen can read it
        // alongside the options; these keys are the only channel for the options into that screen.
        return Bundle().apply {
            putInt("request_code", requestCode)
            putBoolean("is_view_image", isViewImage)
            putInt("max_select_count", maxSelectCount)

            // 只有单一页面可选时才允许单选和裁剪
            if ((isOnlyPage && ((onlyPageType == 10 && isStoreHouseOnlyPage) ||
                        ((onlyPageType == 11 && isLocalOnlyPage))) || (!isOnlyPage && isStoreHouseOnlyPage && isLocalOnlyPage)) && isSingle) {
                putBoolean("is_single", true)
                // is_clip is written only in this branch, so a multi-select launch carries no
                // is_clip key at all.
                putBoolean("is_clip", isClip)
            } else {
                putBoolean("is_single", false)
            }

            putLong("space_size", spaceSize)
            putInt("image_span_count", imageSpanCount)
            putInt("video_span_count", videoSpanCount)
            putBoolean("is_local_only_page", isLocalOnlyPage)
            putBoolean("is_store_house_only_page", isStoreHouseOnlyPage)
            putBoolean("is_induction_document", isInductionDocument)
            putBoolean("is_wifi_detection", isWifiDetection)
            putInt("local_only_page_type", localOnlyPageType)
            putBoolean("is_only_page", isOnlyPage)
            putInt("only_page_type", onlyPageType)
            putInt("store_house_only_page_type", storeHouseOnlyPageType)
            putString("only_page_title_name", onlyPageTitleName)
            putString("spaceId", spaceId)
        }
    }

    /**
     * 建造者模式构建文件选择器
     */
    class ImagePickerBuilder {
        /**
         * Every setter mutates this single instance and returns the builder, which allows chained
         * calls; reusing one builder for a second launch keeps the earlier values.
         */
        private val options = ImagePicker()

        fun setMaxSelectCount(count: Int) = apply { options.maxSelectCount = count }
        fun setSingle(single: Boolean) = apply { options.isSingle = single }
        fun setLocalOnlyPage(localOnly: Boolean) = apply { options.isLocalOnlyPage = localOnly }
        fun setStoreHouseOnlyPage(storeHouseOnly: Boolean) = apply { options.isStoreHouseOnlyPage = storeHouseOnly }
        fun setInductionDocument(induction: Boolean) = apply { options.isInductionDocument = induction }
        fun setStoreHouseOnlyPageType(type: Int) = apply { options.storeHouseOnlyPageType = type }
        fun setOnlyPage(only: Boolean) = apply { options.isOnlyPage = only }
        fun setOnlyPageType(type: Int) = apply { options.onlyPageType = type }
        fun setViewImage(viewImage: Boolean) = apply { options.isViewImage = viewImage }
        fun setClip(clip: Boolean) = apply { options.isClip = clip }
        fun setOnlyPageTitleName(title: String) = apply { options.onlyPageTitleName = title }
        fun setWifiDetection(wifi: Boolean) = apply { options.isWifiDetection = wifi }
        fun setSpaceId(spaceId: String) = apply { options.spaceId = spaceId }

        /**
         * Reads the option values as they are at this moment; later setter calls do not change a
         * screen that has already been launched.
         */
        fun startFromActivity(activity: Activity, requestCode: Int) {
            options.startSelectorActivity(activity, requestCode)
        }

        fun startClipFromActivity(activity: Activity, requestCode: Int, path: String) {
            options.startClipActivity(activity, requestCode, path)
        }

        fun startFromFragment(fragment: Fragment, requestCode: Int) {
            options.startSelectorFragment(fragment, requestCode)
        }
    }

    companion object
}
