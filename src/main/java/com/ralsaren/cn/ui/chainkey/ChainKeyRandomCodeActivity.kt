/*
 * Shows a random code for a header id and then hands off to face verification. initView reads the
 * id, name and number extras before initData asks the presenter for the code, which
 * getRandomCodeSuc writes to tvRandomCode. tvOk starts FaceIdVertifyActivity for a result with
 * those extras and type 2. onActivityResult forwards a successful verification, with its header
 * picture fields, to RequestFindKeyActivity.
 */
package com.ralsaren.cn.ui.chainkey

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.chainkey.presenter.ChainKeyVerificationCodePresenter
import com.ralsaren.cn.ui.chainkey.view.IChainKeyVerificationCodeView
import com.ralsaren.cn.ui.facevertify.FaceIdVertifyActivity
import com.ralsaren.cn.utils.ClickThrottle
import kotlinx.android.synthetic.main.activity_chain_key_random_code.*

class ChainKeyRandomCodeActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), IChainKeyVerificationCodeView {
  private var headerId: String? = null
  private var realName: String? = null
  private var cardNum: String? = null
  // Request code that onActivityResult matches to recognise the face verification result.
  private val REQUEST_FACE_VERIFY = 2013

  override fun createPresenter(): BasePresenter<*> {
    return initWindow()
  }

  override fun initView() {
    // These extras are read before anything uses them and are null when the caller left them out.
    headerId = intent.getStringExtra("id")
    realName = intent.getStringExtra("name")
    cardNum = intent.getStringExtra("num")
    setContentView(R.layout.activity_chain_key_random_code)
    setupListeners()
  }

  private fun setupListeners() {
    titleView.leftIconView?.let { it.setOnClickListener { finish() } }
    titleView.leftTitleView?.let { it.setOnClickListener { finish() } }
    tvOk.setOnClickListener(View.OnClickListener {
      // ClickThrottle drops quick repeat taps, so one tap starts one verification screen.
      if (ClickThrottle.isFrequentClick()) return@OnClickListener
      val intent = Intent(applicationContext, FaceIdVertifyActivity::class.java)
      intent.putExtra("num", cardNum)
      intent.putExtra("name", realName)
      intent.putExtra("type", 2)
      intent.putExtra("id", headerId)
      startActivityForResult(intent, REQUEST_FACE_VERIFY)
    })

  }


  protected fun initWindow(): ChainKeyVerificationCodePresenter {
    return ChainKeyVerificationCodePresenter()
  }

  override fun createViewInterface(): IBaseView {
    return this
  }

  // A missing header id is sent as an empty string and not as null.
  override fun initData() {
    (presenter as ChainKeyVerificationCodePresenter).fetchRandomCode(headerId ?: "")
  }

  override fun getRandomCodeSuc(str: String?) {
    tvRandomCode.text = str
  }

  override fun getCodeSuc() {
  }

  override fun codeVerificationSuc() {
  }

  override fun sendCodeFailed(msg: String, code: Int) {
  }

  override fun showErrorInfo(msg: String?, code: Int) {
    showToast(msg)
  }

  override fun showLoadingDialog() {
    showLoading3()
  }

  override fun hideLoadDialog() {
    hideLoading()
  }


  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Needs both RESULT_OK and this request code; a cancelled verification, a null data intent or
    // a false isSuccess does nothing.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FACE_VERIFY) {
      data?.let {
        val isSuccess = it.getBooleanExtra("isSuccess", false)
        val headerUrl = it.getStringExtra("headerUrl")
        // headerUrlTime is 0 when the verification screen did not supply it.
        val headerUrlTime = it.getLongExtra("headerUrlTime", 0)
        if (isSuccess) {
          // Sends type 0, where the message list sends type 1, together with the header id this
          // screen was opened with.
          val params = arrayOf("type" to 0, "headerUrl" to headerUrl, "headerUrlTime" to headerUrlTime, "params_header_id" to headerId)
          if (params.isNotEmpty()) {
            val intent = Intent(applicationContext, RequestFindKeyActivity::class.java)
            putAllToIntent(intent, params)
            startActivity(intent)
          } else {
            startActivity(Intent(applicationContext, RequestFindKeyActivity::class.java))
          }
        }
      }
    }
  }

}
