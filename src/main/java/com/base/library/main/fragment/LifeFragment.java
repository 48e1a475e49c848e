/*
 * Fragment version of the lifecycle proxy. Each of ten fragment callbacks pushes its
 * LifecycleEvent on a PublishSubject, and bindUntilEvent completes a stream at the first matching
 * event. Attach, create, view-created, start and resume are sent after super; pause, stop,
 * destroy-view, destroy and detach are sent before super. So a stream bound to
 * FRAGMENT_ON_DESTROY_VIEW ends before SimpleFragment.onDestroyView unbinds the views.
 */
package com.base.library.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.base.library.main.lifecycle.LifecycleEvent;
import com.base.library.main.lifecycle.LifecycleProvider;
import com.base.library.main.mvp.view.BaseView;

import rx.functions.Func1;
import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 生命周期代理
 */

public abstract class LifeFragment<V extends BaseView> extends SimpleFragment<V> implements LifecycleProvider {
  /**转发主动性生命周期*/
  private final PublishSubject<LifecycleEvent> lifecycleSubject = PublishSubject.create();
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_ATTACH);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_CREATE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewCreated follows onCreateView, where SimpleFragment has already bound V's fields, so
    // subscribers can use them here.
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_VIEW_CREATE);
  }

  @Override
  public void onStart() {
    super.onStart();
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_START);
  }

  @Override
  public void onResume() {
    super.onResume();
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_RESUME);
  }

  @Override
  public void onPause() {
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_PAUSE);
    super.onPause();
  }

  @Override
  public void onStop() {
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_STOP);
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_DESTROY_VIEW);
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_DESTROY);
    super.onDestroy();
  }

  @Override
  public void onDetach() {
    lifecycleSubject.onNext(LifecycleEvent.FRAGMENT_ON_DETACH);
    super.onDetach();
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
