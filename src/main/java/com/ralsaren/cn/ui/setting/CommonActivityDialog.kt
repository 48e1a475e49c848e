/*
 * Shows a dialog-styled activity whose title, message and button labels come from intent extras,
 * and whose confirm button branches on the integer "code" extra. initView reads every extra before
 * inflating the layout, then hides the title or cancel button when its text is missing. Cancel
 * only closes the activity. Confirm closes it too, and for code 1 it forwards all incoming extras
 * to RequestFindKeyActivity, while for code 2 it opens FindKeyResultActivity with the stored
 * header id.
 */
package com.ralsaren.cn.ui.setting

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.chainkey.FindKeyResultActivity
import com.ralsaren.cn.ui.chainkey.RequestFindKeyActivity
import kotlinx.android.synthetic.main.activity_dialog_layout.*

class CommonActivityDialog : AppBaseActivity<BaseView, BasePresenter<*>>() {
    private var title: String? = null
    private var content: String? = null
    private var negativeText: String? = null
    private var positiveText: String? = null
    private var headerId: String? = null
    private var type: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait is forced only below API 26 (O), and it is set before super.onCreate; from O
        // onward the orientation is left as declared.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
    }


    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initView() {
        title = this.intent.getStringExtra("title")
        content = this.intent.getStringExtra("content")
        negativeText = this.intent.getStringExtra("params_negative")
        positiveText = this.intent.getStringExtra("params_positive")
        headerId = this.intent.getStringExtra("params_header_id")
        // A missing "code" defaults to 0, and on confirm that case only closes the dialog.
        type = this.intent.getIntExtra("code", 0)
        setContentView(R.layout.activity_dialog_layout)
        // The title is hidden only when it is null or empty, so a whitespace-only title still
        // shows; the cancel check below uses isNullOrBlank instead.
        if (title.isNullOrEmpty()) {
            tvTitleTips.visibility = GONE
        } else {
            tvTitleTips.visibility = VISIBLE
            tvTitleTips.text = title
        }

        // A null content leaves whatever message text the layout already defines.
        content?.let { tvMessage.text = it }

        if (negativeText.isNullOrBlank()) {
            tvCancel.visibility = GONE
        } else {
            tvCancel.text = negativeText
        }
        // A null positiveText makes the confirm label empty rather than hiding the button.
        tvConfirm.text = positiveText
        tvCancel.setOnClickListener {
            finish()
        }

        tvConfirm.setOnClickListener {
            finish()
            when (type) {
                0 -> {
                    finish()
                }
                1 -> {
                    var bundle = Bundle()
                    // Every incoming extra is copied, and then "params_header_id" is overwritten
                    // with the "id" extra, or "" when there is none; the headerId field is not
                    // used on this path. With no extras at all, the bundle stays empty.
                    intent.extras?.apply {
                        bundle.putAll(this)
                        bundle.putString("params_header_id", this.getString("id") ?: "")
                    }
                    val findKeyIntent = Intent(applicationContext, RequestFindKeyActivity::class.java)
                    findKeyIntent.putExtras(bundle)
                    startActivity(findKeyIntent)
                    finish()

                }
                2 -> {
                    startActivity<FindKeyResultActivity>(Pair("params_header_id", headerId))
                    finish()
                }
            }
        }
    }

    override fun initData() {

    }
}
