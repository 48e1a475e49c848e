package com.ralsaren.cn.ui.folder.view

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.FolderBean

/**
 * Callbacks for folder create, list, move, copy and skip; copy and move report cancel success and
 * cancel failure separately, each failure carrying a message and a code that may be null.
 */
interface IFolderView : IBaseView {

    /**
     *  创建文件夹成功
     */
    fun createFolderSuccess(fileId: String?)

    /**
     * 获取文件夹成功
     */
    fun getFolderListSuccess(list: List<FolderBean>?,isRefresh:Boolean)

    /**
     * 移动确定成功
     */
    fun moveEnSureSuccess()

    /**
     * 拷贝确定成功
     */
    fun copyEnSureSuccess()

    /**
     * 拷贝取消
     */
    fun copyCancelSuccess(fileStr: List<String>?)

    /**
     * 移动
     * 取消确认
     */
    fun moveCancelSuccess(fileStr: List<String>?)

    /**
     * 拷贝取消失败
     * @param msg
     * @param code
     */
    fun copyCancelError(msg: String?, code: Int?)

    /**
     * 移动取消失败
     * @param msg
     * @param code
     */
    fun moveCancelError(msg: String?, code: Int?)

    /**
     * 成功跳转
     */
    fun skipSuccess()

    /**
     * 跳转失败
     * @param msg
     * @param code
     */
    fun skipFailed(msg: String?, code: Int?)
}
