/*
 * Creates a V by reflection and inflates its layout once, reusing that root view on later
 * onCreateView calls. It binds V's ButterKnife fields each time and, when the fragment implements
 * View.OnClickListener, passes itself to V. Bindings are released in onDestroyView, and onDetach
 * clears the support Fragment's mChildFragmentManager field by reflection.
 */
package com.base.library.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.base.library.main.mvp.view.BaseView;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;

/**
 * 代理fragment
 */

public abstract class SimpleFragment<V extends BaseView> extends Fragment {
  private V view;
  /**
   * Kept across view destruction, so a rebuilt view reuses the same inflated tree.
   */
  private View rootView;
  private Unbinder unbinder;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View rootView = null;
    V v = getBaseView();
    if (v != null) {
      if(this.rootView == null){
        rootView = inflater.inflate(v.getLayoutID(), container, false);
        this.rootView = rootView;
      }else {
        // A reused root may still sit in its old container; a view can have only one parent, so it
        // is removed first.
        ViewParent viewParent = this.rootView.getParent();
        if(viewParent != null)
          ((ViewGroup)viewParent).removeView(this.rootView);
        rootView = this.rootView;
      }
      unbinder = ButterKnife.bind(v, rootView);
      setupClickListener(v);
    }
    // Null when V could not be created, leaving the fragment without a UI.
    return rootView;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }


  @Override
  public void onDetach() {
    super.onDetach();
    // A missing field or failed access is printed and ignored, so detach still completes.
    try {
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);

    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  /**
   * Named apart from Fragment.getView, which returns the root View; it has the same rule as the
   * activity, where the concrete class must extend this type directly with a class type argument.
   */
  protected final V getBaseView() {
    if (view == null) {
      ParameterizedType parameterizedType = (ParameterizedType) getClass().getGenericSuperclass();
      Class viewClass = (Class) parameterizedType.getActualTypeArguments()[0];
      // 动态创建View
      view = (V) createInstance(viewClass);
      return view;
    }

    return view;
  }
  final <O> O createInstance(Class<O> targetClass) {
    try {
      return targetClass.newInstance();
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }
  private void setupClickListener(BaseView target){
    if(this instanceof View.OnClickListener) {
      View.OnClickListener onClickListener = (View.OnClickListener) this;
      target.bindClickListener(onClickListener);
    }
  }
}
