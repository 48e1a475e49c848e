/*
 * Fills ConferenceRoomView's widget fields from an inflated view tree and clears them again. The
 * constructor looks up each id under source and casts the view to the field's type. unbind drops
 * its target reference first and then nulls every field, so a second unbind is rejected.
 */
package com.ralsaren.cn.live.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.library.widget.TitleBarLayout;

import suda.sudamodweather.R;

public class ConferenceRoomView_ViewBinding implements Unbinder {
  private ConferenceRoomView target;

  @UiThread
  public ConferenceRoomView_ViewBinding(ConferenceRoomView target, View source) {
    this.target = target;

    // Uses the imported R, unlike the lines below, which name com.ralsaren.cn.R explicitly.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.titleView, "field 'titleView'", TitleBarLayout.class);
    target.buttonAudio = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.buttonAudio, "field 'buttonAudio'", Button.class);
    target.buttonVideo = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.buttonVideo, "field 'buttonVideo'", Button.class);
    target.buttonWhiteboard = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.buttonWhiteboard, "field 'buttonWhiteboard'", Button.class);
    target.linearLayoutBottom = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.linearLayoutBottom, "field 'linearLayoutBottom'", LinearLayout.class);
    target.frameLayout = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.frameLayout, "field 'frameLayout'", FrameLayout.class);
    target.whiteboard = Utils.findRequiredViewAsType(source, com.ralsaren.cn.R.id.whiteboard, "field 'whiteboard'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceRoomView target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the detached widgets be garbage collected even while the
    // ConferenceRoomView object itself lives on.
    target.titleView = null;
    target.buttonAudio = null;
    target.buttonVideo = null;
    target.buttonWhiteboard = null;
    target.linearLayoutBottom = null;
    target.frameLayout = null;
    target.whiteboard = null;
  }
}
