/*
 * Maps a gravity to the picker's enter and exit animation resources.
 */
package com.ralsaren.cn.wheelview.util;

import android.view.Gravity;

import com.ralsaren.cn.R;

/**
 * 选择器进出场动画
 */
public class AnimationHelper {

    /**
     * 底部弹出的选择器滑入滑出，其余缩放
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Only an exact BOTTOM matches, so BOTTOM | CENTER_HORIZONTAL gets the scale pair.
        if (gravity == Gravity.BOTTOM) {
            return isInAnimation ? R.anim.pickerview_slide_in_bottom : R.anim.pickerview_slide_out_bottom;
        }
        return isInAnimation ? R.anim.scale_in : R.anim.scale_out;
    }
}
