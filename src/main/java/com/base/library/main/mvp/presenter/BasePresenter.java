/*
 * Holds what a presenter shares with its screen: a view of type K that callers attach and detach,
 * a Context, a lifecycle provider, running-state and login-expiry callbacks, and a set of tags.
 * cancelObjectAll unsubscribes every Subscription in that set that is still active and then
 * empties the set.
 */
package com.base.library.main.mvp.presenter;

import android.content.Context;

import com.base.library.main.lifecycle.LifecycleProvider;
import com.base.library.main.mvp.presenter.callBack.RunningStateCallBack;
import com.base.library.main.mvp.view.IBaseView;

import java.util.HashSet;
import java.util.Set;

import rx.Subscription;

/**
 * base 逻辑处理层
 */
public abstract class BasePresenter<K extends IBaseView> {

    /**
     * 处理登录过期
     */
    public interface LoginExpireCallBack{
        void loginExpire();
    }

    /**
     * 管理订阅的tag
     */
    private Set<Object> mTagList = new HashSet<>();

    private Context mContext;
    private RunningStateCallBack runningStateCallBack;
    private K iBaseView;
    private LifecycleProvider lifeCycleAction;
    private LoginExpireCallBack loginExpireCallBack;

    public LoginExpireCallBack getLoginExpireCallBack() {
        return loginExpireCallBack;
    }

    public void setLoginExpireCallBack(LoginExpireCallBack loginExpireCallBack) {
        this.loginExpireCallBack = loginExpireCallBack;
    }

    public final LifecycleProvider getLifeCycleAction() {
        return lifeCycleAction;
    }

    public final void setLifeCycleAction(LifecycleProvider lifeCycleAction) {
        this.lifeCycleAction = lifeCycleAction;
    }

    public K getIBaseView() {
        return iBaseView;
    }

    public void attachIBaseView(K iBaseView) {
        this.iBaseView = iBaseView;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void detachIBaseView() {
        // After detaching, getIBaseView returns null, so code that runs later must check the view
        // before using it.
        iBaseView = null;
    }

    public RunningStateCallBack getRunningStateCallBack() {
        return runningStateCallBack;
    }

    public Set<Object> getmTagList() {
        return mTagList;
    }

    public void setmTagList(Set<Object> mTagList) {
        // Replaces the set outright, so tags held only in the old set are no longer reached by
        // cancelObjectAll.
        this.mTagList = mTagList;
    }

    public void setRunningStateCallBack(RunningStateCallBack runningStateCallBack) {
        this.runningStateCallBack = runningStateCallBack;
    }

    /**
     * 取消所有订阅
     */
    public void cancelObjectAll() {
        for (Object obj : mTagList) {
            // Tags that are not Subscriptions are skipped here, but the clear below still removes
            // them.
            if (obj instanceof Subscription) {
                Subscription subscription = (Subscription) obj;
                // Subscriptions that have already ended are left alone.
                if(!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
        // The set is cleared after the loop rather than inside it, since removing from a HashSet
        // while iterating it would throw.
        mTagList.clear();
    }

}
