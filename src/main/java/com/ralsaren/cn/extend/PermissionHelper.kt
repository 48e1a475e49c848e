/*
 * Kotlin helpers that check and request runtime permissions. Requests go through RxPermissions and
 * report one combined result to optional callbacks. Checks answer synchronously without asking the
 * user.
 */
package com.ralsaren.cn.extend

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Neither callback is required; a missing callback means that outcome is silently ignored.
 */
fun FragmentActivity.requestPermissions(vararg permission: String, onGranted: (() -> Unit)? = null, onDenied: (() -> Unit)? = null) {
    // RxPermissions emits one boolean that is true only if every listed permission is granted, so
    // a single denial runs onDenied.
    RxPermissions(this).request(*permission)
            .subscribe { granted ->
                if (granted) {
                    onGranted?.invoke()
                } else {
                    onDenied?.invoke()
                }
            }
}

// 6.0版本以下的直接通过
fun Context.hasPermissions(vararg perms: String): Boolean {
    // Below API 23 permissions are granted at install time, so the check is skipped.
    if (Build.VERSION.SDK_INT < 23) {
        return true
    }
    // An empty list passes, because the loop never runs.
    for (permission in perms) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}
