package com.ralsaren.cn.ui.photo.upload

import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.bean.HouseFileBean

/**
 * Callbacks of PhotoFilePresenter: file pages around the shown file, delete and rename results.
 */
interface HouseFileUploadView : IBaseView {

    /** A page of files; turnDirect 0 is the page before the file, 1 the page after it. */
    fun showHouseFiles(list: List<HouseFileBean>?, parentId: String?, turnDirect: Int)

    /** The files before (turnDirect 0) or after (turnDirect 1) the shown file. */
    fun showHouseFilesAppended(list: List<HouseFileBean>?, parentId: String?, turnDirect: Int)

    /** The file was deleted. */
    fun showEmptyFiles()

    /** The file was renamed to newName. */
    fun showFileError(newName: String)
}
