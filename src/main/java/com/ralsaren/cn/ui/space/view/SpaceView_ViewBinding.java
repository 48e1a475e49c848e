/*
 * Assigns SpaceView's title bar and search container fields from a source view hierarchy, and
 * clears them again on unbind. Construction belongs on the UI thread, and unbind nulls target, so
 * a repeated call throws IllegalStateException.
 */
package com.ralsaren.cn.ui.space.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.library.R;
import com.base.library.widget.TitleBarLayout;

public class SpaceView_ViewBinding implements Unbinder {
  private SpaceView target;

  @UiThread
  public SpaceView_ViewBinding(SpaceView target, View source) {
    this.target = target;

    // Each lookup throws if its view is absent or of another type.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'titleBarLayout'", TitleBarLayout.class);
    target.spaceSearchLayout = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.space_search_layout, "field 'spaceSearchLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpaceView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops SpaceView's references to the bound views, so stale views are not reached through it
    // afterwards.
    target.titleBarLayout = null;
    target.spaceSearchLayout = null;
  }
}
