/*
 * Shows a list of chat-space members to either ban from speaking (type 1, list passed in the
 * intent) or lift a ban for (type 2, list loaded through LiftBanPresenter). Rows can be checked
 * one by one or all at once; the right title button submits every checked row in one request. In
 * unban mode a single row can also be unbanned from its own button. checkModels holds the checked
 * rows and must stay in step with each model's isChecked flag and the adapter data. After any
 * successful unban, finish() returns a result so the caller can refresh.
 */
package com.ralsaren.cn.ui.chat

import com.base.library.main.mvp.view.BaseView
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.bean.LiftBanSubmitBean
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.joinIds
import com.ralsaren.cn.extend.setClickListeners
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.ui.chat.adapter.LiftBanAdapter
import com.ralsaren.cn.ui.chat.presenter.LiftBanPresenter
import com.ralsaren.cn.ui.chat.view.ILiftBanView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.wheelview.builder.OptionsPickerBuilder
import com.ralsaren.cn.wheelview.callback.OnOptionsSelectListener
import kotlinx.android.synthetic.main.activity_lift_ban.*

class LiftBanActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), View.OnClickListener, ILiftBanView {
    // True when the last request came from the right title button (batch), false when it came from
    // one row's unban button; batchUnSilentSuccess uses it to decide what to remove.
    private var isRightTitleClick = false
    // Row whose single unban is in flight, read back in batchUnSilentSuccess.
    private var onLiftBanPosition = -1
    private var type = 1                    //1、禁言 2、解禁
    private var spaceId: String? = null
    private var userId: String? = null
    // The models currently checked; the same objects as in the adapter, so remove and removeAll
    // match them.
    private lateinit var checkModels: MutableList<LiftBanModel>
    private lateinit var paramList: MutableList<LiftBanModel>
    private lateinit var adapter: LiftBanAdapter
    // Set only by batchUnSilentSuccess.
    private var needRefreshOnFinish = false //解禁后是否需要刷新

    // The activity casts presenter to LiftBanPresenter everywhere, which holds only because this
    // returns one.
    override fun createPresenter(): BasePresenter<*> {
        return initWindow()
    }

    override fun initView() {
        setContentView(R.layout.activity_lift_ban)

        type = intent.getIntExtra("type", 1)
        spaceId = intent.getStringExtra("space_id")
        userId = intent.getStringExtra("user_id")
        // Ban mode reads paramList right away, so it needs this extra.
        val tempList = intent.getSerializableExtra("content")
        if (tempList != null) {
            @Suppress("UNCHECKED_CAST")
            paramList = tempList as MutableList<LiftBanModel>
        }

        // Created before either branch so both modes and the presenter callbacks can fill it.
        checkModels = ArrayList()
        adapter = LiftBanAdapter(type, applicationContext)
        speech_state_recycler.layoutManager = LinearLayoutManager(this)
        speech_state_recycler.adapter = adapter
        // Ban mode starts with every passed row in checkModels, so "complete" submits them all
        // unless some are unchecked.
        if (type == 1) {
            //禁言
            custom_title_bar.leftTitleView.setText(R.string.un_lift_ban)
            adjustLayoutForList(paramList)
            //禁言，选中
            custom_title_bar.rightTitleView.visibility = View.VISIBLE
            custom_title_bar.rightTitleView.setText(R.string.complete)
            adapter.setData(paramList, true)
            checkModels.clear()
            checkModels.addAll(paramList)
        } else {
            //解禁
            custom_title_bar.leftTitleView.setText(R.string.lift_ban)
            //请求接口
            (presenter as LiftBanPresenter).loadWillUnSilentUsers(spaceId ?: "", userId ?: "")
        }
    }

    protected fun initWindow(): LiftBanPresenter = LiftBanPresenter()

    override fun createViewInterface(): IBaseView = this

    override fun initData() {
        // Toggles a row only when the list is selectable (two or more rows), keeping checkModels
        // and isChecked in step.
        adapter.itemClickListener = { item, position ->
            if (adapter.selectable) {
                if (item.isChecked) {
                    checkModels.remove(item)
                    item.isChecked = false
                } else {
                    checkModels.add(item)
                    item.isChecked = true
                }
                // The empty payload asks for a partial rebind of just this row.
                adapter.notifyItemChanged(position, "")
                updateCheckAllText()
            }
        }

        // Single-row unban; clearing isRightTitleClick makes the success handler remove only this
        // position.
        adapter.liftBanListener = { model, position ->
            isRightTitleClick = false
            onLiftBanPosition = position
            (presenter as LiftBanPresenter).batchUnSilent2(model.spaceId ?: "", model.userId ?: "")
        }

        // Opens a three-wheel picker that starts at the row's current day, hour and minute and
        // writes the chosen indexes back to the model.
        adapter.timeClickListener = { model, position ->
            val pv = OptionsPickerBuilder(this@LiftBanActivity,
                    OnOptionsSelectListener { options1, options2, options3, _ ->
                        model.day = options1
                        model.hour = options2
                        model.minute = options3
                        adapter.notifyItemChanged(position)
                    })
                    .setCancelable(true)
                    .setTypeFlags(booleanArrayOf(true, true, true))
                    .build<LiftBanModel>()
            pv.setCurrentItems(intArrayOf(model.day, model.hour, model.minute))
            pv.show()
        }

        setClickListeners(all_check_tv, custom_title_bar.leftTitleView, custom_title_bar.leftIconView,
                custom_title_bar.rightTitleView)
    }

