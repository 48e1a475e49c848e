/*
 * Base for dialog fragments that show a subclass layout as a full-width sheet at the bottom of the
 * screen, with a transparent background and its own animation. The view is inflated in
 * onCreateView, handed to setupView once the host activity is created, and sized in onStart when
 * the dialog window is ready.
 */
package com.base.library.widget

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AppCompatDialogFragment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.base.library.R

/**
 * 从底部弹出的专场
 */
abstract class BaseBottomDialog : AppCompatDialogFragment() {

    private lateinit var rootView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // Inflated with no parent, so the root's layout params are not applied; the window sizing
        // in onStart decides width and height.
        rootView = inflater.inflate(getLayoutId(), null)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog)

        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
        }

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupView(rootView)
    }

    override fun onStart() {
        super.onStart()

        dialog.window?.apply {
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * 获取显示的布局Id
     */
    abstract fun getLayoutId(): Int

    abstract fun setupView(root: View)
}
