/*
 * Lets the user browse a folder tree and pick where to move or copy the item whose id arrives in
 * the intent extras. The presenter returns a flat folder list. getFolderListSuccess keeps all of
 * it in allFolders, links children into each parent's childList and shows only the root level.
 * Item clicks go down into childList while folderStack remembers the level left behind, and
 * navigateUp or the back key climbs back with help from allFolders. currentParentId is the shared
 * state: "0" means the root, and it is the destination both for new folders and for the move or
 * copy, which starts with a first request whose reply either closes the activity or opens a
 * conflict popup leading to a skip or an ensure request.
 */
package com.ralsaren.cn.ui.folder

import com.base.library.main.mvp.view.BaseView
import android.support.v7.widget.GridLayoutManager
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.FolderBean
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.ui.folder.adapter.FolderAdapter
import com.ralsaren.cn.ui.folder.presenter.FolderPresenter
import com.ralsaren.cn.ui.folder.view.IFolderView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.FileUtils
import com.ralsaren.cn.utils.JsonUtils
import com.ralsaren.cn.widget.CustomSmartRefreshLayout
import com.ralsaren.cn.widget.GridRecycleDivider
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.base.RenameDialog
import com.ralsaren.cn.widget.popu.FileRecheckingPopu

import java.net.URLDecoder

class FolderActivity : AppBaseActivity<BaseView, FolderPresenter>(), View.OnClickListener, IFolderView {

    lateinit var folderAdapter: FolderAdapter
    /**
     * Id of the item being moved or copied, read from the "id" extra; it is passed as the source
     * to every move and copy presenter call.
     */
    private var folderId: String? = null
    /**
     * Flat copy of every folder from the last load, taken before buildFolderTree prunes the list
     * down to roots, so navigateUp can still find non-root folders by id.
     */
    private val allFolders = ArrayList<FolderBean>()
    private val rootFolders = ArrayList<FolderBean>()
    /**
     * Siblings of the folder last entered, that is, the level navigateUp returns to; filled on
     * item click and rebuilt from allFolders on each step up.
     */
    private val folderStack = ArrayList<FolderBean>()

    private var currentPosition: Int = -1
    /**
     * 判断是移动文件夹还是复制文件夹 move为移动 copy为复制
     */
    private var operationType: String? = "move"
    /**
     * Id of the folder whose contents are shown, with "0" for the root; used as the destination by
     * executeOperation and by folder creation.
     */
    private var currentParentId: String? = "0"

    override fun createPresenter(): FolderPresenter {
        return FolderPresenter()
    }


    override fun initView() {
        setContentView(R.layout.activity_show_folder)

        //recyclerview
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<IEmptyRecyclerView>(R.id.rvFolderShow).layoutManager = gridLayoutManager

        //recyclerview divider
        val divider = GridRecycleDivider()
        // Gap between grid cells is 30dp converted to pixels for the current screen density.
        divider.setDividerHeight(DensityUtils.dipToPx(this, 30f))

        findViewById<IEmptyRecyclerView>(R.id.rvFolderShow).addRecyclerItemDecoration(divider)

        folderAdapter = FolderAdapter()
        findViewById<IEmptyRecyclerView>(R.id.rvFolderShow).adapter = folderAdapter

        folderId = intent?.getStringExtra("id")
        // Only the exact value "copy" selects the copy labels below; any other value, including a
        // missing extra, shows the move labels.
        operationType = intent?.getStringExtra("type")

        if ("copy" == operationType) {
            findViewById<TitleBarLayout>(R.id.customTitleBar)
                .leftTitleView
                .setText(getString(R.string.text_choose_copy_place))

            findViewById<TextView>(R.id.tvFileOperation).setText(getString(R.string.text_copy))
        } else {
            findViewById<TitleBarLayout>(R.id.customTitleBar)
                .leftTitleView
                .setText(getString(R.string.text_choose_move_place))

            findViewById<TextView>(R.id.tvFileOperation).setText(getString(R.string.text_move))
        }
        // First load always asks for page 1; the reply arrives in getFolderListSuccess.
        presenter?.loadFolderList(calculatePage(1))
    }

