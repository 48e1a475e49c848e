package com.base.library.main.lifecycle;

import rx.d_2;

/**
 * Hands out a transformer that ends a stream when the given lifecycle event fires.
 */
public interface LifecycleProvider {
  <T> d_2.c<T, T> bindUntilEvent(LifecycleEvent event);
}
