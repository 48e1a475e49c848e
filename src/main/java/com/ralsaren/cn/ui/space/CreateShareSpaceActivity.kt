/*
 * Lets the user create a space, or edit and delete an existing one, chosen by whether space_id is
 * non-blank. In edit mode initData asks SpaceManagePresenter for the current info, which fills the
 * form and keeps the image URL. Save validates the name and then calls updateSpace or createSpace.
 * Each success callback returns RESULT_OK with an Intent describing the outcome and finishes.
 * Presenter calls go through managePresenter, which casts the base presenter on every access.
 */
package com.ralsaren.cn.ui.space

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.SpaceInfo
import com.ralsaren.cn.ui.space.presenter.SpaceManagePresenter
import com.ralsaren.cn.ui.space.view.CreateShareSapceView
import com.ralsaren.cn.utils.AppUtils

/**
 * 创建/编辑共享空间(公共空间、店铺)。
 * 入参：space_type(1共享空间，2公共空间)、share_space_type、space_id(有值时为编辑)。
 * 编辑保存后以RESULT_OK返回新名字(title)。
 */
class CreateShareSpaceActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), CreateShareSapceView {

    /**
     * Same default as the space_type extra; only the value 2 changes the create path.
     */
    private var spaceType = 1
    private var shareSpaceType = 0
    private var spaceId: String? = null
    /**
     * Filled only from loaded space info and passed on unchanged, so a new space is created here
     * with a null image.
     */
    private var imgUrl: String? = null

    private val managePresenter: SpaceManagePresenter
        get() = presenter as SpaceManagePresenter

    override fun createPresenter(): BasePresenter<*> = SpaceManagePresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initView() {
        setContentView(R.layout.activity_create_share_space)
        spaceType = intent.getIntExtra("space_type", 1)
        shareSpaceType = intent.getIntExtra("share_space_type", 0)
        spaceId = intent.getStringExtra("space_id")
        // Computed once here; the Save listener keeps this value for the screen's lifetime.
        val isEdit = !spaceId.isNullOrBlank()
        findViewById<Button>(R.id.btnDelete).visibility = if (isEdit) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btnSave).setOnClickListener {
            val name = spaceName()
            // An empty name is rejected before isValidName runs; both failures show the same
            // naming-rule toast.
            if (name.isEmpty() || !managePresenter.isValidName(name)) {
                showToastRes(R.string.share_space_name_rule)
                return@setOnClickListener
            }
            if (isEdit) updateSpace(imgUrl) else createSpace(imgUrl)
        }
        findViewById<Button>(R.id.btnDelete).setOnClickListener {
            // A delete is sent only when a space id exists.
            spaceId?.let { managePresenter.deleteSpace(it) }
        }
    }

    override fun initData() {
        // Only edit mode loads existing info; the answer arrives in getSpaceInfoSuccess.
        spaceId?.takeIf { it.isNotBlank() }?.let { managePresenter.loadSpaceInfo(it) }
    }

    private fun spaceName() = findViewById<EditText>(R.id.edtSpaceName).text.toString().trim()

    private fun spaceDescribe() = findViewById<EditText>(R.id.edtSpaceDescribe).text.toString().trim()

    override fun getSpaceInfoSuccess(data: SpaceInfo) {
        imgUrl = data.spaceUrl
        findViewById<EditText>(R.id.edtSpaceName).setText(data.spaceName)
        findViewById<EditText>(R.id.edtSpaceDescribe).setText(data.spaceDescribe)
    }

    override fun createSpace(imgPath: String?) {
        // Type 2 uses addPublicSpace2, which takes no description; every other type uses
        // createSpace3 with a null fourth argument and the trimmed description.
        if (spaceType == 2) {
            managePresenter.addPublicSpace2(AppUtils.getUserId(), spaceName(), imgPath, shareSpaceType)
        } else {
            managePresenter.createSpace3(AppUtils.getUserId(), spaceName(), imgPath, null, spaceDescribe(), shareSpaceType)
        }
    }

    override fun updateSpace(imgPath: String?) {
        // A null image is sent as an empty string on update.
        spaceId?.let { managePresenter.updateSpace2(it, spaceName(), imgPath ?: "", spaceDescribe()) }
    }

    override fun createSpaceSuccess(spaceId: String) {
        // Returns the new id together with the name currently in the field.
        setResult(Activity.RESULT_OK, Intent().putExtra("space_id", spaceId).putExtra("title", spaceName()))
        finish()
    }

    override fun updateSpaceSuccess() {
        setResult(Activity.RESULT_OK, Intent().putExtra("title", spaceName()))
        finish()
    }

    override fun deleteSpaceSuccess() {
        // The caller receives deleted=true instead of a title.
        setResult(Activity.RESULT_OK, Intent().putExtra("deleted", true))
        finish()
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun showErrorInfo(msg: String?, errStats: Int) {
        msg?.let { showToast(it) }
    }
}