    override fun createViewInterface(): IBaseView {
        return this;
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
    }

    override fun showLoadingDialog() {
        showLoading()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun initData() {

        findViewById<TitleBarLayout>(R.id.customTitleBar).leftIconView.setOnClickListener(this)
        findViewById<TitleBarLayout>(R.id.customTitleBar).rightIconExtView.setOnClickListener(this)
        findViewById<TitleBarLayout>(R.id.customTitleBar).rightTitleView.setOnClickListener(this)
        findViewById<TextView>(R.id.tvFileOperation).setOnClickListener(this)

        findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            presenter?.loadFolderList(calculatePage(1))
        }

        findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener {
            // Load-more derives the next page from how many items the adapter already holds (see
            // calculatePage).
            presenter?.loadFolderList(calculatePage(-1))
        }

        folderAdapter.setOnItemClickListener(object : FolderAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

                // The clicked folder becomes the current parent; a null id falls back to the root
                // "0".
                currentParentId = folderAdapter.getDataArrayList()[position].id ?: "0"

                // The level being left is copied before the adapter data is replaced, because
                // navigateUp restores exactly this list.
                folderStack.clear()
                folderStack.addAll(folderAdapter.getDataArrayList())

                // Must run before setData, since showItemPosition reads the clicked folder from
                // the adapter by position.
                showItemPosition(position)

                currentPosition = position
                val childList = folderAdapter.getDataArrayList()[position].childList
                // The grid now shows the clicked folder's children; an empty childList leaves an
                // empty grid but still makes the folder the destination.
                folderAdapter.setData(childList, true)
                folderAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun navigateUp() {
        // Worked case with root A and its child B: clicking A then B leaves currentParentId=B.id
        // and folderStack=A's children. One step up shows A's children, sets currentParentId=A.id,
        // looks up A's parentId ("0") in allFolders and refills folderStack with every folder
        // whose parentId is "0", i.e. the roots. At the root the activity simply finishes.
        if ("0" != currentParentId) {
            // 返回到父级文件夹
            folderAdapter.setData(folderStack, true)
            // folderStack is non-empty here, because an item click always copies a level that
            // contains the clicked folder.
            currentParentId = folderStack[0].parentId

            if (currentParentId != null && "0" != currentParentId) {
                updatePositionText()
                var parentId: String? = null
                // The loop keeps the last match; if none matches, parentId stays null and
                // folderStack collects the folders whose parentId is null.
                for (item in allFolders) {
                    if (item.id == currentParentId) {
                        parentId = item.parentId
                    }
                }

                folderStack.clear()
                for (item in allFolders) {
                    if (parentId == item.parentId) {
                        folderStack.add(item)
                    }
                }
            } else {
                // A null parent is normalised to "0" so later checks and requests treat it as the
                // root.
                currentParentId = "0"
                updatePositionText()
            }
        } else {
            finish()
        }
    }

    /**
     * 更新tv_move_copy_position显示文字
     */
    private fun updatePositionText() {
        // At the root, the text before the first separator is kept and the private-space label is
        // appended after a separator; deeper down, the text is just cut at the first separator.
        // Text without a separator is rebuilt by resetPositionText.
        if ("0" == currentParentId) {
            val message = findViewById<TextView>(R.id.tvMoveCopyPosition).text.toString()
            Logger.log("message: " + message)
            //tv_move_copy_position显示有/
            if (message.contains(getString(R.string.text_operation_separator))) {
                val index = message.indexOf(getString(R.string.text_operation_separator))
                val display = message.substring(0, index)

                val result = StringBuilder().apply {
                    append(display)
                    append(getString(R.string.text_operation_separator))
                    append(getString(R.string.text_move_choose_my_private_space))
                }.toString()

                Logger.log(result)
                findViewById<TextView>(R.id.tvMoveCopyPosition).text = result
            } else {
                //tv_move_copy_position显示无/
                //用于显示默认文件夹文字，(移动到文件/xxxxxxx)
                resetPositionText()
            }
        } else {
            val message = findViewById<TextView>(R.id.tvMoveCopyPosition).text.toString()
            if (message.contains(getString(R.string.text_operation_separator))) {
                val index = message.indexOf(getString(R.string.text_operation_separator))
                val display = message.substring(0, index)
                findViewById<TextView>(R.id.tvMoveCopyPosition).text = display
            } else {
                resetPositionText()
            }
        }
    }

    public fun showItemPosition(position: Int) {

        // 获取点击的文件夹
        val selectedFolder = folderAdapter.getDataArrayList()[position]

        // 更新操作类型
        val operation = if ("copy" == operationType) {
            getString(R.string.text_copy)
        } else {
            getString(R.string.text_move)
        }

        // 构建位置路径
        if (selectedFolder.parentId == null || "0" == selectedFolder.parentId) {
            val text = findViewById<TextView>(R.id.tvMoveCopyPosition)
            text.text = getString(
                R.string.text_copy_move_position,
                operation,
                selectedFolder.fileName
            )

            return
        } else {

            var path = selectedFolder.path

            // A null path leaves the position text as it was.
            if (selectedFolder.path != null) {
                // Every occurrence of the path separator string is removed literally. The
                // single-separator resource is then used as a regular expression, so any regex
                // characters in it act as pattern syntax.
                path = path?.replace(getString(R.string.text_folder_path_separator), "")

                path = path?.replace(
                    Regex(getString(R.string.text_folder_path_single_separator)),
                    getString(R.string.text_operation_separator)
                )

                findViewById<TextView>(R.id.tvMoveCopyPosition).text = getString(
                    R.string.text_copy_move_position,
                    operation,
                    path
                )
            }
        }
    }

    private fun calculatePage(direction: Int): Int {
        // Direction 1 always means page 1. Any other value assumes pages of 10 and asks for the
        // page after the items shown, for example 25 items give 25/10+1 = 3, and 20 items also
        // give 3.
        val currentPageIndex = if (direction == 1) 1 else (folderAdapter.itemCount / 10) + 1
        return currentPageIndex
    }

    override fun getFolderListSuccess(list: List<FolderBean>?, isRefresh: Boolean) {

        // After a refresh reply, both pull-to-refresh and load-more are switched off; the root
        // list is not paged further from here.
        if (isRefresh) {
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh(0)
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableRefresh(false)
        } else {
            findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore(0)
        }

        list?.apply {
            //分类放入
            allFolders.clear()
            allFolders.addAll(list);

            //构造关系
            buildFolderTree(list)

            // Receives the pruned list, so only root folders reach the adapter.
            showRootFolders(list)
        }
    }

    private fun showRootFolders(list: List<FolderBean>?) {

        list?.let {
            rootFolders.clear()
            rootFolders.addAll(list)
            //显示rootFolder
            if (rootFolders.size > 0) {
                folderAdapter.setData(rootFolders, true)

                if ("copy" == operationType) {
                    findViewById<TextView>(R.id.tvFileOperation).text = getString(R.string.text_copy)
                } else {
                    findViewById<TextView>(R.id.tvFileOperation).text = getString(R.string.text_move)
                }
                val tv = findViewById<TextView>(R.id.tvMoveCopyPosition)
                tv.visibility = View.VISIBLE

                resetPositionText()
            } else {
                val tv = findViewById<TextView>(R.id.tvMoveCopyPosition)
                tv.visibility = View.GONE
                // For an empty result, the empty view's button is hidden, the no-folder text is
                // shown and the operation button reads the private-space label.
                findViewById<IEmptyRecyclerView>(R.id.rvFolderShow).findViewById<CustomTextView>(R.id.empty_btn).visibility = View.GONE
                findViewById<IEmptyRecyclerView>(R.id.rvFolderShow).setEmptyText(R.string.text_catalog_no_folder)

                findViewById<TextView>(R.id.tvFileOperation).text = getString(R.string.text_move_choose_my_private_space)
                folderAdapter.notifyDataSetChanged()
            }
            // 判断是否有更多数据
            if (list.size < 10) {
                findViewById<CustomSmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
            }
        }
    }

    private fun resetPositionText() {
        val operation = if ("copy" == operationType) {
            getString(R.string.text_copy)
        } else {
            getString(R.string.text_move)
        }
        findViewById<TextView>(R.id.tvMoveCopyPosition).text = getString(
            R.string.text_copy_move_position,
            operation,
            getString(R.string.text_move_choose_my_private_space)
        )
    }

    /**
     * Compares every pair of folders (n² steps). Each folder whose parentId equals another
     * folder's id is appended to that folder's childList, so the same beans form the tree.
     * childList is only appended to, never cleared here.
     */
    private fun buildFolderTree(list: List<FolderBean>) {

        // 将所有文件夹构造成树形结构
        for (folder in list) {
            // 找到父级文件夹并将当前文件夹添加到父级的子节点列表中
            for (potentialParent in list) {
                if (folder.parentId == potentialParent.id) {
                    potentialParent.childList.add(folder)
                }
            }
        }

        // 移除不是根文件夹的文件夹，获取到根目录文件夹
        (list.iterator() as MutableIterator<FolderBean>).let {
            while (it.hasNext()) {
                val folder = it.next()
                if (folder.parentId != null && "0" != folder.parentId) {
                    it.remove()
                }
            }
        }
        Logger.log("\n" + JsonUtils.toJson4(list))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.custom_title_bar_left_icon -> {
                navigateUp()
            }
            R.id.custom_title_bar_right_ext_icon -> {
                // The new folder is created under the level currently shown, or under the root
                // when none has been entered.
                var mDialog = RenameDialog(this)
                mDialog.setMessage(getString(R.string.text_create_folder))
                mDialog.setHint(getString(R.string.text_create_folder))
                mDialog.initPopup()
                mDialog.setOnButtonClickListener(object : RenameDialog.OnConfirmListener {
                    override fun onConfirm(newName: String) {
                        // An empty name is rejected before the file-name check; only names passing
                        // both checks reach the presenter.
                        if (AppUtils.isNotEmpty(newName)) {
                            if (FileUtils.isValidFileName(newName)) {
                                presenter?.createFolder2(newName, currentParentId ?: "0")
                            } else {
                                showToastRes(R.string.text_folder_type_not_right)
                            }
                        } else {
                            showToastRes(R.string.folder_name_not_empty)
                        }
                    }
                })
            }
            R.id.custom_title_bar_right_title -> {
                finish();
            }
            R.id.tvFileOperation -> {
                // Starts the move or copy into the level currently shown.
                executeOperation(currentParentId ?: "0")
                Logger.log("destFolderIdParent " + currentParentId)
            }
        }
    }

    /**
     * First request of the operation; its reply arrives in moveCancelSuccess, copyCancelSuccess or
     * the matching error callback. An operationType other than "move" or "copy" sends nothing.
     */
    private fun executeOperation(destFolderId: String) {
        if ("move" == operationType) {
            presenter?.cancelFileMove(folderId, destFolderId)
        } else if ("copy" == operationType) {
            presenter?.cancelFileCopy(folderId, destFolderId)
        }
    }

    /**
     * Run by the conflict popup's second action; its reply arrives in moveEnSureSuccess or
     * copyEnSureSuccess.
     */
    private fun executeOperationAlt(destFolderId: String) {
        if ("move" == operationType) {
            presenter?.ensureFileMove(folderId, destFolderId)
        } else if ("copy" == operationType) {
            presenter?.ensureFileCopy(folderId, destFolderId)
        }
    }

    /**
     * Run by the conflict popup's first action; its reply arrives in skipSuccess or skipFailed.
     */
    private fun executeOperationRetry(destFolderId: String) {
        if ("move" == operationType) {
            presenter?.skipFileMove(folderId, destFolderId)
        } else if ("copy" == operationType) {
            presenter?.skipFileCopy(folderId, destFolderId)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed and walks up one level instead of closing, until the root
            // is reached.
            navigateUp()
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //确认操作成功
    private fun onMoveSuccess() {
        showToastRes(R.string.text_move_success)
        // Posts a message and closes the activity; the posted value is 2000 here and 20000 after a
        // copy.
        postMessage(2000)
        finish()
    }

    private fun onCopySuccess() {
        showToastRes(R.string.text_copy_success)
        postMessage(20000)
        finish()
    }

    override fun moveCancelSuccess(fileStr: List<String>?) {
        // A non-empty list names conflicting files. Each name is URL-decoded as UTF-8, which
        // throws IllegalArgumentException on a malformed escape, and the popup asks the user to
        // skip or ensure. A null or empty list means the move is already done.
        if (fileStr != null && fileStr.isNotEmpty()) {
            val strList = mutableListOf<String>()
            for (item in fileStr) {
                strList.add(URLDecoder.decode(item, "utf-8"))
            }
            FileRecheckingPopu(this, strList, { executeOperationRetry(currentParentId ?: "0") }, { executeOperationAlt(currentParentId ?: "0") })
        } else {
            onMoveSuccess()
        }
    }

    override fun moveCancelError(msg: String?, code: Int?) {
        // Codes 5021 and 5022 get their own messages and anything else gets the generic one; the
        // server's msg is not shown here, unlike in copyCancelError.
        when (code) {
            5021 -> {
                val tip = getString(R.string.text_move_file_already_target_folder)
                val cancel = getString(R.string.cancel)
                val ok = getString(R.string.ok);
                showConfirmDialog(null, tip, cancel, ok)
            }
            5022 -> {
                val tip = getString(R.string.text_dest_folder_move_file_position_conflict)
                val cancel = getString(R.string.cancel)
                val ok = getString(R.string.ok);
                showConfirmDialog(null, tip, cancel, ok)
            }
            else -> {
                val tip = getString(R.string.text_move_error)
                val cancel = getString(R.string.cancel)
                val ok = getString(R.string.ok);
                showConfirmDialog(null, tip, cancel, ok)
            }
        }
    }

    private fun showConfirmDialog(title: String?, message: String?, cancel: String?, ok: String?) {
        // Both handlers are empty, so the dialog only informs the user and the activity stays on
        // the same level.
        CommonDialog().show(this, title, message, cancel, ok,
            object : CommonDialog.OnButtonClickListener {
                override fun onNegativeClick() {

                }

                override fun onPositiveClick() {

                }
            })
    }

    override fun moveEnSureSuccess() {
        onMoveSuccess()
    }

    override fun skipSuccess() {
        // The same 2000 value is posted whether a move or a copy was skipped, then the activity
        // closes.
        postMessage(2000)
        finish()
    }

    override fun skipFailed(msg: String?, code: Int?) {
        // Shows the server message and closes the activity without retrying.
        showToast(msg)
        finish()
    }


    override fun copyEnSureSuccess() {
        onCopySuccess()
    }

    override fun copyCancelSuccess(fileStr: List<String>?) {
        if (fileStr != null && fileStr.isNotEmpty()) {
            val strList = mutableListOf<String>()
            for (item in fileStr) {
                strList.add(URLDecoder.decode(item, "utf-8"))
            }
            FileRecheckingPopu(this, strList, { executeOperationRetry(currentParentId ?: "0") }, { executeOperationAlt(currentParentId ?: "0") })
        } else {
            onCopySuccess()
        }
    }

    override fun copyCancelError(msg: String?, code: Int?) {
        // The server message is preferred; the generic copy error is shown only when it is null.
        val tip = msg ?: getString(R.string.text_copy_error)
        val cancel = getString(R.string.cancel)
        val ok = getString(R.string.ok);
        showConfirmDialog(null, tip, cancel, ok)
    }

    override fun createFolderSuccess(fileId: String?) {
        showToast(getString(R.string.text_create_folder_success))
        // After creating a folder, browsing resets to the root and page 1 is reloaded, so the user
        // leaves the level they were in.
        currentParentId = "0"
        folderStack.clear()
        presenter?.loadFolderList(calculatePage(1))
    }
}
