/*
 * Collects picker options on a builder and, in start, opens one of two picker activities with
 * them; the chosen paths come back to the caller's onActivityResult under SELECT_RESULT. The
 * builder only holds plain fields until start reads them, so setter order does not matter and the
 * last call to each setter wins.
 */
package com.donkingliang.imageselector.utils;

import android.app.Activity;

import com.donkingliang.imageselector.ClipImageRadioActivity;
import com.donkingliang.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * 图片/视频选择的入口：ImageSelector.builder() 设好各项后 start(activity, requestCode)，
 * 结果在 onActivityResult 的 "select_result" 里（路径列表）
 */
public class ImageSelector {

    /** 选择结果（ArrayList&lt;String&gt;）的 key */
    public static final String SELECT_RESULT = "select_result";
    /** 结果是否是拍照得到的 */
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    public static ImageSelectorBuilder builder() {
        return new ImageSelectorBuilder();
    }

    public static class ImageSelectorBuilder {
        private boolean isCrop = false;
        private boolean useCamera = true;
        private boolean isSingle = false;
        private boolean isViewImage = true;
        /**
         * Stays 0 unless setMaxSelectCount is called, and only the non-crop path passes it on.
         */
        private int maxSelectCount;
        private String type = "image";
        private ArrayList<String> selected;

        private ImageSelectorBuilder() {
        }

        /** 单选时裁剪所选图片 */
        public ImageSelectorBuilder setCrop(boolean isCrop) {
            this.isCrop = isCrop;
            return this;
        }

        public ImageSelectorBuilder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public ImageSelectorBuilder setSingle(boolean isSingle) {
            this.isSingle = isSingle;
            return this;
        }

        /** 可以点开查看大图 */
        public ImageSelectorBuilder setViewImage(boolean isViewImage) {
            this.isViewImage = isViewImage;
            return this;
        }

        /** 多选时最多选几张，0 或负数为不限 */
        public ImageSelectorBuilder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        /** 选择的类型："image" 或 "video" */
        public ImageSelectorBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /**
         * The list reference is kept as given and handed to whichever activity start opens.
         */
        public ImageSelectorBuilder setSelected(ArrayList<String> selected) {
            this.selected = selected;
            return this;
        }

        /**
         * 打开选择页；单选图片并要求裁剪时先选再裁剪
         */
        public void start(Activity activity, int requestCode) {
            // Cropping needs all three conditions: isCrop, isSingle and type "image".
            // setCrop(true) with multi-select or "video" falls through to the normal picker, and
            // no crop happens. Writing "image".equals(type) keeps a null type from throwing and
            // sends it to the else branch.
            if (isCrop && isSingle && "image".equals(type)) {
                ClipImageRadioActivity.openActivity(activity, requestCode, isViewImage, useCamera, selected, 2);
            } else {
                // This path ignores isCrop, while the crop path above passes neither
                // maxSelectCount nor type.
                ImageSelectorActivity.openActivity(activity, requestCode, isSingle, isViewImage, useCamera,
                        maxSelectCount, selected, type);
            }
        }
    }
}
