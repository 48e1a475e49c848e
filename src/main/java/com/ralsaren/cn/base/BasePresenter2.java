/*
 * Base presenter for screens that call the network. The constructor finds the Retrofit interface
 * named by the subclass's first type argument and builds it once into mApi. getApi, getServiceApi
 * and getApiService all return that same value. Requests go through subscribe, and request and
 * addSubscription forward to it unchanged. subscribe hooks the presenter into network subscribers,
 * records each subscriber in the tag list, and runs the observable on the io scheduler with
 * results delivered on the Android main thread.
 */
package com.ralsaren.cn.base;

import com.base.library.main.mvp.presenter.BasePresenter;
import com.base.library.main.mvp.view.IBaseView;
import com.ralsaren.cn.http.retrofit.RetrofitManager;
import com.ralsaren.cn.http.subscriber.ResponseSubscriber;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 带网络接口的逻辑处理层：T为Retrofit接口，K为界面接口
 */
public abstract class BasePresenter2<T, K extends IBaseView> extends BasePresenter<K> {

    /**
     * 由第一个泛型参数创建的网络接口；泛型参数不是接口类时为null
     */
    protected T mApi;

    public BasePresenter2() {
        // apiClass() runs inside the constructor, but getClass() already names the concrete
        // subclass. For example, a class FooPresenter extends BasePresenter2<FooApi, FooView>
        // yields FooApi here.
        Class<T> apiClass = apiClass();
        if (apiClass != null && apiClass.isInterface()) {
            mApi = RetrofitManager.getInstance().getRetrofit().create(apiClass);
        }
    }

    /**
     * Walks up to the BasePresenter2 supertype and reads its first type argument.
     */
    @SuppressWarnings("unchecked")
    private Class<T> apiClass() {
        Class<?> clazz = getClass();
        // Climbs until the direct superclass is BasePresenter2, so a presenter two levels below it
        // still resolves. If the chain runs out without meeting BasePresenter2, getSuperclass
        // eventually gives null and the loop stops.
        while (clazz != null && clazz.getSuperclass() != BasePresenter2.class) {
            clazz = clazz.getSuperclass();
        }
        if (clazz == null) {
            return null;
        }
        Type superType = clazz.getGenericSuperclass();
        // A raw subclass gives no Class here, and neither does a first type argument that is a
        // type variable or a parameterized type. In those cases null is returned and mApi stays
        // null.
        if (superType instanceof ParameterizedType) {
            Type api = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (api instanceof Class) {
                return (Class<T>) api;
            }
        }
        return null;
    }

    public T getApi() {
        return mApi;
    }

    public T getServiceApi() {
        return mApi;
    }

    public T getApiService() {
        return mApi;
    }

    /**
     * 在io线程请求、主线程回调；订阅记入标签列表，cancelObjectAll时取消。
     * 网络订阅者以本逻辑处理层为监听（登录失效、运行状态回调）
     */
    public <R> void subscribe(Observable<R> observable, Subscriber<? super R> subscriber) {
        if (subscriber instanceof ResponseSubscriber) {
            ((ResponseSubscriber<?>) subscriber).setListener(this);
        }
        getmTagList().add(subscriber);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public <R> void request(Observable<R> observable, Subscriber<? super R> subscriber) {
        subscribe(observable, subscriber);
    }

    public <R> void addSubscription(Observable<R> observable, Subscriber<? super R> subscriber) {
        subscribe(observable, subscriber);
    }
}
