/*
 * Renders one of two states from AppSettings.mIsMainEquipment2: when it is true this phone is
 * tagged and the change button is hidden, and otherwise the stored device name is shown in blue
 * with a change button. initData attaches listeners to views from the layout inflated in initView,
 * so initView has to run first. The back and change clicks go through throttled listeners that
 * either finish the activity or call initWindow. initWindow shows a confirmation dialog whose
 * positive button opens AuthMasterDeviceActivity and closes this screen.
 */
package com.ralsaren.cn.ui.setting

import android.support.v4.content.ContextCompat
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Checkable
import android.widget.ImageButton
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.utils.store.AppSettings
import kotlinx.android.synthetic.main.activity_current_master_device.*

class CurrentMasterDeviceActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        setContentView(R.layout.activity_current_master_device)
        // True means this device holds the role, so the fixed current_device label is shown in
        // place of a stored device name.
        if (AppSettings.mIsMainEquipment2) {
            ivPhoneTag.visibility = VISIBLE
            tvChange.visibility = GONE
            tvHead.setText(R.string.current_device)
            tvHead.setTextColor(ContextCompat.getColor(this, R.color.color_1111))
            tvDes.setText(R.string.current_device_over_des)
        } else {
            ivPhoneTag.visibility = GONE
            tvChange.visibility = VISIBLE
            tvHead.text = AppSettings.mainEquipmentDeviceName2
            tvHead.setTextColor(ContextCompat.getColor(this, R.color.blue_color))
            tvDes.setText(R.string.current_device_no)
        }
    }

    // Both listeners get a 450 ms window and a reference to this activity, because they are static
    // nested classes with no implicit outer instance.
    override fun initData() {
        titleView.leftIconView.apply {
            setOnClickListener(BackClickListener(this, 450L, this@CurrentMasterDeviceActivity))
        }
        tvChange.apply {
            this.setOnClickListener(ChangeClickListener(this, 450L, this@CurrentMasterDeviceActivity))
        }
    }

    // This is internal so that ChangeClickListener can call it. The title argument is empty and
    // the negative callback does nothing.
    internal fun initWindow() {
        CommonDialog().show(this,
                "",
                getString(R.string.change_current_primary_device),
                getString(R.string.cancel),
                getString(R.string.continue_auth),
                object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        // Finishing right after the launch means leaving the auth screen does not
                        // come back here.
                        startActivity<AuthMasterDeviceActivity>()
                        finish()
                    }

                    override fun onNegativeClick() {

                    }
                },
                0,
                0)
    }


    // Ignores repeated clicks within [interval] milliseconds unless the view is checkable
    class BackClickListener(val view: View,
                            val interval: Long,
                            val activity: CurrentMasterDeviceActivity) : View.OnClickListener {
        /**
         * For example, with the last click at 1000 ms and an interval of 450, a click at 1400
         * (difference 400) is dropped, while one at 1451 (difference 451) passes and stores 1451.
         * The timestamp is kept on the view through getLastClickTime/setLastClickTime, not in the
         * listener.
         */
        override fun onClick(v: View?) {
            (System.currentTimeMillis()).apply {
                if (this - (view.getLastClickTime()) > interval || view is Checkable) {
                    view.setLastClickTime(this)
                    val mView = view as ImageButton
                    activity.finish()
                }
            }
        }
    }

    // Ignores repeated clicks within [interval] milliseconds unless the view is checkable
    class ChangeClickListener(val view: View,
                              val interval: Long,
                              val activity: CurrentMasterDeviceActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            (System.currentTimeMillis()).apply {
                // This uses the same throttle as BackClickListener, but a click that passes opens
                // the confirmation dialog instead of closing the activity.
                if (this - (view.getLastClickTime()) > interval || view is Checkable) {
                    view.setLastClickTime(this)
                    val mView = view as CustomTextView
                    activity.initWindow()
                }
            }
        }
    }
}
