/*
 * Reads the space id, creator flag, open type and permissions from this fragment's arguments. It
 * then builds three NewSpaceDetailChatShareFragment pages and shows them in a pager linked to the
 * tab strip. Each page gets a copy of those arguments with its own "type" of 1, 2 or 3. The cancel
 * and delete buttons act on the current page, found by indexing fragmentList with the pager
 * position, so list order must match tab order. The page fields are assigned only inside initData,
 * so the public refresh, rename, dispatch and button-handler paths throw
 * UninitializedPropertyAccessException if they run before it.
 */
package com.ralsaren.cn.ui.space.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.NoteInfo
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.ui.space.view.ChatShareView
import kotlinx.android.synthetic.main.fragment_chat_share_view_pager.*

import java.io.Serializable

/**
 * Function   : 聊天分享 tab：全部、应用、文档
 */
class ChatShareViewPagerFragment: AppBaseFragment<ChatShareView, BasePresenter<*>>() {
    /**
     * Holds the pages in tab order: index 0 is the all page, 1 is applications and 2 is documents;
     * the adapter and both click handlers index it by pager position.
     */
    private lateinit var fragmentList: MutableList<Fragment>

    private var spaceId:String = ""
    private var isCreator = false
    private var openType: Int = 0
    /**
     * Stays null when the argument is absent, and the null is passed on to each page as it is.
     */
    private var permissions: Serializable? = null

    private lateinit var allNewSpaceDetailChatFragment: NewSpaceDetailChatShareFragment
    private lateinit var applicationsNewSpaceDetailChatFragment: NewSpaceDetailChatShareFragment
    private lateinit var documentsNewSpaceDetailChatFragment: NewSpaceDetailChatShareFragment

    override fun initData() {
        val bundle = arguments
        // A missing bundle or missing key gives an empty string, false or 0 here.
        spaceId = bundle?.getString("space_id","")?:""
        isCreator = bundle?.getBoolean("params_is_creator",false)?:false
        openType = bundle?.getInt("translateopentype",0)?:0
        permissions = bundle?.getSerializable("params_permissions")
        setupFragments()
    }

    /**
     * Gives each page its own Bundle, so the per-page put calls below write there and not into
     * this fragment's arguments or another page's bundle.
     */
    private fun copyArguments(): Bundle {
        val bundle = Bundle()
        arguments?.let {
            bundle.putAll( it)
        }
        return bundle
    }

    private fun setupFragments() {
        var tabTitles: Array<String?> = arrayOf(
            this.getString(R.string.chat_share_all),
            this.getString(R.string.chat_share_applications),
            this.getString(R.string.chat_share_documents)
        )
        // The three pages get the same values and differ only in "type": 1 for all, 2 for
        // applications, 3 for documents.
        fragmentList = ArrayList<Fragment>().apply {
            allNewSpaceDetailChatFragment = NewSpaceDetailChatShareFragment()
            allNewSpaceDetailChatFragment.arguments = copyArguments()
            allNewSpaceDetailChatFragment.arguments?.apply {
                putInt("type", 1)
                putString("space_id", spaceId)
                putBoolean("params_is_creator", isCreator)
                putInt("translateopentype", openType)
                putSerializable("params_permissions", permissions)
            }
            add(allNewSpaceDetailChatFragment)

            applicationsNewSpaceDetailChatFragment = NewSpaceDetailChatShareFragment()
            applicationsNewSpaceDetailChatFragment.arguments = copyArguments()
            applicationsNewSpaceDetailChatFragment.arguments?.apply {
                putInt("type", 2)
                putString("space_id", spaceId)
                putBoolean("params_is_creator", isCreator)
                putInt("translateopentype", openType)
                putSerializable("params_permissions", permissions)
            }
            add(applicationsNewSpaceDetailChatFragment)

            documentsNewSpaceDetailChatFragment = NewSpaceDetailChatShareFragment()
            documentsNewSpaceDetailChatFragment.arguments = copyArguments()
            // Unlike the first two pages, this one gets no explicit "translateopentype", so it
            // keeps whatever value came in the copied arguments, if any.
            documentsNewSpaceDetailChatFragment.arguments?.apply {
                putInt("type", 3)
                putString("space_id", spaceId)
                putBoolean("params_is_creator", isCreator)
                putSerializable("params_permissions", permissions)
            }
            add(documentsNewSpaceDetailChatFragment)
        }

        // With three pages, a limit of 2 keeps every page alive from any position; for example,
        // from page 0 both pages 1 and 2 stay alive.
        view_pager.offscreenPageLimit = 2
        // The pager starts unlocked, and setEditMode(true) later locks it.
        view_pager.setLocked(false)

        // Uses the child manager because the pages are nested inside this fragment.
        val shareViewPageFragmentAdapter = ShareViewPageFragmentAdapter(childFragmentManager);

        view_pager.adapter = shareViewPageFragmentAdapter
        tab_layout.setViewPager(view_pager, tabTitles)

        // Redraws the tab strip on a later message-loop turn, after setViewPager has applied the
        // titles.
        tab_layout.post { tab_layout.invalidate() }

        bindActions()
    }

