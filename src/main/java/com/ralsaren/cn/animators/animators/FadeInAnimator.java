package com.ralsaren.cn.animators.animators;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Added items fade in, removed items fade out; moves and changes as the default animator.
 * DefaultItemAnimator already animates adds and removes on alpha, so nothing is overridden.
 */
public class FadeInAnimator extends DefaultItemAnimator {
}
