/*
 * Wires a FriendView's six view fields to child views of a source view, looking each one up by
 * resource ID and type, and lets unbind later null them all. The constructor fills every field at
 * once on the UI thread. Unbind is meant to run once, after which the binding holds no reference
 * to the target.
 */
package com.ralsaren.cn.ui.user.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.library.widget.TitleBarLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.ralsaren.cn.R;

public class FriendView_ViewBinding implements Unbinder {
  private FriendView target;

  @UiThread
  public FriendView_ViewBinding(FriendView target, View source) {
    this.target = target;

    target.ivUserHeader = Utils.findRequiredViewAsType(source, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    // This ID comes from the base library's resources rather than the app's, so the source must
    // contain that library's title bar view.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, com.base.library.R.id.custom_title_bar, "field 'titleBarLayout'", TitleBarLayout.class);
    target.userInfoTabLayout = Utils.findRequiredViewAsType(source, R.id.user_info_tab_layout, "field 'userInfoTabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.user_info_vp_container, "field 'viewPager'", ViewPager.class);
    target.tvUserNickname = Utils.findRequiredViewAsType(source, R.id.tv_user_nickname, "field 'tvUserNickname'", TextView.class);
    target.tvIsVerification = Utils.findRequiredViewAsType(source, R.id.tv_is_verification, "field 'tvIsVerification'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FriendView target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call finds null here
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUserHeader = null;
    target.titleBarLayout = null;
    target.userInfoTabLayout = null;
    target.viewPager = null;
    target.tvUserNickname = null;
    target.tvIsVerification = null;
  }
}
