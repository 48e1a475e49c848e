/*
 * Base fragment for screens built on a presenter. After the view is created it attaches the
 * presenter, optionally registers with EventBus, and then calls initView, initData and
 * initListeners, in that order. onDestroyView undoes each of these and resets the lazy-load flag.
 * Visibility is tracked from both setUserVisibleHint and onResume, so onLazyLoad runs once per
 * view lifetime and onVisible runs every time the page is shown.
 */
package com.ralsaren.cn.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.base.library.main.fragment.LifeFragment;
import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.BaseView;
import com.base.library.main.mvp.view.IBaseView;
import com.base.library.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 应用Fragment基类：V为布局视图（BaseView子类，由基类加载布局），P为逻辑处理层。
 * 视图创建后依次：逻辑处理层、initView、initData、initListeners（TransferFragment等在initData中建适配器，initListeners再用）。
 */
public abstract class AppBaseFragment<V extends BaseView, P extends BasePresenter<?>> extends LifeFragment<V> {

    /**
     * The field is not cleared in onDestroyView, so the same presenter is reused when the view is
     * recreated and is re-attached to a fresh view interface.
     */
    protected P mPresenter;

    /**
     * 主线程Handler，消息交给onMessageReceived
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Returning true marks the message as handled. Messages are delivered on the main
            // thread, and any still queued are dropped when the view is destroyed.
            onMessageReceived(msg);
            return true;
        }
    });
    private LoadingHelper loadingHelper;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachPresenter();
        // The isRegistered check avoids a second register for this instance, which EventBus
        // rejects. Only a subclass returning AppBaseActivity.REGISTER_EVENT_BUS subscribes, and
        // that makes onMessageEvent receive posted Message events.
        if (getRegisterFlag() == AppBaseActivity.REGISTER_EVENT_BUS && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        // initData runs before initListeners because subclasses may build objects in initData that
        // listeners then use.
        initData();
        initListeners();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void attachPresenter() {
        // createPresenter is consulted only while the field is empty. A null return leaves the
        // fragment with no presenter, and the block below is skipped.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // The context and lifecycle owner are set first, then the view interface. The raw cast
        // lets an IBaseView be passed despite the unknown type argument of BasePresenter<?>.
        if (mPresenter != null) {
            mPresenter.setContext(getActivity());
            mPresenter.setLifeCycleAction(this);
            IBaseView viewInterface = createViewInterface();
            if (viewInterface != null) {
                ((BasePresenter) mPresenter).attachIBaseView(viewInterface);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Teardown runs before super so the loading dialog, queued messages, EventBus registration
        // and presenter work are all released while the fragment still has its view.
        hideLoading();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            // Presenter work is cancelled before the view is detached, so pending results cannot
            // be delivered to a view that is gone.
            mPresenter.cancelObjectAll();
            mPresenter.detachIBaseView();
        }
        // Clearing the flag makes onLazyLoad run again the next time a recreated view becomes
        // visible.
        lazyLoaded = false;
        super.onDestroyView();
    }

    /**
     * 创建逻辑处理层；没有时返回null
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * 交给逻辑处理层的界面接口；没有时返回null
     */
    protected IBaseView createViewInterface() {
        return null;
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void initData() {
    }

    /**
     * 已创建的根视图；视图未创建时抛出IllegalStateException
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }

    public P getPresenter() {
        return mPresenter;
    }

    /**
     * 1：注册EventBus接收onMessageEvent；默认0不注册
     */
    protected byte getRegisterFlag() {
        return 0;
    }

    /**
     * EventBus消息，getRegisterFlag()为1时接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
    }

    /**
     * mHandler收到的消息
     */
    protected void onMessageReceived(Message message) {
    }

    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    public void showToastRes(int resId) {
        if (getActivity() != null) {
            ToastUtil.showToast(getActivity(), getActivity().getString(resId));
        }
    }

    /**
     * 不可取消的加载框，等待请求结束
     */
    public void showLoading() {
        showLoadingMessage(null);
    }

    public void showLoading3() {
        showLoading();
    }

    /**
     * 带提示文字的加载框
     */
    public void showLoadingMessage(String message) {
        // Skipped when the fragment is detached or its activity is finishing. The helper is
        // created once and reused for every later call.
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingHelper == null) {
                loadingHelper = new LoadingHelper(getActivity());
            }
            loadingHelper.show(message, false);
        }
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    /**
     * 布局类型，由子类按页面返回；基类默认0
     */
    protected byte getLayoutType() {
        return 0;
    }

    /**
     * 页面类型，由子类按页面返回；基类默认0
     */
    protected byte getFragmentType() {
        return 0;
    }

    /** 是否已执行过懒加载 */
    private boolean lazyLoaded;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a fragment that is already resumed dispatches here; otherwise onResume handles it.
        if (isVisibleToUser && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint defaults to true outside paging adapters, so ordinary fragments dispatch on
        // every resume.
        if (getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    private void dispatchVisible() {
        // The flag makes onLazyLoad fire once per view lifetime, while onVisible fires on every
        // dispatch.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
        onVisible();
    }

    /** 第一次对用户可见时调用（懒加载） */
    protected void onLazyLoad() {
    }

    /** 每次对用户可见时调用 */
    protected void onVisible() {
    }
}
