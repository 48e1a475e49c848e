/*
 * Supplies the folder upload fragment layout to BaseView and adds no other behaviour.
 */
package com.ralsaren.cn.ui.space.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class ShareAddFolderUploadView : BaseView(){
    override fun getLayoutID(): Int {
        return R.layout.fragment_share_add_folder_upload
    }

}
