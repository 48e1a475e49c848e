/*
 * Rx extensions that run network observables on the IO scheduler, deliver results on the main
 * thread, and cut them off at activity destroy. They also attach ResponseSubscribers to a
 * presenter. Most functions are aliases or argument reorderings that end in subscribeTask, which
 * links the subscriber to the presenter before subscribing. throwIfFailed turns a failed
 * BaseResponse into an HttpException2.
 */
package com.ralsaren.cn.extend

import com.base.library.main.lifecycle.LifecycleEvent
import com.base.library.main.lifecycle.LifecycleProvider
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.base.BasePresenter2
import com.ralsaren.cn.http.data.response.BaseResponse
import com.ralsaren.cn.http.exception.HttpException2
import com.ralsaren.cn.http.subscriber.ResponseSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

// 默认在ui线程完成
fun <T> Observable<T>.applySchedulers(): Observable<T> {
    // Work subscribes on the Schedulers.io() scheduler and results arrive on the Android main
    // thread, so callers may update views directly.
    return subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.bindLifecycle(lifeAction: LifecycleProvider): Observable<T> {
    // Threading is set before the lifecycle transformer, so both cover the emissions that reach
    // the subscriber.
    return applySchedulers().bindUntilDestroy(lifeAction)
}

fun <T> Observable<T>.bindUntilDestroy(lifeAction: LifecycleProvider): Observable<T> {
    return this.compose(lifeAction.bindUntilEvent(LifecycleEvent.ACTIVITY_ON_DESTORY))
}


// 订阅网络任务
fun <T, K : IBaseView> Observable<T>.subscribeTask(
        presenter: BasePresenter2<*, K>,
        taskSubscriber: ResponseSubscriber<T>) {
    // The listener and the presenter's tag list are updated before subscribe, so they are already
    // in place when the first callback arrives.
    taskSubscriber.setListener(presenter)
    presenter.getmTagList().add(taskSubscriber)
    this.subscribe(taskSubscriber)
}

fun <T, K : IBaseView> Observable<T>.subscribeWithCallbacks(
        presenter: BasePresenter2<*, K>,
        successCallback: (T) -> Unit = {},
        failureCallback: (String, Int) -> Unit = { _, _ -> },
        completeCallback: (() -> Unit)? = null) {
    this.subscribeTask(presenter, object : ResponseSubscriber<T>() {
        override fun onSuccess(o: T) {
            successCallback(o)
        }

        override fun onFailure(s: String?, i: Int) {
            // A null message is passed on as an empty string, so callbacks always get a non-null
            // String.
            failureCallback(s ?: "", i)
        }

        override fun onCompleted() {
            // The base onCompleted runs before the optional callback.
            super.onCompleted()
            completeCallback?.invoke()
        }
    })
}

fun BaseResponse<*>.throwIfFailed() {
    // A response whose isSuccess() returns 1 is turned into an HttpException2 carrying its message
    // and code.
    if (isSuccess() == 1) {
        throw HttpException2(getMsg(), getCode())
    }
}

/**
 * This is the same check as throwIfFailed under another name.
 */
fun BaseResponse<*>.checkResponse() = throwIfFailed()

fun <T> Observable<T>.ioToMain(): Observable<T> = applySchedulers()

fun <T> Observable<T>.bindToLifecycle(lifeAction: LifecycleProvider): Observable<T> = bindLifecycle(lifeAction)

fun <T> Observable<T>.bindLifeCycle(lifeAction: LifecycleProvider): Observable<T> = bindLifecycle(lifeAction)

/**
 * The JvmName keeps this top-level overload's JVM signature apart from the extension version.
 */
@JvmName("bindLifecycleOf")
fun <T> bindLifecycle(observable: Observable<T>, lifeAction: LifecycleProvider): Observable<T> = observable.bindLifecycle(lifeAction)

fun <T, K : IBaseView> Observable<T>.subscribe(
        presenter: BasePresenter2<*, K>,
        onNext: (T) -> Unit,
        onError: (String, Int) -> Unit) = subscribeWithCallbacks(presenter, onNext, onError)

fun <T, K : IBaseView> Observable<T>.subscribeResponse(
        presenter: BasePresenter2<*, K>,
        success: (T) -> Unit,
        fail: (String, Int) -> Unit) = subscribeWithCallbacks(presenter, success, fail)

// 在 presenter 内订阅网络任务，回调由 ResponseSubscriber 处理
@JvmName("subscribeResponseIn")
fun <T, K : IBaseView> BasePresenter2<*, K>.subscribeResponse(
        observable: Observable<T>,
        taskSubscriber: ResponseSubscriber<T>) = observable.subscribeTask(this, taskSubscriber)

@JvmName("subscribeResponseOf")
fun <T, K : IBaseView> subscribeResponse(
        observable: Observable<T>,
        presenter: BasePresenter2<*, K>,
        success: (T) -> Unit,
        fail: (String, Int) -> Unit) = observable.subscribeWithCallbacks(presenter, success, fail)

/**
 * The cast narrows a covariant Observable to exact T; it is not checked at run time.
 */
@Suppress("UNCHECKED_CAST")
fun <T, K : IBaseView> subscribeTo(
        observable: Observable<out T>,
        presenter: BasePresenter2<*, K>,
        taskSubscriber: ResponseSubscriber<T>) = (observable as Observable<T>).subscribeTask(presenter, taskSubscriber)

// 订阅网络任务，presenter 在前
@JvmName("subscribeWithCallbacksOf")
fun <T, K : IBaseView> subscribeWithCallbacks(
        presenter: BasePresenter2<*, K>,
        observable: Observable<T>,
        onSuccess: (T) -> Unit = {},
        onError: (String, Int) -> Unit = { _, _ -> },
        onComplete: (() -> Unit)? = null) = observable.subscribeWithCallbacks(presenter, onSuccess, onError, onComplete)

// 在 presenter 内订阅网络任务
@JvmName("subscribeWithCallbacksIn")
fun <T, K : IBaseView> BasePresenter2<*, K>.subscribeWithCallbacks(
        observable: Observable<T>,
        onSuccess: (T) -> Unit = {},
        onError: (String, Int) -> Unit = { _, _ -> },
        onComplete: (() -> Unit)? = null) = observable.subscribeWithCallbacks(this, onSuccess, onError, onComplete)
