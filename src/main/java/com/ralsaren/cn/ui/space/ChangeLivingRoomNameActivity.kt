/*
 * Screen for setting or changing a living-room name. It reads the space id, name, theme id and
 * image path from the intent extras, fills the edit field, and picks the title by whether an id
 * was passed. The clear button, a text watcher, a debounced ConfirmClickListener and a back
 * listener are wired up, and the confirm listener reads this activity's public fields. On
 * updateSpaceSuccess the change is posted as message 12133, returned as the activity result and
 * sent over the chat service, and then the screen closes. chatService is filled asynchronously by
 * bindChatService, so it may still be null when success arrives.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.InputMethodHelper
import com.base.library.util.ToastUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.CreateLivingRoomSucBean
import com.ralsaren.cn.bean.LivingRoomThemeBean
import com.ralsaren.cn.bean.SpaceInfo
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.socket.bean.ChatResponseContainer
import com.ralsaren.cn.socket.bean.SpaceThemeBean
import com.ralsaren.cn.socket.chat.ChatService
import com.ralsaren.cn.socket.chat.bindChatService
import com.ralsaren.cn.ui.space.presenter.CreateLivingRoomPresenter
import com.ralsaren.cn.ui.space.view.ICreateLivingRoomView
import kotlinx.android.synthetic.main.activity_change_livingroom_name.*

/**
 * @description : 修改/设置客厅名
 */
class ChangeLivingRoomNameActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ICreateLivingRoomView {

    //客厅id
    var spaceId: String? = null

    //客厅名
    var spaceName: String? = null

    //主题id
    var themeId: String? = null

    //主题图片
    var imagePath: String? = null

    // Stays null until bindChatService hands over a service, which is why every use goes through
    // ?.
    private var chatService: ChatService? = null

    override fun initView() {
        setContentView(R.layout.activity_change_livingroom_name)
        spaceId = intent.getStringExtra("space_id")
        spaceName = intent.getStringExtra("space_name")
        themeId = intent.getStringExtra("space_theme")
        imagePath = intent.getStringExtra("url")

        //spaceId不为空，则为修改客厅名
        val titleName = if (spaceId.isNullOrBlank()) getString(R.string.set_name_of_living_room) else getString(
            R.string.modify_name_of_living_room
        )
        // When spaceId is null or blank, the screen is in "set name" mode; any non-blank id
        // switches the title to "modify".
        titleView.leftTitleView.text = titleName
        if (!spaceName.isNullOrEmpty()) {
            edt_search_content.setText(spaceName)
            iv_clear.visibility = if (spaceName.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        //延迟100弹出软键盘，显示光标
        edt_search_content.requestFocus()
        edt_search_content.postDelayed({
            InputMethodHelper.showSoftInput(edt_search_content, this)
        }, 100)

        // The bound service's initData gets spaceId, which is null in "set name" mode; the service
        // is kept for the chat message sent in updateSpaceSuccess.
        bindChatService { chatService = it.service?.apply { initData(spaceId) } }
    }

    override fun createPresenter(): BasePresenter<*> {
        // ConfirmClickListener casts activity.presenter to CreateLivingRoomPresenter, so this must
        // keep returning that type or confirm taps will throw.
        return initWindow()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // Setting empty text fires afterTextChanged below, which hides this same button.
        iv_clear.setOnClickListener { edt_search_content.setText("") }

        edt_search_content.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                //是否显示清空按钮
                iv_clear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // A tap that comes 450 ms or less after the previous recorded tap on tvConfirm is ignored.
        tvConfirm.setOnClickListener(ConfirmClickListener(tvConfirm,450,this))

        //返回按钮
        titleView.leftIconView.setOnClickListener(BackClickListener(titleView.leftIconView,450,this))

    }

    // Of the view callbacks, only update success, error and the loading dialog callbacks act on
    // this screen; the rest do nothing.
    override fun createSpace(imgPath: String?) {

    }

    override fun createSpaceSuccess(model: CreateLivingRoomSucBean?) {

    }

    override fun updateSpace(imgPath: String?) {


    }

    override fun showMsgLoading(msg: Int) {

    }

    // The theme id goes into the bundle under the key "id", not "space_theme" as in the incoming
    // intent, so receivers of message 12133 must read "id".
    override fun updateSpaceSuccess(spaceId: String, spaceName: String?, imagePath: String, themeId: String?) {

        val bundle = Bundle().apply {
            putString("space_id", spaceId)
            putString("space_name", spaceName)
            putString("url", imagePath)
            putString("id", themeId)
        }
        postMessage(12133, bundle)
        //修改成功
        setResultWithParams("space_name" to spaceName)
        // Type 3 carries the new name, image and theme to the room spaceId; if the service was not
        // bound yet, no message is sent but the screen still closes.
        chatService?.sendMsg(
            3, spaceId, ChatResponseContainer(
                spaceThemeBean = SpaceThemeBean(spaceName, imagePath, themeId)
            )
        )
        finish()
    }

    override fun updateSpaceField() {
    }

    override fun getLivingRoomThemeSuc(list: MutableList<LivingRoomThemeBean>?) {
    }

    override fun getLivingRoomThemeFailed() {
    }

    // Only the message text is shown; the code is not used.
    override fun showErrorInfo(msg: String?, code: Int) {
        ToastUtil.showToast(this, msg)
    }

    override fun deleteSpaceSuccess() {
    }

    override fun quitSpaceSuccess() {
    }

    override fun getSpaceInfoSuccess(data: SpaceInfo) {
    }

    override fun showLoadingDialog() {
        showLoading3()

    }


    override fun getSpaceInfoField(msg: String, code: Int) {

    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    protected fun initWindow(): CreateLivingRoomPresenter {
        return CreateLivingRoomPresenter()
    }
}