    private fun bindActions(){
        // Leaves edit mode and clears the selection state of the current page only; the other
        // pages keep theirs.
        tv_delete_cancel.setOnClickListener {
            setEditMode(false)
            val fragment = fragmentList[view_pager.currentItem]
            if (fragment is NewSpaceDetailChatShareFragment) {
                fragment.setSelectMode(false)
                fragment.clearSelectedList()
                fragment.clearSelectedIds()
            }
        }
        // An empty selection shows a toast instead of opening the confirm dialog.
        tv_delete_operate.setOnClickListener {
            val fragment = fragmentList[view_pager.currentItem]
            if (fragment is NewSpaceDetailChatShareFragment) {
                if (fragment.getSelectedList().isNotEmpty()) {
                    confirmDelete(fragment)
                }else{
                    showToast(getString(R.string.no_select_delete))
                }
            }
        }
    }

    /**
     * Uses context!!, so it throws if the fragment is not attached when the dialog is built.
     */
    private fun confirmDelete(item: NewSpaceDetailChatShareFragment){
        CommonDialog().show(
            context!!,
            null,
            this.getString(R.string.are_you_sure_delete_share),
            context!!.getString(R.string.cancel),
            context!!.getString(R.string.confirm_deletion), object : CommonDialog.OnButtonClickListener {
                override fun onNegativeClick() {

                }

                override fun onPositiveClick() {
                    // Passes the pager position as read when the confirm button is pressed.
                    item.deleteSelectedShares(view_pager.currentItem)
                }
            }, 0, 0
        )
    }

    /**
     * Reads fragmentList directly, so getItem returns the prebuilt page for a position rather than
     * creating a new one.
     */
    inner class ShareViewPageFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initView() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Types 1 and 3 both finish refreshing the all and documents pages, type 2 finishes the all
     * and applications pages, and any other value does nothing; for example, reloadByType(2)
     * leaves documents untouched.
     */
    fun reloadByType(type: Int){
        when(type){
            1 -> {
                allNewSpaceDetailChatFragment.finishRefresh()
                documentsNewSpaceDetailChatFragment.finishRefresh()
            }
            2 -> {
                allNewSpaceDetailChatFragment.finishRefresh()
                applicationsNewSpaceDetailChatFragment.finishRefresh()
            }
            3 -> {
                allNewSpaceDetailChatFragment.finishRefresh()
                documentsNewSpaceDetailChatFragment.finishRefresh()
            }
        }
    }

    /**
     * Uses the same type-to-page mapping as reloadByType: for example, type 3 renames the item on
     * the all and documents pages, and an unknown type changes nothing.
     */
    fun filterByKeyword(type: Int, name: String?, item: NoteInfo?){
        when(type){
            1 -> {
                allNewSpaceDetailChatFragment.updateItemName(name, item)
                documentsNewSpaceDetailChatFragment.updateItemName(name, item)
            }
            2 -> {
                allNewSpaceDetailChatFragment.updateItemName(name, item)
                applicationsNewSpaceDetailChatFragment.updateItemName(name, item)
            }
            3 -> {
                allNewSpaceDetailChatFragment.updateItemName(name, item)
                documentsNewSpaceDetailChatFragment.updateItemName(name, item)
            }
        }
    }

    /**
     * Selecting tab 0 finishes refreshing the other two pages, and tab 1 or 2 finishes only the
     * all page; other positions do nothing.
     */
    fun reloadOnPageSelect(position: Int) {
        when (position) {
            0 -> {
                applicationsNewSpaceDetailChatFragment.finishRefresh()
                documentsNewSpaceDetailChatFragment.finishRefresh()
            }
            1 -> allNewSpaceDetailChatFragment.finishRefresh()
            2 -> allNewSpaceDetailChatFragment.finishRefresh()
        }
    }

    /**
     * In edit mode the tabs are hidden, the group view is shown, and the pager is locked, so the
     * page that the delete handlers read stays the same while items are selected.
     */
    fun setEditMode(mode: Boolean){
        if(mode){
            tab_layout.visibility = View.GONE
            group.visibility = View.VISIBLE
            view_pager.setLocked(true)
        }else{
            tab_layout.visibility = View.VISIBLE
            group.visibility = View.GONE
            view_pager.setLocked(false)
        }
    }

    /**
     * Forwards the open type to every page in the list, in tab order.
     */
    fun dispatchTypeToFragments(type: Int) {
        fragmentList.forEach { fragment ->
            if (fragment is NewSpaceDetailChatShareFragment) {
                fragment.setTranslateOpenType(type)
            }
        }
    }
}
