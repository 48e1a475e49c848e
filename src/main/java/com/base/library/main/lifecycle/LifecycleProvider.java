/*
 * Declares bindUntilEvent, an Rx transformer ending a stream at a lifecycle event.
 */
package com.base.library.main.lifecycle;

import rx.Observable;

public interface LifecycleProvider {
  <T> Observable.Transformer<T, T> bindUntilEvent(LifecycleEvent event);
}
