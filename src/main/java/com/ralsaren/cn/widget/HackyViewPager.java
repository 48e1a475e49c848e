/*
 * A ViewPager whose swiping can be switched off and whose setCurrentItem can skip the page
 * animation. While it is locked, both touch handlers return false, so the pager neither intercepts
 * nor consumes touches.
 */
package com.ralsaren.cn.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

	private boolean locked=false;
	private boolean removeAnim;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!locked){
			// An IllegalArgumentException from the base interception is printed, and the event is
			// then treated as not intercepted.
			try{
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e){
				e.printStackTrace();
			}
		}
 		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!locked) {
			return super.onTouchEvent(event);
		}else {
			return false;
		}
 	}

	/**
	 * 去掉horizontal滑动动画，直接索引跳转
	 */
	@Override
	public void setCurrentItem(int item) {
		if (removeAnim) {
			super.setCurrentItem(item, false);
		} else {
			super.setCurrentItem(item);
		}
	}

	public void setLocked(boolean islocked){
		this.locked=islocked;
	}

	public void setRemoveAnim(boolean removeanim){
		this.removeAnim=removeanim;
	}
}
