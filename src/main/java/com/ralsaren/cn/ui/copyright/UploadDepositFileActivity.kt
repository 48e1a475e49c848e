/*
 * Lets the user pick one file, image or video, and hands the picker's result straight back to the
 * calling activity. Each of the three upload views opens a different picker, and all of them use
 * request code 17. onActivityResult forwards any returned data with RESULT_OK and closes the
 * screen. An UploadFilePresenter is the presenter and this activity its view, so errors show as a
 * toast and loading as a dialog, while the capacity and folder callbacks do nothing. finish is
 * overridden so every exit closes without a transition animation.
 */
package com.ralsaren.cn.ui.copyright

import android.app.Activity
import android.content.Intent
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.donkingliang.imageselector.utils.ImageSelector
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.ui.housefile.presenter.UploadFilePresenter
import com.ralsaren.cn.ui.housefile.view.IUploadFileView
import com.ralsaren.greendao.model.TransferModel
import com.leon.lfilepickerlibrary.LFilePicker

class UploadDepositFileActivity:AppBasePermissionActivity<BaseView, BasePresenter<*>>(),View.OnClickListener,
    IUploadFileView {

    /**
     * Kind of picker opened last: 1 for image, 2 for video, 3 for file. It starts at 3.
     */
    private var selectType:Int=3
    /**
     * Read from the "id" extra, and null when the caller passes none.
     */
    private var recordId: String? = null
    override fun createPresenter(): BasePresenter<*>? {
        return newUploadPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_upload_file_deposit)
        recordId = intent?.getStringExtra("id")
    }

    override fun initData() {
        findViewById<View>(R.id.ivUploadCancel).setOnClickListener(this)
        findViewById<View>(R.id.tvUploadFile).setOnClickListener(this)
        findViewById<View>(R.id.tvUploadImage).setOnClickListener(this)
        findViewById<View>(R.id.tvUploadVideo).setOnClickListener(this)
    }

    protected fun newUploadPresenter(): UploadFilePresenter {
        return UploadFilePresenter()
    }

    override fun createViewInterface(): IBaseView? {
        return this
    }

    override fun judgeCapacitySuccess(isEnough: Boolean, transferModel: MutableList<TransferModel>) {

    }

    private fun pickFile(){
        selectType=3
        openFilePicker()
    }

    private fun pickVideo(){
        selectType=2
        // Single selection with preview and no camera. The result arrives under request code 17,
        // like the other pickers.
        ImageSelector.builder().useCamera(false).setType("video")
            .setSingle(true).setViewImage(true)
            .start(this@UploadDepositFileActivity, 17)
    }

    private fun pickImage(){
        selectType=1
        ImageSelector.builder().useCamera(false).setType("image")
            .setSingle(true).setViewImage(true)
            .start(this@UploadDepositFileActivity, 17)
    }

    // Opens the file picker; the chosen file comes back in onActivityResult
    private fun openFilePicker() {
        // Multi mode capped at one item, so at most one file path is returned.
        LFilePicker()
            .withActivity(this)
            .withRequestCode(17)
            .withTitle(getString(R.string.choose_file))
            .withMutilyMode(true)
            .withMaxNum(1)
            .withNotFoundBooks(getString(R.string.select_least_one_file))
            .withChooseMode(true)
            .start()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.ivUploadCancel->{finish()}
            R.id.tvUploadFile->{pickFile()}
            R.id.tvUploadImage->{pickImage()}
            R.id.tvUploadVideo->{pickVideo()}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Because all pickers share code 17, the result intent is forwarded unchanged whichever
        // picker produced it. Null data, such as when the picker is backed out of, leaves this
        // screen open.
        if (requestCode == 17 && data != null) {
            setResult(Activity.RESULT_OK,data)
            finish()
        }
    }


    override fun createFolderSuccess(fileId: String) {

    }

    override fun finish() {
        super.finish()
        // Zero for both animations, applied on cancel and after a result alike.
        overridePendingTransition(0,0)
    }

    override fun showErrorInfo(msg: String, code: Int) {
        // Presenter errors are shown only as a toast; the code is not used.
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun getFeatureFlag(): Byte {
        return 2
    }
}
