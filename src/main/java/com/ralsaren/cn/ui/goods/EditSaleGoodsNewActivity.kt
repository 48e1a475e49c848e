/*
 * Runs a form for listing one goods item for sale: the user picks a single cropped image, enters a
 * name, a price (or turns on a switch that drops the price) and an optional description, accepts a
 * disclaimer, and submits. Submitting validates the fields into the shared goodsRequest, then the
 * presenter uploads the image. goodsImageUploadSuccess stores the returned URL and calls
 * saleGoodsNew, and saleGoodsSuccess clears the crop cache, broadcasts a message and closes the
 * screen. The Back key and the title-bar back controls both go through a confirmation dialog
 * instead of closing directly.
 */
package com.ralsaren.cn.ui.goods

import com.base.library.main.mvp.view.BaseView
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.donkingliang.imageselector.utils.ImageSelector
import com.donkingliang.imageselector.utils.ImageUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.GoodsPageReqNew
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.isChinese
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.goods.presenter.GoodsPresenter
import com.ralsaren.cn.ui.goods.view.IGoodsView
import com.ralsaren.cn.ui.webview.CommonWebActivity
import com.ralsaren.cn.utils.AppHelper
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.ralsaren.cn.widget.ContainsEmojiEditText
import com.ralsaren.cn.widget.DecimalPlacesFilter

