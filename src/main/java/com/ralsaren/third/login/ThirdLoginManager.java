/*
 * Starts a QQ or WeChat sign-in and routes its outcome back to the calling page. login keeps the
 * caller's callback in the shared singleton and hands the activity and platform type to
 * ThirdSignInService. On completion, the returned key-value map goes to whichever callback is
 * stored at that moment. Calling release drops the stored callback, so later completions are only
 * logged.
 */
package com.ralsaren.third.login;

import android.app.Activity;
import android.content.Intent;

import com.base.library.util.Logger;
import com.base.library.util.ToastUtil;

import java.util.Map;

/**
 * 第三方登录（0 QQ，1 微信）
 * The sign-in itself is handed to ThirdSignInService; only a completed sign-in reaches the
 * callback, a cancelled one ends with a toast.
 */
public class ThirdLoginManager {

    public static final ThirdLoginManager instance = new ThirdLoginManager();

    private ThirdLoginCallback callback;

    public static ThirdLoginManager getInstance() {
        return instance;
    }

    public void login(final Activity activity, final int type, ThirdLoginCallback callback) {
        // The listener reads this field, not the argument, so a second login before the first
        // completes sends the first result to the second callback.
        this.callback = callback;
        ThirdSignInService.authorize(activity, type, new ThirdSignInService.Listener() {
            @Override
            public void onComplete(Map<String, String> data) {
                Logger.log("third login " + type + " complete");
                if (ThirdLoginManager.this.callback != null) {
                    ThirdLoginManager.this.callback.onSuccess(data);
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToast(activity, "授权取消");
            }
        });
    }

    /**
     * 登录页的 onActivityResult 转交到这里；登录服务当场作答，没有等待中的结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 页面销毁时释放回调，避免持有页面
     */
    public void release() {
        callback = null;
    }

    public interface ThirdLoginCallback {
        void onSuccess(Map<String, String> map);
    }
}
