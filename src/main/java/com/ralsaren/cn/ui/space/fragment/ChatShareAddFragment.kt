/*
 * Screen of three share actions (folder, application, note) that turns on only the buttons its
 * permission arguments allow. Each button launches a separate screen for a result: a single-folder
 * picker (10112), AddApplicationActivity (10114) or NoteActivity (10116). The launch happens only
 * when the host is CommonDialogActivity. Any successful result is passed back to the host activity
 * together with the request code, and the host is then closed. There is no presenter; all the work
 * happens in the click handlers and onActivityResult.
 */
package com.ralsaren.cn.ui.space.fragment

import android.app.Activity
import android.content.Intent
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.file.manager.helper.ImagePicker
import com.ralsaren.cn.ui.note.NoteActivity
import com.ralsaren.cn.ui.space.AddApplicationActivity
import com.ralsaren.cn.ui.space.CommonDialogActivity
import com.ralsaren.cn.ui.space.view.ChatShareAddView
import com.ralsaren.cn.utils.ClickThrottle

class ChatShareAddFragment : AppBaseFragment<ChatShareAddView, BasePresenter<*>>() {

    private var spaceId: String? = null
    /**
     * All permission flags default to false when the arguments or keys are missing. A false flag
     * leaves its button in whatever state the layout declares.
     */
    private var shareFolderPermissions: Boolean = false
    private var shareAppPermissions: Boolean = false
    private var shareNotePermissions: Boolean = false
    private var deleteSharePermission: Boolean = false
    private var isCreator: Boolean = false

    override fun initView() {
        spaceId = arguments?.getString("space_id")
        shareFolderPermissions = arguments?.getBoolean("params_share_folder_permissions", false) ?: false
        shareAppPermissions = arguments?.getBoolean("params_share_app_permissions", false) ?: false
        shareNotePermissions = arguments?.getBoolean("params_share_note_permissions", false) ?: false
        deleteSharePermission = arguments?.getBoolean("params_delete_share_permissions", false) ?: false
        isCreator = arguments?.getBoolean("params_is_creator", false) ?: false
        // Enabling also swaps the top drawable to the active icon. The click listeners below are
        // attached whatever the flags are, and the enabled state decides whether taps reach them.
        if (shareFolderPermissions) {
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_folder).isEnabled = true
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_folder)
                .setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_share_add_folder, 0, 0)
        }

        if (shareAppPermissions) {
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_applications).isEnabled = true
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_applications)
                .setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_share_add_applications, 0, 0)
        }

        if (shareNotePermissions) {
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_note).isEnabled = true
            view!!.findViewById<CustomTextView>(R.id.chat_share_add_note)
                .setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.icon_chat_share_add_note, 0, 0)
        }

        //分享文件夹
        view!!.findViewById<CustomTextView>(R.id.chat_share_add_folder).setOnClickListener {
            // Drops rapid repeat taps so that only one picker is opened.
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            activity?.let {
                // When the host is any other activity, the tap does nothing.
                if (it is CommonDialogActivity) {
                    // Single selection within this space's storehouse page. A null spaceId is sent
                    // as an empty string. The result arrives in onActivityResult with request code
                    // 10112.
                    ImagePicker.ImagePickerBuilder()
                        .setViewImage(true)
                        .setSpaceId(spaceId ?: "")
                        .setOnlyPage(true)
                        .setStoreHouseOnlyPageType(9)
                        .setOnlyPageType(10)
                        .setWifiDetection(false)
                        .setOnlyPageTitleName(getString(R.string.text_choose_folder))
                        .setLocalOnlyPage(false)
                        .setStoreHouseOnlyPage(true)
                        .setClip(false)
                        .setSingle(true)
                        .startFromFragment(this, 10112)
                }
            }
        }
        //添加应用
        view!!.findViewById<CustomTextView>(R.id.chat_share_add_applications).setOnClickListener {
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            activity?.let {
                if (it is CommonDialogActivity) {
                    // Passes the space id and the delete-share permission on to the application
                    // screen. Its result comes back under 10114.
                    Intent(this@ChatShareAddFragment.context, AddApplicationActivity::class.java).also {
                            intent ->
                        intent.putAllToIntent("space_id" to spaceId, "params_delete_share_permissions" to deleteSharePermission)
                        this@ChatShareAddFragment.startActivityForResult(intent, 10114)
                    }
                }
            }
        }
        //添加笔记
        view!!.findViewById<CustomTextView>(R.id.chat_share_add_note).setOnClickListener{
            if (ClickThrottle.isFrequentClick()) {
                return@setOnClickListener
            }
            activity?.let {
                if (it is CommonDialogActivity) {
                    // Opens the note screen with the space id and the creator flag. Its result
                    // comes back under 10116.
                    Intent(this@ChatShareAddFragment.context, NoteActivity::class.java).also {
                            intent ->
                        intent.putAllToIntent("type" to 1, "space_id" to spaceId, "params_is_creator" to isCreator)
                        this@ChatShareAddFragment.startActivityForResult(intent, 10116)
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored and the host stays open. An OK result from any of the three
        // launches is forwarded. For example, an application added from 10114 reaches the host's
        // caller with "code" set to 10114.
        if (resultCode == Activity.RESULT_OK) {
            // A null result is replaced with an empty Intent so that the request code is always
            // delivered.
            val intent = data ?: Intent()
            intent.putExtra("code", requestCode)
            activity?.setResult(Activity.RESULT_OK, intent)
            activity?.finish()
        }
    }

    override fun initData() {
    }

    /**
     * There is no presenter or view interface; both factory methods return null.
     */
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