    // False for an empty list, so with 0 rows the button still offers "check all".
    private fun isAllChecked(): Boolean {
        return checkModels.size > 0 && checkModels.size == adapter.itemCount
    }

    private fun updateCheckAllText() {
        all_check_tv.text = getString(if (!isAllChecked()) R.string.all_checked else R.string.all_un_checked)
    }

    // Unban mode: every loaded row starts checked, as in ban mode.
    override fun getWillUnSilentUsersSuccess(models: List<LiftBanModel>) {
        speech_state_recycler.setIsServeError(false)
        adjustLayoutForList(models)
        adapter.setData(models, true)
        checkModels.clear()
        checkModels.addAll(models)
    }

    // Any successful unban marks the caller for a refresh.
    override fun batchUnSilentSuccess() {
        needRefreshOnFinish = true
        // Unbanning the only row leaves nothing to show, so the screen closes.
        if (adapter.dataArrayList.size == 1) {
            finish()
        } else {
            if (isRightTitleClick) {
                adapter.dataArrayList.removeAll(checkModels)
                checkModels.clear()
                adapter.notifyDataSetChanged()
            } else {
                // The model is read before removeItem removes it from dataArrayList; the reverse
                // order would remove the wrong entry from checkModels.
                checkModels.remove(adapter.dataArrayList[onLiftBanPosition])
                adapter.removeItem(onLiftBanPosition)
                updateCheckAllText()
            }
            // A batch always closes the screen. A single unban closes it only when no rows remain.
            // For example, a single unban of row 1 of 3 leaves 2 rows, and the layout is
            // recomputed.
            if (adapter.itemCount != 0 && !isRightTitleClick) {
                adjustLayoutForList(adapter.dataArrayList)
            } else {
                finish()
            }
        }
    }

    // Below two rows there is nothing to multi-select, so the check-all bar and complete button
    // are hidden and the list's bottom margin shrinks from 59dp to 10dp.
    private fun adjustLayoutForList(list: List<LiftBanModel>) {
        //更新底部样式和按钮是否展示
        if (list.size < 2) {
            adapter.selectable = false
            all_check_tv.visibility = View.GONE
            var mlp: ConstraintLayout.LayoutParams = speech_state_recycler.layoutParams as ConstraintLayout.LayoutParams
            mlp.bottomMargin = dipToPx(10f).toInt()
            speech_state_recycler.layoutParams = mlp
            custom_title_bar.rightTitleView.visibility = View.GONE
        } else {
            custom_title_bar.rightTitleView.visibility = View.VISIBLE
            adapter.selectable = true
            all_check_tv.visibility = View.VISIBLE
            val mlp: ConstraintLayout.LayoutParams = speech_state_recycler.layoutParams as ConstraintLayout.LayoutParams
            mlp.bottomMargin = dipToPx(59f).toInt()
            speech_state_recycler.layoutParams = mlp
        }
    }

    // Every error shows a toast; only codes outside the four listed also switch the list into its
    // server-error state.
    override fun showErrorInfo(msg: String?, code: Int) {
        showToast(msg)
        when (code) {
            -9988, -9987, -9986, -9985 -> {
            }
            else -> speech_state_recycler.setIsServeError(true)
        }
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.custom_title_bar_left_title, R.id.custom_title_bar_left_icon -> finish()
            // Builds one submit bean per checked row, copying its picked duration and user id.
            R.id.custom_title_bar_right_title -> {  //完成
                if (type == 1) {
                    //禁言
                    if (checkModels.isNotEmpty()) {
                        val submitList = ArrayList<LiftBanSubmitBean>()
                        for (i in 0 until checkModels.size) {
                            val submitBean = LiftBanSubmitBean()
                            submitBean.day = checkModels[i].day
                            submitBean.hour = checkModels[i].hour
                            submitBean.minute = checkModels[i].minute
                            submitBean.userId = checkModels[i].userId

                            submitList.add(submitBean)
                        }
                        (presenter as LiftBanPresenter).batchSilent2(spaceId ?: "", AppUtils.getCurrentUserId(), submitList)
                    } else {
                        showToast(getString(R.string.please_check_ban_person))
                    }
                } else {
                    //解禁
                    if (checkModels.isNotEmpty()) {
                        // Checked user ids joined with commas; null falls back to an empty string.
                        val userIdStr = checkModels.joinIds(",") ?: ""
                        (presenter as LiftBanPresenter).batchUnSilent2(spaceId ?: "", userIdStr)
                    } else {
                        showToast(getString(R.string.please_check_lift_ban_person))
                    }
                }
                // Set even when nothing was checked and only the toast showed.
                isRightTitleClick = true
            }
            // Unchecks everything when all rows are checked. Otherwise it refills checkModels from
            // the adapter data, clearing first so no row is added twice.
            R.id.all_check_tv -> {  //全选/全不选
                if (isAllChecked()) {
                    checkModels.forEach {
                        it.isChecked = false
                    }
                    checkModels.clear()
                } else {
                    checkModels.clear()
                    checkModels.addAll(adapter.dataArrayList)
                    checkModels.forEach {
                        it.isChecked = true
                    }
                }
                adapter.notifyDataSetChanged()
                updateCheckAllText()
            }
        }
    }

    // Sets the result before super.finish(), since a result set afterwards would not reach the
    // caller.
    override fun finish() {
        if (needRefreshOnFinish) {
            setResultWithParams()
        }

        super.finish()
    }
}
