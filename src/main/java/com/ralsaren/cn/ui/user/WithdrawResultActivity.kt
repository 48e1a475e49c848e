/*
 * Confirmation screen after a withdrawal. It shows an expected arrival time formatted from the
 * current moment and closes on the complete button or the title bar back icon. It has no presenter
 * or view interface.
 */
package com.ralsaren.cn.ui.user

import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.utils.DateUtils
import kotlinx.android.synthetic.main.activity_with_draw_result.*
import java.util.Calendar

class WithdrawResultActivity : AppBaseActivity<BaseView, BasePresenter<*>>(),View.OnClickListener{

    override fun initView() {
        // The layout must be set before the synthetic view lookups that follow.
        setContentView(R.layout.activity_with_draw_result)
        tvArriveTime.text = getString(R.string.expected_arrive_time_format,DateUtils.formatDate(Calendar.getInstance().time))

    }

    override fun initData() {
        setClickListeners(this,tvComplete,custom_title_bar.leftIconView)
    }

    override fun onClick(v: View?) {
        // Both ids just close the screen, and a null view matches nothing.
        when(v?.id) {
            R.id.tvComplete -> finish()
            R.id.custom_title_bar_left_icon -> finish()
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

}
