package com.ralsaren.cn.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.base.library.main.activity.BaseActivity;
import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.BaseView;
import com.base.library.main.mvp.view.IBaseView;
import com.base.library.util.InputMethodHelper;
import com.base.library.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用界面基类：V为布局视图（能实例化的BaseView子类由基类设置布局，否则在initView中setContentView），
 * P为逻辑处理层。创建顺序：布局、逻辑处理层、initView、initData。
 */
public abstract class AppBaseActivity<V, P extends BasePresenter<?>> extends BaseActivity<BaseView> {

    /**
     * 事件注册标记：1表示注册EventBus，接收onMessageEvent
     */
    public static final byte REGISTER_EVENT_BUS = 1;

    protected P mPresenter;
    private LoadingHelper loadingHelper;
    private final Map<Integer, View> viewCache = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
        attachPresenter();
        if (getRegisterFlag() == REGISTER_EVENT_BUS && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        initData();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void attachPresenter() {
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.setContext(this);
            mPresenter.setLifeCycleAction(this);
            IBaseView viewInterface = createViewInterface();
            if (viewInterface != null) {
                ((BasePresenter) mPresenter).attachIBaseView(viewInterface);
            }
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mPresenter != null) {
            mPresenter.cancelObjectAll();
            mPresenter.detachIBaseView();
        }
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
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

    /**
     * 初始化界面
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected void initData() {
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
     * 界面特性标记，由子类按界面类型返回；基类只提供默认值1
     */
    protected byte getFeatureFlag() {
        return 1;
    }

    /**
     * EventBus消息，getRegisterFlag()为1时接收
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Message event) {
    }

    /**
     * 查找并缓存控件；未找到时不缓存，下次重新查找
     */
    public View getCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return view;
    }

    public void showToast(String msg) {
        ToastUtil.showToast(this, msg);
    }

    public void showToastRes(int resId) {
        ToastUtil.showToast(this, getString(resId));
    }

    private LoadingHelper loading() {
        if (loadingHelper == null) {
            loadingHelper = new LoadingHelper(this);
        }
        return loadingHelper;
    }

    /**
     * 可取消的加载框
     */
    public void showLoading() {
        if (!isFinishing()) {
            loading().show(null, true);
        }
    }

    public void showLoading2() {
        showLoading();
    }

    /**
     * 不可取消的加载框，等待请求结束
     */
    public void showLoading3() {
        showLoadingNotCancelable();
    }

    public void showLoadingNotCancelable() {
        if (!isFinishing()) {
            loading().show(null, false);
        }
    }

    public void showLoadingMessage(String message) {
        if (!isFinishing()) {
            loading().show(message, false);
        }
    }

    public void hideLoading() {
        if (loadingHelper != null) {
            loadingHelper.hide();
        }
    }

    public void hideLoading2() {
        hideLoading();
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodHelper.hideSoftInput(this);
    }
}
