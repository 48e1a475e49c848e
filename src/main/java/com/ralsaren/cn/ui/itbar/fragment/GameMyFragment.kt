/*
 * Shows the signed-in user's profile summary (avatar, nickname, balance, ticket count and a VIP
 * badge) and opens the recharge, order record, charge rule and help screens. initView asks the
 * presenter for user info, and getDataSuccess writes the result into the views. Certain app-wide
 * messages trigger the same request again, so the figures refresh after other screens change them.
 * The VIP badge does not come from the server model but from a config value stored on the device
 * and keyed by user id.
 */
package com.ralsaren.cn.ui.itbar.fragment

import com.ralsaren.cn.ui.itbar.view.GameMyView
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.ImageView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.GameMyModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.ui.itbar.ChargeRuleActivity
import com.ralsaren.cn.ui.itbar.HelpQuestionActivity
import com.ralsaren.cn.ui.itbar.ItBarOrderRecordActivity
import com.ralsaren.cn.ui.itbar.presenter.GameMyPresenter
import com.ralsaren.cn.ui.itbar.view.IGameMyView
import com.ralsaren.cn.ui.user.RechargeActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.makeramen.roundedimageview.RoundedImageView

class GameMyFragment : AppBaseFragment<GameMyView, BasePresenter<*>>(), View.OnClickListener, IGameMyView {

    /**
     * initView and onMessageEvent cast presenter back to GameMyPresenter, so this must keep
     * returning that type.
     */
    override fun createPresenter(): BasePresenter<*> = newPresenter()

    /**
     * User info is requested once here; later refreshes come only through onMessageEvent.
     */
    override fun initView() {
        (presenter as GameMyPresenter).loadUserInfo()
    }

    override fun initListeners() {
        // This fragment becomes the click listener for each listed view, and onClick then routes
        // by view id.
        setOnClickListeners(
                this,
                view!!.findViewById<View>(R.id.vTicket),
                view!!.findViewById<View>(R.id.rechargeView),
                view!!.findViewById<View>(R.id.consumeRecordView),
                view!!.findViewById<View>(R.id.chargeRuleView),
                view!!.findViewById<View>(R.id.helpView)
        )
    }

    /**
     * 获取Presenter
     */
    protected fun newPresenter(): GameMyPresenter = GameMyPresenter()

    override fun createViewInterface(): IBaseView = this
    override fun showErrorInfo(msg: String?, code: Int) = showToast(msg)
    override fun showLoadingDialog() = showLoading()
    override fun hideLoadDialog() = hideLoading()

    override fun onClick(v: View?) {
        // A null view or an id with no branch falls through with no action.
        when (v?.id) {
            R.id.rechargeView ->        //充值
                startActivity(Intent(context, RechargeActivity::class.java))
            R.id.consumeRecordView ->    //消费记录
                startActivity(Intent(context, ItBarOrderRecordActivity::class.java))
            R.id.chargeRuleView ->
                startActivity(Intent(context, ChargeRuleActivity::class.java))
            R.id.helpView ->
                startActivity(Intent(context, HelpQuestionActivity::class.java))
        }
    }

    override fun getDataSuccess(model: GameMyModel) {
        loadImage(view!!.findViewById<RoundedImageView>(R.id.ivHead), model.imgUrl, R.mipmap.icon_head_pic)
        view!!.findViewById<CustomTextView>(R.id.tvName).text = model.nickname
        // Balance and ticket count go through format string resources, so their wording and layout
        // are set there rather than in code.
        view!!.findViewById<CustomTextView>(R.id.tvSurplusMoney).text = getString(R.string.x_dou, model.balance)
        view!!.findViewById<CustomTextView>(R.id.tvTicket).text = getString(R.string.ticket_num_format, model.ticketNum)
        val userId = AppUtils.getUserId()
        // The key is the user id plus "_user_vip"; for example, user 42 reads "42_user_vip". A
        // missing entry yields 0, which hides the badge.
        val localVip = CommonConfigBiz.getInstance().getIntCommonConfig(userId + "_user_vip", 0)
        // Only the value 1 shows the badge; every other value, including 0, removes it from the
        // layout with GONE.
        if (localVip == 1) {
            view!!.findViewById<ImageView>(R.id.ivUserHeaderVip).visibility = View.VISIBLE
        } else {
            view!!.findViewById<ImageView>(R.id.ivUserHeaderVip).visibility = View.GONE
        }
    }

    override fun onMessageEvent(event: Message?) {
        // Any of the four listed codes reloads user info through the presenter, while other codes
        // and a null event are ignored.
        when(event?.what) {
            12131, 13110,
            131161, 1008 ->
                (presenter as GameMyPresenter).loadUserInfo()
        }
    }

    override fun getFragmentType(): Byte = 1
}
