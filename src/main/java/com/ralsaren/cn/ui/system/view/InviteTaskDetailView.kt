/*
 * BaseView subclass whose only customization is supplying the task-detail layout resource.
 */
package com.ralsaren.cn.ui.system.view

import com.base.library.main.mvp.view.BaseView
import com.ralsaren.cn.R

class InviteTaskDetailView :BaseView(){
    override fun getLayoutID(): Int  = R.layout.activity_invitetask_detail_fix
}
