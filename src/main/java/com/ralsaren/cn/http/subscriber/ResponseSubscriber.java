/*
 * Adapts an RxJava Subscriber into success and failure callbacks for network calls, reporting
 * loading state to an optional presenter. onStart and onCompleted drive the presenter's
 * running-state callback. onNext checks BaseResponse codes, and onError(Throwable) maps exceptions
 * to localized messages and local codes. Both failure paths go through fail, which handles login
 * expiry before calling onError(msg, code).
 */
package com.ralsaren.cn.http.subscriber;

import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.presenter.callBack.RunningStateCallBack;
import com.ralsaren.cn.common.ConstantsType;
import com.ralsaren.cn.common.EventBusHelper;
import com.ralsaren.cn.http.data.response.BaseResponse;
import com.ralsaren.cn.http.exception.HttpException2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 网络请求订阅者：code 为 200 的 BaseResponse（或其它类型的结果）交给 onSuccess，
 * 其余交给 onError(msg, code)，默认再转给 onFailure(msg, code)。
 * 本地错误码：-9988 服务器异常，-9987 请求超时，-9986 连接失败，-9985 网络中断。
 * 登录失效（code 401）时另发 ConstantsType.APP_LOGIN_EXPIRE 消息，并通知 presenter 的 LoginExpireCallBack。
 */
public abstract class ResponseSubscriber<T> extends Subscriber<T> {

    /** 服务器异常（无法解析、http 错误等） */
    public static final int CODE_SERVER_ERROR = -9988;
    /** 请求超时 */
    public static final int CODE_TIMEOUT = -9987;
    /** 连接失败（拒绝连接、找不到主机） */
    public static final int CODE_CONNECT_FAILED = -9986;
    /** 网络中断 */
    public static final int CODE_NETWORK_ERROR = -9985;
    /** 登录失效 */
    public static final int CODE_LOGIN_EXPIRED = 401;

    /**
     * Optional. While it is null, no running-state or login-expiry callbacks fire, but onSuccess
     * and onError still run.
     */
    private BasePresenter<?> listener;

    public void setListener(BasePresenter<?> listener) {
        this.listener = listener;
    }

    public abstract void onSuccess(T t);

    public void onFailure(String msg, int code) {
    }

    /**
     * Overriding this catches every failure, including non-200 codes from onNext. By default it
     * forwards to onFailure.
     */
    public void onError(String msg, int code) {
        onFailure(msg, code);
    }

    @Override
    public void onStart() {
        RunningStateCallBack callBack = runningStateCallBack();
        if (callBack != null) {
            callBack.onRunningBefore();
        }
    }

    @Override
    public void onNext(T t) {
        // Results that are not a BaseResponse skip the code check and always reach onSuccess. A
        // BaseResponse with code 500 goes to fail with its own msg and 500.
        if (t instanceof BaseResponse) {
            BaseResponse<?> response = (BaseResponse<?>) t;
            if (response.getCode() != BaseResponse.SUCCESS_CODE) {
                fail(response.getMsg(), response.getCode());
                return;
            }
        }
        onSuccess(t);
    }

    @Override
    public void onCompleted() {
        RunningStateCallBack callBack = runningStateCallBack();
        if (callBack != null) {
            callBack.onRunningAfter();
        }
    }

    @Override
    public void onError(Throwable e) {
        RunningStateCallBack callBack = runningStateCallBack();
        if (callBack != null) {
            // Rx ends a stream with either onError or onCompleted, so a failed request reports
            // onRunningError and never onRunningAfter.
            callBack.onRunningError(e);
        }
        // HttpException2 carries its own code. A null code falls back to CODE_SERVER_ERROR.
        if (e instanceof HttpException2) {
            HttpException2 exception = (HttpException2) e;
            Integer code = exception.getCode();
            fail(exception.getMsg(), code == null ? CODE_SERVER_ERROR : code);
        } else if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // Only HTTP 401 keeps its status, so that fail can trigger login expiry. For example,
            // 503 becomes CODE_SERVER_ERROR with the message "Server error (503)".
            fail(text("服务器异常(" + code + ")", "Server error (" + code + ")"),
                    code == CODE_LOGIN_EXPIRED ? CODE_LOGIN_EXPIRED : CODE_SERVER_ERROR);
        } else if (e instanceof SocketTimeoutException) {
            fail(text("请求超时，请稍后重试", "Request timed out, please try again later"), CODE_TIMEOUT);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            fail(text("网络连接失败，请检查网络", "Connection failed, please check the network"), CODE_CONNECT_FAILED);
        } else if (e instanceof IOException) {
            // This branch must stay after the timeout and connection checks, because
            // SocketTimeoutException, ConnectException and UnknownHostException are all
            // IOExceptions.
            fail(text("网络异常，请检查网络", "Network error, please check the network"), CODE_NETWORK_ERROR);
        } else {
            fail(text("服务器异常，请稍后重试", "Server error, please try again later"), CODE_SERVER_ERROR);
        }
    }

    private void fail(String msg, int code) {
        // Code 401, whether from a response body or an HTTP status, posts the expiry event and
        // notifies the presenter. The normal onError path still runs afterwards.
        if (code == CODE_LOGIN_EXPIRED) {
            EventBusHelper.sendEventBusEmptyMessage(ConstantsType.APP_LOGIN_EXPIRE);
            if (listener != null && listener.getLoginExpireCallBack() != null) {
                listener.getLoginExpireCallBack().loginExpire();
            }
        }
        onError(msg, code);
    }

    private RunningStateCallBack runningStateCallBack() {
        return listener == null ? null : listener.getRunningStateCallBack();
    }

    private static String text(String zh, String en) {
        // Only the language is compared, so every zh locale, such as zh-TW, gets Chinese and every
        // other language gets English.
        return "zh".equals(Locale.getDefault().getLanguage()) ? zh : en;
    }
}
