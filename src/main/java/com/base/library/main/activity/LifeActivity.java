package com.base.library.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.base.library.main.lifecycle.LifecycleEvent;
import com.base.library.main.lifecycle.LifecycleProvider;
import com.base.library.main.mvp.view.BaseView;

import rx.b.f;
import rx.d_2;

/**
 * 生命周期代理
 */

public abstract class LifeActivity<V extends BaseView> extends SimpleActivity<V> implements LifecycleProvider {
  /**转发主动性生命周期*/
  private final rx.g.a_2<LifecycleEvent> lifecycleSubject = rx.g.a_2.d();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Create, start and resume are emitted after super so subscribers see the finished state.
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
    // Pause, stop and destroy are emitted before super so bound streams end while the activity is
    // still intact.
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

  /**
   * Returns a transformer that ends the upstream the first time this activity emits the given
   * event. Events emitted before subscribing are not replayed, so binding after the event has
   * passed never ends the stream by that event.
   */
  @Override
  public final <T> d_2.c<T, T> bindUntilEvent(final LifecycleEvent event) {
    final d_2<LifecycleEvent> lifecycleEventObservable =
        lifecycleSubject.e(new f<LifecycleEvent, Boolean>() {
          @Override
          public Boolean call(LifecycleEvent lifecycleEvent) {
            return lifecycleEvent.equals(event);
          }
        });
    return new d_2.c<T, T>() {
      @Override
      public d_2<T> call(d_2<T> observable) {
        return observable.b(lifecycleEventObservable);
      }
    };
  }
}
