package com.ralsaren.cn.animators.animators;

/**
 * Added items fade in while coming down a quarter of their height; removed items fade out going up.
 */
public class FadeInDownAnimator extends VerticalSlideAnimator {

    public FadeInDownAnimator() {
        // Starts a quarter of the item's height above its place, so a 200 px item starts at -50.
        super(0.25f);
    }
}
