/*
 * Starts an activity with a scale-up transition from the tapped view's bounds when a view is
 * given. startActivity simply delegates.
 */
package com.ralsaren.cn.navigation

import android.app.Activity
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View

/**
 * 打开页面：新页面从点击的view处放大展开
 */
object ActivityNavigator {

    fun startActivityWithTransition(activity: Activity, intent: Intent, view: View?) {
        // A null view falls back to a plain start with the default transition.
        if (view == null) {
            activity.startActivity(intent)
            return
        }
        // Offsets 0,0 with the view's full width and height make the new page grow from the whole
        // view.
        val options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height)
        ActivityCompat.startActivity(activity, intent, options.toBundle())
    }

    fun startActivity(activity: Activity, intent: Intent, view: View?) {
        startActivityWithTransition(activity, intent, view)
    }
}
