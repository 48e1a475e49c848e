/*
 * Shows a divided list of LiftBanModel members for one space and type, loads it through
 * SpeechStatePresenter, and opens LiftBanActivity for one member or for the whole list. initView
 * reads the arguments, builds the adapter and starts the load. The presenter then reports back
 * through getDataSuccess or showErrorInfo, because this fragment is also its view interface. When
 * LiftBanActivity returns OK, the host SpeechStateActivity is asked to refresh its fragments.
 */
package com.ralsaren.cn.ui.chat.fragment

import com.ralsaren.cn.ui.chat.view.SpeechStateView
import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.launchActivityForResult
import com.ralsaren.cn.ui.chat.LiftBanActivity
import com.ralsaren.cn.ui.chat.SpeechStateActivity
import com.ralsaren.cn.ui.chat.presenter.SpeechStatePresenter
import com.ralsaren.cn.ui.chat.adapter.SpeechStateAdapter
import com.ralsaren.cn.ui.chat.view.ISpeechStateView
import com.ralsaren.cn.widget.RecycleViewDivider

import kotlinx.android.synthetic.main.fragment_speech_state.*

class SpeechStateFragment : AppBaseFragment<SpeechStateView, BasePresenter<*>>() ,ISpeechStateView
{
    // Assigned only inside initView when a context exists. initListeners reads it, so it must run
    // after that assignment.
    private lateinit  var adapter:SpeechStateAdapter
    private var spaceId:String? =null
    // Filled from the arguments in initView, falling back to 1 when the arguments or the key are
    // missing. It goes to both the presenter and LiftBanActivity.
    private var type:Int =1

    override fun createPresenter(): BasePresenter<*> =
        presenter()

    override fun initView() {
        this.type = this.arguments?.getInt("type", 1) ?: 1
        this.spaceId = this.arguments?.getString("space_id")
        context?.let {
            this.adapter = SpeechStateAdapter()
            this.speech_state_recycler.layoutManager = LinearLayoutManager(context)
            var color = ContextCompat.getColor(it, R.color.color_dd)
            // The pixel value is truncated by toInt, so a result of 2.75 gives a 2 px divider.
            var px = dipToPx(it, 1F).toInt()
            this.speech_state_recycler.addRecyclerItemDecoration(
                RecycleViewDivider(
                0,color,px,0,0
            ))
            this.speech_state_recycler.adapter = this.adapter
            // The first load runs only here, after the adapter is attached, so the results always
            // have an adapter to fill.
            this.fetchList()
        }

    }

    protected fun presenter(): SpeechStatePresenter {
        return SpeechStatePresenter()
    }

    override fun createViewInterface(): IBaseView
    {
        return this
    }
    override fun initListeners() {
        // A tapped item opens LiftBanActivity with request code 1, its user_id and a one-element
        // list. The all-check button instead sends the adapter's whole list and no user_id.
        this.adapter.listener = { item, pos ->
            var list = arrayListOf<LiftBanModel>()
            list.add(item)
            launchActivityForResult<LiftBanActivity>(1,
                "space_id" to this.spaceId,
                "user_id" to item.userId,
                "type" to this.type,
                "content" to list
            )
        }
        this.all_check_tv.setOnClickListener {
                launchActivityForResult<LiftBanActivity>(1,
                "space_id" to this.spaceId,
                "type" to this.type,
                "content" to this.adapter.getDataList()
            )
        }
    }

    override fun getDataSuccess(models: MutableList<LiftBanModel>) {
        this.speech_state_recycler.setIsServeError(false)
        this.adapter.setDataList(models, true)
        // The all-check button is hidden while the loaded list is empty, so it never launches with
        // no members.
        this.all_check_tv.setVisibility(if (models.isEmpty()) View.GONE else View.VISIBLE)
    }

    override fun showErrorInfo(msg: String?, code: Int) {
        this.showToast(msg)
        // Codes -9988 to -9985 only show the toast. Any other code also puts the list into its
        // server-error state, which the next getDataSuccess clears.
        when (code) {
            -9988, -9987, -9986, -9985 -> {
            }

            else -> this.speech_state_recycler.setIsServeError(true)
        }
    }

    override fun showLoadingDialog() {
        this.showLoading()
    }

    override fun hideLoadDialog() {
        this.hideLoading()
    }

    // A null spaceId is sent as an empty string. The cast assumes mPresenter holds the
    // SpeechStatePresenter made by createPresenter and throws otherwise.
    fun fetchList() {
        (this.mPresenter as SpeechStatePresenter).loadSilentMembers(this.spaceId ?: "", this.type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 covers both launches from initListeners. The refresh happens only when
        // the host activity is a SpeechStateActivity.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getActivity()?.let {
                if (it is SpeechStateActivity) {
                    it.refreshFragments()
                }
            }
        }
    }

    companion object
}
