/*
 * Shows the user's bank cards as an overlapping stack, with a footer row that starts binding a new
 * card and a long-press popup for deleting a card or making it the default. initView builds the
 * card adapter, wraps it with the footer, attaches both to the list and asks the presenter to load
 * cards. The presenter answers through getBankCardListSuccess, setDefaultBankSuccess and
 * deleteBankSuccess, which change the adapter's dataArrayList in place and refresh the wrapper.
 * popupWindow is shared between showPopupWindow and the success callbacks, which dismiss it. When
 * the bind screen returns RESULT_OK for request 1, the whole list is reloaded.
 */
package com.ralsaren.cn.ui.user

import com.base.library.main.mvp.view.BaseView
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.HeaderAndFooterWrapper
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.BankModel
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.setOnClickListeners
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.ui.user.adapter.BankCardListAdapter
import com.ralsaren.cn.ui.user.presenter.BankCardPresenter
import com.ralsaren.cn.ui.user.view.IBankCardListView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.ralsaren.cn.widget.base.BasePopup

class BankCardListActivity : AppBaseActivity<BaseView, BankCardPresenter>(), View.OnClickListener, IBankCardListView {

    private lateinit var bankCardListAdapter: BankCardListAdapter
    /**
     * The list view's adapter, holding the cards plus the footer; every refresh is sent here
     * rather than to the inner adapter.
     */
    private lateinit var wrapper: HeaderAndFooterWrapper
    /**
     * The popup from the latest long press, kept so the success callbacks can dismiss it; each
     * long press replaces it.
     */
    private var popupWindow: BasePopup? = null

    override fun createPresenter(): BankCardPresenter {
        return BankCardPresenter()
    }

