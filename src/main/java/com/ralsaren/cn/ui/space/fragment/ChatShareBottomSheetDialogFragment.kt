/*
 * Bottom sheet dialog fragment that inflates a fixed layout and reads the space id and the creator
 * flag from its arguments. Every time it starts, it sizes the sheet: half expanded, a peek height
 * of half the display and a total height 250 pixels short of the display. It also declares a pager
 * adapter backed by fragmentList.
 */
package com.ralsaren.cn.ui.space.fragment

import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.design.widget.BottomSheetDialogFragment
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.ralsaren.cn.R

class ChatShareBottomSheetDialogFragment : BottomSheetDialogFragment() {
    private val TOP_OFFSET = 20
    private var behavior: BottomSheetBehavior<FrameLayout>? = null
    private var spaceId: String = ""
    private var isCreator: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.BottomSheetDialog)
        setCancelable(true)
    }

    private lateinit var inflaterView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflaterView = inflater.inflate(R.layout.fragment_chatshare_bottom_sheet, container, false)
        return inflaterView
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Missing arguments fall back to an empty id and false.
        spaceId = arguments?.getString("space_id", "") ?: ""
        isCreator = arguments?.getBoolean("params_is_creator", false) ?: false
    }

    /**
     * Runs on every start, so hiding the keyboard and the sheet sizing are reapplied each time the
     * dialog is shown again.
     */
    override fun onStart() {
        super.onStart()
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        val dialog = dialog as BottomSheetDialog
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // design_bottom_sheet is the support library's frame that wraps the content. Both the
        // behavior and the height come from it.
        val frameLayout = dialog.delegate.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        val layoutParams = frameLayout.layoutParams as CoordinatorLayout.LayoutParams
        behavior = BottomSheetBehavior.from(frameLayout)
        behavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        // On a display 1920 pixels high, the peek height is 960 and the sheet height is set to
        // 1670.
        behavior?.peekHeight = getScreenHeight() / 2
        layoutParams.height = getScreenHeight() - 250
        frameLayout.layoutParams = layoutParams
    }

    private fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    /**
     * Serves pages straight from fragmentList. Since that property is lateinit, reading it before
     * it is assigned throws UninitializedPropertyAccessException.
     */
    inner class ShareViewPageFragmentAdapter protected constructor() : FragmentPagerAdapter(
        null
    ) {
        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }
    }

    private lateinit var fragmentList: List<Fragment>
}
