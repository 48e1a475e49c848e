package com.ralsaren.cn.animators.animators;

/**
 * Added items slide down from a full height above their place; removed items slide up out of it.
 */
public class SlideInDownAnimator extends VerticalSlideAnimator {

    public SlideInDownAnimator() {
        // Starts a full height above its place, so a 200 px item starts at -200.
        super(1f);
    }
}
