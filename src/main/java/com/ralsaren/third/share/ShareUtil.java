/*
 * Stateless singleton that logs the platform type and link, then hands the ShareInfo to
 * ThirdShareService.share. It shows a failure toast when that call returns false; the
 * activity-result and release hooks do nothing.
 */
package com.ralsaren.third.share;

import android.app.Activity;
import android.content.Intent;

import com.base.library.util.Logger;
import com.base.library.util.ToastUtil;

/**
 * 分享到 QQ / 微信（ShareInfo.type 选平台）
 * The share itself is handed to ThirdShareService.
 */
public class ShareUtil {

    private static final ShareUtil instance = new ShareUtil();

    public static ShareUtil getInstance() {
        return instance;
    }

    public void showShareBoard(Activity activity, ShareInfo shareInfo) {
        // A null shareInfo throws here, before any share is attempted.
        Logger.log("share " + shareInfo.getType() + ": " + shareInfo.getClickUrl());
        if (!ThirdShareService.share(activity, shareInfo)) {
            ToastUtil.showToast(activity, "分享失败");
        }
    }

    /**
     * 分享页的 onActivityResult 转交到这里；分享服务当场作答，没有等待中的结果
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 页面销毁时调用；分享之间不持有页面，无需释放
     */
    public void release() {
    }
}
