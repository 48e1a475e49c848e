/*
 * Creates the activity's V by reflection, sets the layout V names, and binds V's ButterKnife
 * fields to the content view; the binding is released in onDestroy.
 */
package com.base.library.main.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.library.main.mvp.view.BaseView;

import java.lang.reflect.ParameterizedType;

/**
 * 切面代理界限
 */

public abstract class SimpleActivity<V extends BaseView> extends AppCompatActivity {
  private V view;
  private Unbinder unbinder;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    V v = getView();
    // If V could not be created, there is no content view and no binding.
    if (v != null) {
      setContentView(v.getLayoutID());
      //绑定当前布局
      unbinder = ButterKnife.bind(v, findViewById(android.R.id.content));
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * The concrete class must extend this type directly, with a class as its first type argument, or
   * the casts throw; after a failed creation, the next call tries again.
   */
  protected final V getView() {
    if (view == null) {
      ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
      Class viewClass = (Class) parameterizedType.getActualTypeArguments()[0];
      // 动态创建View
      view = (V) createInstance(viewClass);
    }
    return view;
  }

  /**
   * Needs an accessible no-arg constructor; on failure it prints the error and returns null.
   */
  final <O> O createInstance(Class<O> targetClass) {
    try {
      return targetClass.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }
}
