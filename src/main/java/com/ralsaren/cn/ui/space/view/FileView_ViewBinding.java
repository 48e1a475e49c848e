/*
 * Wires FileView's two public view fields to views looked up in a source hierarchy, and clears
 * them again later. The constructor must run on the UI thread before the fields are used, and
 * unbind may be called only once.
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

public class FileView_ViewBinding implements Unbinder {
  private FileView target;

  @UiThread
  public FileView_ViewBinding(FileView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // message names the field.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'titleBarLayout'", TitleBarLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.folder_file_layout, "field 'frameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind hits the check above and throws.
    this.target = null;

    target.titleBarLayout = null;
    target.frameLayout = null;
  }
}
