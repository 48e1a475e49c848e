/*
 * Assigns BankCardView's two public fields from a source view in the constructor and clears them
 * in unbind. The fields are usable only after construction. unbind works once; a second call
 * throws IllegalStateException.
 */
package com.ralsaren.cn.ui.user.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.library.R;
import com.base.library.widget.TitleBarLayout;
import com.ralsaren.cn.widget.IEmptyRecyclerView;

public class BankCardView_ViewBinding implements Unbinder {
  private BankCardView target;

  @UiThread
  public BankCardView_ViewBinding(BankCardView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another class, and names
    // the quoted field in its message.
    target.titleBarLayout = Utils.findRequiredViewAsType(source, R.id.custom_title_bar, "field 'titleBarLayout'", TitleBarLayout.class);
    target.recycleBankCard = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.recycle_bank_card, "field 'recycleBankCard'", IEmptyRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BankCardView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is nulled first, so a repeated unbind hits the check above instead of clearing the
    // fields again.
    this.target = null;

    target.titleBarLayout = null;
    target.recycleBankCard = null;
  }
}
