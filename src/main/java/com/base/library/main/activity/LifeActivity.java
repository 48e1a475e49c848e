/*
 * Republishes this activity's own lifecycle callbacks as LifecycleEvent values on a
 * PublishSubject. It offers bindUntilEvent so Rx streams complete at a chosen event. Creation
 * events are sent after the super call and teardown events before it. So a stream bound to a
 * teardown event ends before the superclass teardown runs, such as SimpleActivity's unbind in
 * onDestroy.
 */
package com.base.library.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.base.library.main.lifecycle.LifecycleEvent;
import com.base.library.main.lifecycle.LifecycleProvider;
import com.base.library.main.mvp.view.BaseView;

import rx.functions.Func1;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 生命周期代理
 */

public abstract class LifeActivity<V extends BaseView> extends SimpleActivity<V> implements LifecycleProvider {
  /**转发主动性生命周期*/
  private final PublishSubject<LifecycleEvent> lifecycleSubject = PublishSubject.create();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_CREATE);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_START);
  }

  @Override
  protected void onResume() {
    super.onResume();
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_RESUME);
  }

  @Override
  protected void onPause() {
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_PAUSE);
    super.onPause();
  }

  @Override
  protected void onStop() {
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_STOP);
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    lifecycleSubject.onNext(LifecycleEvent.ACTIVITY_ON_DESTORY);
    super.onDestroy();
  }

  @Override
  public final <T> Observable.Transformer<T, T> bindUntilEvent(final LifecycleEvent event) {
    final Observable<LifecycleEvent> lifecycleEventObservable =
        lifecycleSubject.filter(new Func1<LifecycleEvent, Boolean>() {
          @Override
          public Boolean call(LifecycleEvent lifecycleEvent) {
            return lifecycleEvent.equals(event);
          }
        });
    return new Observable.Transformer<T, T>() {
      @Override
      public Observable<T> call(Observable<T> observable) {
        return observable.takeUntil(lifecycleEventObservable);
      }
    };
  }
}
