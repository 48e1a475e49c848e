/*
 * Intro screen whose start button records that the living room has been opened and then chooses
 * the next screen. It reads two AppSettings flags. When both are false it opens
 * EncryptScanActivity with is_jumpto_livingroom set to true; otherwise it opens
 * LivingRoomActivity. It finishes itself on either path. It needs no presenter or view interface,
 * so both factories return null.
 */
package com.ralsaren.cn.ui.space

import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.utils.store.AppSettings
import kotlinx.android.synthetic.main.activity_encrypt_introduction.*

class EncryptIntroductionActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {
        setContentView(R.layout.activity_encrypt_introduction)
    }

    override fun initData() {
        startBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // This is saved before either flag is read, so it persists whichever screen opens
                // next.
                AppSettings.setIsLivingRoomAlreadyOpen(true)
                val mIsMainEquipment2 = AppSettings.getMIsMainEquipment2()
                val mIsAuthorLivingRoom2 =
                    AppSettings.getMIsAuthorLivingRoom2()
                //两个标记都未设置时先进入扫码页，否则直接进入LivingRoomActivity
                if (!mIsMainEquipment2 && !mIsAuthorLivingRoom2) {
                    startActivity<EncryptScanActivity>(pairs = *arrayOf("is_jumpto_livingroom" to true))
                } else {
                    startActivity<LivingRoomActivity>()
                }
                // Finishing here removes the intro from the back stack, so pressing back never
                // returns to it.
                finish()
            }
        })
    }
}