    override fun initView() {
        setContentView(R.layout.activity_bank_card_list)
        bankCardListAdapter = BankCardListAdapter()
        wrapper = HeaderAndFooterWrapper(bankCardListAdapter)
        val footView = View.inflate(this, R.layout.layout_bank_card_list_footer, null)
        footView.setOnClickListener (object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Any other status, including null, shows a toast and opens the ID upload screen
                // with "type" set to true instead of binding.
                if (TextUtils.equals("2", AppUtils.userAuthenStatus)) {  //"2"--已认证
                    if (!ClickThrottle.isFrequentClick())
                        // Request code 1 matches the check in onActivityResult, so a successful
                        // bind triggers a reload.
                        this@BankCardListActivity.startActivityForResult<NewBindBankCardActivity>(1)
                } else {
                    showToastRes(R.string.text_real_name_authentication)
                    this@BankCardListActivity.startActivity<UploadIdCardActivity>("type" to true)
                }
            }
        })
        wrapper.addFootView(footView)
        findViewById<IEmptyRecyclerView>(R.id.recycle_bank_card).layoutManager = LinearLayoutManager(this)
        findViewById<IEmptyRecyclerView>(R.id.recycle_bank_card).addRecyclerItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                //卡片重叠，最后一张除外
                if (parent.getChildPosition(view) != wrapper.itemCount - 2) {
                    // A negative bottom offset pulls the next row up by 124dp, so each card covers
                    // part of the one above it.
                    outRect.bottom = -this@BankCardListActivity.dipToPx(124f).toInt()
                }
            }
        })
        findViewById<IEmptyRecyclerView>(R.id.recycle_bank_card).adapter = wrapper

        bankCardListAdapter.setOnLongItemClickListener(object :BankCardListAdapter.ItemLongClickListener{
            override fun onItemLongClick(pos: Int, bank: BankModel) {
                showPopupWindow(bank, pos)
            }

        })

        (presenter as BankCardPresenter).loadBankCards()
    }

    override fun createViewInterface(): IBaseView {
        return this
    }

    override fun initData() {
        // The title bar's left icon and left title both go to onClick, which closes the screen.
        setOnClickListeners(this, findViewById<TitleBarLayout>(R.id.custom_title_bar).leftIconView, findViewById<TitleBarLayout>(R.id.custom_title_bar).leftTitleView)
    }


    override fun onClick(v: View) {
        when(v.id){
            R.id.custom_title_bar_left_icon, R.id.custom_title_bar_left_title -> finish()
        }
    }

    /**
     * Builds a fresh popup on each call and stores it in popupWindow.
     */
    private fun showPopupWindow(bank: BankModel, position:Int) {
        popupWindow = BasePopup(this)
        popupWindow!!.width = ViewGroup.LayoutParams.MATCH_PARENT
        popupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        val view = popupWindow!!.inflateView(R.layout.popu_ban_card_list)
        val setDefaultView = view.findViewById<View>(R.id.settingDefaultView)
        val setDefaultIv = view.findViewById<ImageView>(R.id.settingDefaultIv)
        val setDefaultTv = view.findViewById<CustomTextView>(R.id.settingDefaultTv)
        val deleteTv = view.findViewById<CustomTextView>(R.id.deleteTv)
        //删除
        deleteTv.setOnClickListener {
            CommonDialog().show(this, getString(R.string.delete_bank_card), getString(R.string.delete_bank_card_hint), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                override fun onPositiveClick() {
                    (presenter as BankCardPresenter).deleteBank2(bank.id, position)
                }

                override fun onNegativeClick() {

                }
            })
        }
        //设为默认
        setDefaultView.setOnClickListener {
            // isDefault == 1 marks the current default card; confirming on any other card asks the
            // presenter to switch the default.
            if (bank.isDefault == 1) {
                showToastRes(R.string.is_default_bank)
            } else {
                CommonDialog().show(this, getString(R.string.default_bank_card), getString(R.string.default_bank_card_hint), getString(R.string.cancel), getString(R.string.ok), object : CommonDialog.OnButtonClickListener {
                    override fun onPositiveClick() {
                        (presenter as BankCardPresenter).setDefaultBank2(bank.id)
                    }

                    override fun onNegativeClick() {

                    }
                })
            }
        }
        setDefaultIv.visibility = View.INVISIBLE

        // For the default card the set-default row and its text are hidden, so only delete stays
        // visible.
        if (bank.isDefault == 1) {
            setDefaultView.visibility = View.INVISIBLE
            setDefaultTv.visibility = View.INVISIBLE
        }
        popupWindow!!.showAtTop()
    }


    override fun getBankCardListSuccess(models: MutableList<BankModel>) {
        bankCardListAdapter.setData(models, true)
        // The wrapper is notified so that card and footer positions stay in step.
        wrapper.notifyDataSetChanged()
    }

    override fun showErrorInfo(error: String?, code: Int) {
        showToast(error)
    }

    override fun showLoadingDialog() {
        showLoading3()
    }

    override fun hideLoadDialog() {
        hideLoading()
    }

    override fun setDefaultBankSuccess(bankCardId: String) {
        // Copies the server change locally: only the card whose id matches gets 1, every other
        // card gets 0, then the list redraws.
        bankCardListAdapter.dataArrayList.forEach {
            if (TextUtils.equals(it.id, bankCardId))
                it.isDefault = 1
            else
                it.isDefault = 0
        }
        wrapper.notifyDataSetChanged()
        popupWindow?.dismiss()
    }

    override fun showMsgLoading(msg: Int) {
        showLoadingMessage(getString(msg))
    }

    override fun deleteBankSuccess(position: Int, bankCardId:String) {
        popupWindow?.dismiss()
        // The position may be stale by now. The card is removed only if the index is in range and
        // the card at that index still has the deleted id; otherwise the list is left unchanged.
        if (position<bankCardListAdapter.dataArrayList.size){
            val bank = bankCardListAdapter.dataArrayList[position]
            if (TextUtils.equals(bank.id, bankCardId)) {
                bankCardListAdapter.dataArrayList.remove(bank)
                wrapper.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with RESULT_OK reloads; a cancelled bind leaves the list as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            (presenter as BankCardPresenter).loadBankCards()
        }
    }
}