import kotlinx.android.synthetic.main.activity_sale_goods_edit_new.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class EditSaleGoodsNewActivity : AppBasePermissionActivity<BaseView, GoodsPresenter>(), IGoodsView {

    /**
     * The local path of the chosen image. It is set only by a single-image result in
     * onActivityResult and cleared by the delete button. validateInputs rejects the form while it
     * is null or blank.
     */
    private var uploadImagePath: String? = null
    private var spaceId: String? = null
    private var title: String? = null
    /**
     * A single request object reused across submit attempts. validateInputs fills the form fields,
     * submitGoods sets spaceId, and goodsImageUploadSuccess sets imgUrl just before the sale call.
     */
    private val goodsRequest = GoodsPageReqNew()
    private var fileId: String? = null

    override fun createPresenter(): GoodsPresenter {
        return GoodsPresenter()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initView() {
        setContentView(R.layout.activity_sale_goods_edit_new)
        fileId = intent?.getStringExtra("id")
        spaceId = intent?.getStringExtra("space_id")
        title = intent?.getStringExtra("title")
        // Defaults to 1 when the caller passes no "space_type" extra.
        spaceType =  intent?.getIntExtra("space_type", 1)
        intent?.getIntExtra("type", 3)
        initTitleBarListeners()
    }

    private fun initTitleBarListeners() {
        customTitleBar.getLeftIconView().setOnClickListener {
            showGiveUpDialog()
        }
        customTitleBar.getLeftTitleView().setOnClickListener {
            showGiveUpDialog()
        }
        ivGoodsImage.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // Asks for storage permission before the picker can be used. ImageSelector is launched
            // from initWindow with request code 17.
            requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        ivDeleteGoodsImage.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // Restores the empty placeholder and re-enables picking. Clearing uploadImagePath
            // makes the next submit fail the image check.
            ivGoodsImage.setImageResource(R.drawable.shape_sale_edit_item_bg_corner)
            ivGoodsImage.isEnabled = true
            ivAdd.visibility = View.VISIBLE
            ivDeleteGoodsImage.visibility = View.GONE
            uploadImagePath = null
        }
        btnGrounding.setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            // validateInputs returns true on failure, so a true result stops the submit here.
            if (validateInputs()) {
                return@setOnClickListener
            }
            // Nothing is sent when the caller did not supply a "space_id" extra.
            if (AppHelper.isNotEmpty(spaceId)) {
                submitGoods(spaceId)
            }
        }
        (tvDisclaimer as CustomTextView).setOnClickListener {
            // The disclaimer page is opened only for the Chinese locale check. A missing URL is
            // passed as an empty string.
            if (isChinese()) {
                val mianze =
                    Intent(applicationContext, CommonWebActivity::class.java)
                mianze.putExtra(
                    "url",
                    AppHelper.getWebUrl("mianze") ?: ""
                )
                mianze.putExtra("isUseWebTitle", true)
                startActivity(mianze)
            }
        }
    }

    private var spaceType: Int? = null

    override fun initData() {
        //商品价格
        val priceEt = edtGoodsPrice.findViewById<ContainsEmojiEditText>(R.id.etValue)
        // Limits the price field to at most 9 characters, in addition to DecimalPlacesFilter.
        priceEt.filters = arrayOf(DecimalPlacesFilter(), InputFilter.LengthFilter(9))
        tvGoodsDescriptionWordNumber.text =
            getString(R.string.text_work_page_size, 0, 100)

        goodsSaleScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS)
        goodsSaleScrollView.setFocusable(true)
        goodsSaleScrollView.setFocusableInTouchMode(true);
        // Touching the scroll view moves focus to it. The name field then loses focus and runs the
        // validation listener below.
        goodsSaleScrollView.setOnTouchListener(FocusOnTouchListener)
        edtGoodsName.findViewById<ContainsEmojiEditText>(R.id.etValue)
            .setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val nameType = FileUtils.getNameType(edtGoodsName.text.toString())
                    // Any code other than 0, 1 or 2 is treated as a valid name and sets no
                    // message.
                    when (nameType) {
                        //为空验证
                        0 -> {
                            edtGoodsName.setErrorMsg(R.string.text_goods_name_not_empty)
                        }
                        //非法验证
                        1 -> {
                            edtGoodsName.setErrorMsg(getString(R.string.text_goods_name_error_prompt3))
                        }
                        //长度
                        2 -> {
                            edtGoodsName.setErrorMsg(getString(R.string.text_goods_name_error_prompt2))
                        }
                    }

                }
            }
        edtGoodsDescription.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Shows the current length against 100, for example "37/100" after 37 characters,
                // depending on the string format.
                tvGoodsDescriptionWordNumber.text =
                    getString(R.string.text_work_page_size, s.length, 100)
            }

            override fun afterTextChanged(s: Editable) {
                // The counter turns red once the text reaches 100 characters, and goes back to
                // grey below that.
                if (s.length >= 100) {
                    tvGoodsDescriptionWordNumber.setTextColor(resources.getColor(R.color.text_color_red))
                } else {
                    tvGoodsDescriptionWordNumber.setTextColor(resources.getColor(R.color.color_cc))
                }
            }

            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

        })
        swPrice.setOnCheckedChangeListener { buttonView, isChecked ->
            val visibility = if (isChecked) View.GONE else View.VISIBLE
            // Turning the switch on hides the price field. validateInputs then sends "-1" instead
            // of the typed value.
            edtGoodsPrice.visibility = visibility
        }
    }

    /**
     * 提示是否放弃本次操作
     */
    private fun showGiveUpDialog() {
        CommonDialog().show(
            this, null, getString(R.string.text_is_giveup_current_info),
            getString(R.string.cancel), getString(R.string.ok),
            object : CommonDialog.OnButtonClickListener {
                // Only the positive button closes the screen. Cancel just dismisses the dialog.
                override fun onPositiveClick() {
                    finish()
                }

                override fun onNegativeClick() {

                }

            }
        )
    }

    override fun saleGoodsSuccess() {
        // Deletes the crop output directory on a background dispatcher, without waiting for it
        // before the toast and finish.
        GlobalScope.launch {
            withContext(Dispatchers.Default) {
                FileUtils.deleteDirectory(
                    ImageUtil.getImageCacheDir(this@EditSaleGoodsNewActivity) +
                            ImageUtil.CLIP_IMAGE_DIR
                )
            }
        }
        showToast(getString(R.string.text_sale_success))
        postMessage(13118)
        this.finish()
    }

    override fun goodsImageUploadSuccess(imagePath: String) {
        // Called after the upload finishes. The sale request is sent only now, so it always
        // carries the uploaded image URL.
        goodsRequest.imgUrl = imagePath
        (presenter as GoodsPresenter?)?.saleGoodsNew(goodsRequest)
    }

    private var saleDeferred: Deferred<*>? = null

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    /**
     * Returns true when a check fails, after showing the reason. Checks run in this order: name,
     * image, price, disclaimer. The request is filled only when every check passes.
     */
    private fun validateInputs(): Boolean {
        val goodsName = edtGoodsName.text
        val nameType = FileUtils.getNameType(goodsName)
        when (nameType) {
            //为空验证
            0 -> {
                edtGoodsName.setErrorMsg(R.string.text_goods_name_not_empty)
                showToastRes(R.string.text_goods_name_not_empty)
                return true
            }
            //非法验证
            1 -> {
                edtGoodsName.setErrorMsg(getString(R.string.text_goods_name_error_prompt3))
                showToastRes(R.string.text_goods_name_error_prompt3)
                return true
            }
            //长度
            2 -> {
                edtGoodsName.setErrorMsg(getString(R.string.text_goods_name_error_prompt2))
                showToastRes(R.string.text_goods_name_error_prompt2)
                return true
            }
        }
        if (uploadImagePath.isNullOrBlank()) {
            showToastRes(R.string.text_serve_image_not_empty)
            return true
        }

        var price = edtGoodsPrice.getText()
        if (swPrice.isChecked) {
            // A switched-on price is sent as the sentinel "-1". It passes both the empty check and
            // the zero check.
            price = "-1"
        }
        if (!AppHelper.isNotEmpty(price)) {
            showToastRes(R.string.text_price_not_empty)
            return true
        }

        // Rejects only these literal zero spellings. For example "0.00" is refused, while "00" or
        // "0.01" pass this check.
        if (price == "0" || price == "0.0" || price == "0.00" || price == "0.") {
            showToastRes(R.string.text_goods_price_not_0)
            return true
        }

        if (!cbAgreeProtocol.isChecked) {
            showToastRes(R.string.text_read_agree_disclaimer)
            return true
        }

        val descInfo = edtGoodsDescription.text.toString()
        // An empty description leaves goodsInfo unchanged in the reused request.
        if (AppHelper.isNotEmpty(descInfo)) {
            goodsRequest.goodsInfo = descInfo
        }
        goodsRequest.goodsName = goodsName
        goodsRequest.goodsPrice = price
        goodsRequest.fileId = fileId
        goodsRequest.userId = AppHelper.getUserId()
        return false
    }

    private fun submitGoods(spaceId: String?) {
        goodsRequest.spaceId = spaceId
        // After validateInputs this path is non-blank, so submits normally go through the upload.
        // The deferred is kept so onDestroy can cancel it.
        if (!uploadImagePath.isNullOrBlank()) {
            saleDeferred = (presenter as GoodsPresenter).uploadImage(uploadImagePath ?: "")
        } else {
            (presenter as GoodsPresenter).saleGoodsNew(goodsRequest)
        }
    }

    companion object {}

    override fun initWindow() {
        // Picks one image from the gallery only (no camera) and crops it. Request code 17 must
        // match the branch in onActivityResult.
        ImageSelector.builder()
            .useCamera(false)
            .setType("image")
            .setSingle(true)
            .setCrop(true)
            .setViewImage(true)
            .start(this, 17)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                17 -> // 图片选择结果回调
                    data?.let { sintent ->
                        val selectList = sintent.getStringArrayListExtra(
                            "select_result"
                        )
                        selectList.forEach { result ->
                            Logger.debug("result: $result")
                        }
                        // Only a single-path result is used. The image view is then disabled so a
                        // second image can't be picked until the delete button is pressed.
                        if (selectList.size == 1) {
                            uploadImagePath = selectList[0]
                            ImageLoadUtils.loadImage(
                                selectList[0],
                                ivGoodsImage,
                                10F
                            )
                            ivAdd.visibility = View.GONE
                            ivGoodsImage.isEnabled = false
                            ivDeleteGoodsImage.visibility = View.VISIBLE
                        }
                    }
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showGiveUpDialog()
            // Returns without calling super, so Back never closes the screen directly. Only the
            // dialog's OK button does.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        // Cancels any pending image upload so its result is not delivered after the activity is
        // gone.
        saleDeferred?.apply {
            cancel()
        }
        super.onDestroy()
    }

    private object FocusOnTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent?): Boolean {
            v.requestFocus()
            // Returning false leaves the touch unconsumed, so the scroll view still scrolls after
            // taking focus.
            return false
        }
    }
}
