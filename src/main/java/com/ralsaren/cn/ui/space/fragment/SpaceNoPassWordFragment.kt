/*
 * Shows a themed share button, voice icon and record-voice text view, and sends share taps to the
 * hosting detail activity. It reads a theme id from its arguments in initData and then restyles
 * the views in applyTheme, so the views must already exist when initData runs. No presenter or
 * view interface is created. The click path in initListeners drops repeated taps by keeping a
 * last-click time on the view itself.
 */
package com.ralsaren.cn.ui.space.fragment

import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import android.support.v4.content.ContextCompat
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.extend.getLastClickTime
import com.ralsaren.cn.extend.setLastClickTime
import com.ralsaren.cn.ui.space.NewSpaceDetailActivity
import com.ralsaren.cn.ui.space.view.SpaceNoPwdView
import kotlinx.android.synthetic.main.fragment_space_no_pass_word.*

class SpaceNoPassWordFragment : AppBaseFragment<SpaceNoPwdView, BasePresenter<*>>() {

    // Theme key read only in initData and used only by applyTheme. Being lateinit, it stays unset
    // if arguments is null, so applyTheme would throw when it reads it.
    private lateinit var spaceThemeId:String

    // Returning null means this fragment runs without a presenter.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    // No view interface is supplied, matching the null presenter.
    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun initData() {
        arguments?.run {
            // A missing "id" falls back to "0", which matches no case in applyTheme and so gets
            // the default styling.
            spaceThemeId = getString("id")?:"0"
        }

        applyTheme()
    }

    private fun applyTheme() {
        // Every branch sets the same three views: the record background, the share image and the
        // voice icon. Ids "1" to "5" each pick their own resources, and any other value, such as
        // "0", uses the default set. Text colour is color_66 for "1", "4" and the default, and
        // color_9B9BA3 for "2", "3" and "5".
        when (spaceThemeId) {
            "1" -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_record_bg)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share_theme_genesis)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_genesis_gray)
                // With no attached context the colour step is skipped, so the text keeps its
                // layout colour.
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_66
                        )
                    )
                }
            }
            "5" -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_send_bg_theme_new_year_day)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share_theme_new_year_day)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_theme_new_year_day1)
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_9B9BA3
                        )
                    )
                }
            }
            "3" -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_send_bg_theme_genesis_dark2)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share_theme_genesis_dark2)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_theme_genesis_dark3)
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_9B9BA3
                        )
                    )
                }
            }
            "2" -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_send_theme_car_bg)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share_theme_car2)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_theme_car3)
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_9B9BA3
                        )
                    )
                }
            }
            "4" -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_send_bg_theme_chirstmas)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share_theme_christmas)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_theme_christmas2)
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_66
                        )
                    )
                }
            }
            else -> {
                recordVoiceView.setBackgroundResource(R.drawable.space_chat_record_bg)
                chatShareIv.setImageResource(R.mipmap.icon_space_detail_chat_share)
                leftVoiceIv.setImageResource(R.mipmap.ic_voice_gray)
                context?.run {
                    recordVoiceView.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.color_66
                        )
                    )
                }
            }
        }
    }

    // Debounce example: with the last click stored at 1000 ms, a tap at 1300 ms gives 300, which
    // is not over 450, so it is ignored. A tap at 1500 ms gives 500 and passes.
    override fun initListeners() {
        val v: View = chatShareIv
        v.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks within 450 ms, checkable views always pass
            if (currentTimeMillis - v.getLastClickTime() > 450L || v is Checkable) {
                // Stores the new time before acting, so taps in the next 450 ms are dropped even
                // if the share action is still running.
                v.setLastClickTime(currentTimeMillis)
                v as ImageView
                with(activity) {
                    // Only a NewSpaceDetailActivity host reacts. A null or different activity
                    // makes the tap do nothing.
                    if (this != null && this is NewSpaceDetailActivity) {
                        this.showShareFragment(false)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Only the base cleanup runs, and this fragment releases nothing of its own.
        super.onDestroyView()

    }
}
