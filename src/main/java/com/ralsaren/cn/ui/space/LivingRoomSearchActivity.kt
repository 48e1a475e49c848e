/*
 * Searches all spaces by keyword and lists the results, and the adapter also receives friend
 * details from FriendInfoBiz. Pull-to-refresh serves only as a trigger. It stays disabled until
 * the keyboard search action accepts a keyword, and then autoRefresh fires the listener that asks
 * LivingRoomPresenter2 to search. The presenter replies through the ILivingRoomView callbacks,
 * which stop the animation and disable refresh again. A friend-update message with what 10122
 * patches the friend map in place and redraws the list.
 */
package com.ralsaren.cn.ui.space

import com.base.library.main.mvp.view.BaseView
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.InputFilter
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LivingRoomNewBean
import com.ralsaren.cn.extend.hideSoftInput
import com.ralsaren.cn.extend.showSoftInput2
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.space.adapter.LivingRoomAdapter
import com.ralsaren.cn.ui.space.presenter.LivingRoomPresenter2
import com.ralsaren.cn.ui.space.view.ILivingRoomView
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.widget.RecycleDivider
import com.ralsaren.greendao.biz.FriendInfoBiz
import com.ralsaren.greendao.model.FriendInfo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_living_room_search.*

/**
 * 包含所有空间的搜索界面
 */
class LivingRoomSearchActivity : AppBaseActivity<BaseView, BasePresenter<*>>(), ILivingRoomView {

	// Friend records keyed by id, loaded once in initView and passed to the adapter.
	// onMessageEvent later adds or edits entries here.
	private var friendInfoMap: MutableMap<String, FriendInfo?>? = null
	private lateinit var livingRoomAdapter: LivingRoomAdapter
	// Last accepted keyword. Before any search it is null and is sent as an empty string.
	private var searchKeyword: String? = null

	override fun createPresenter(): BasePresenter<*> {
		return createLivingRoomPresenter()
	}

	override fun initData() {

	}

	override fun getRegisterFlag(): Byte {
		return 1
	}

	override fun initView() {
		setContentView(R.layout.activity_living_room_search)
		friendInfoMap = FriendInfoBiz.getInstance().queryAllForMap()

		edtSearch.filters = arrayOf(InputFilter.LengthFilter(20))
		livingRoomAdapter = LivingRoomAdapter(applicationContext, friendInfoMap)
		val linearLayoutManager = LinearLayoutManager(applicationContext)
		recycler?.layoutManager = linearLayoutManager
		recycler?.adapter = livingRoomAdapter



		val recycleDivider = RecycleDivider(applicationContext)
		// Dividers are also drawn before the first item and after the last.
		recycleDivider.setFirstEnabled(true)
		recycleDivider.setLastEnabled(true)
		recycleDivider.setDividerSize(resources.getDimensionPixelSize(R.dimen.my_service_divider))
		recycler.addRecyclerItemDecoration(recycleDivider)

		// Load-more is off. Refresh stays off until the search action accepts a keyword.
		smartRefreshLayout?.setEnableAutoLoadMore(false)
		smartRefreshLayout?.setEnableLoadMore(false)
		smartRefreshLayout.setEnableRefresh(false)
		smartRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
			override fun onRefresh(refreshLayout: RefreshLayout) {
				loadLivingRooms()
			}
		})

		// Opens the space's detail screen, passing space_id, user_id, name and url as extras.
		livingRoomAdapter.setOnItemClick { item, _ ->
			val ns = arrayOf("space_id" to item.spaceId,
					"user_id" to item.userId,
					"name" to item.spaceName,
					"url" to item.spaceUrl)

			startActivity<NewSpaceDetailActivity>(*ns)
		}
		edtSearch.setFocusable(true)
		edtSearch.setFocusableInTouchMode(true)
		edtSearch.requestFocus()
		// The keyboard is shown after a 100 ms delay, once the focus request has been posted.
		edtSearch.postDelayed({ showSoftInput2(edtSearch) }, 100)
		initSearchListeners()
	}


	// The cast holds because createPresenter builds a LivingRoomPresenter2.
	private fun loadLivingRooms() {
		(presenter as LivingRoomPresenter2).searchLivingRoom(searchKeyword ?: "")
	}

	private fun initSearchListeners() {

		titleView.rightTitleView.setOnClickListener {
			finish()
		}

		ivSearchClear.setOnClickListener {
			edtSearch.setText("")
		}

		edtSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				hideSoftInput(this@LivingRoomSearchActivity)
				val keyword = edtSearch.text.toString()

				// An invalid keyword is ignored, yet the action is still consumed. A valid one
				// enables refresh just long enough for autoRefresh to fire onRefresh.
				if (AppUtils.instance.isValid(keyword)) {
					searchKeyword = keyword
					smartRefreshLayout.setEnableRefresh(true)
					smartRefreshLayout.autoRefresh()
				}
				return@OnEditorActionListener true
			}
			false
		})
	}

	protected fun createLivingRoomPresenter(): LivingRoomPresenter2 {
		return LivingRoomPresenter2()
	}

	override fun createViewInterface(): IBaseView {
		return this
	}

	// The animation matching isRefresh stops with no delay. Refresh is then disabled so a pull
	// cannot resend the search. A null list leaves the adapter unchanged.
	override fun getLivingRoomSuccess(list: MutableList<LivingRoomNewBean>?, isRefresh: Boolean) {
		if (isRefresh) {
			smartRefreshLayout.finishRefresh(0)

		} else {
			smartRefreshLayout.finishLoadMore(0)
		}
		smartRefreshLayout.setEnableRefresh(false)
		if (list != null) {
			livingRoomAdapter.updateData(list, isRefresh)
		}
	}

	// Does the same cleanup as success but leaves the list untouched.
	override fun getLivingRoomFailed(isRefresh: Boolean) {
		if (isRefresh) {
			smartRefreshLayout.finishRefresh(0)

		} else {
			smartRefreshLayout.finishLoadMore(0)
		}
		smartRefreshLayout.setEnableRefresh(false)
	}

	override fun deleteSpaceSuccess(position: Int) {
		showToastRes(R.string.text_delete_success)
		livingRoomAdapter?.removeItem(position)
	}

	override fun showErrorInfo(msg: String?, code: Int) {
		showToast(msg)
	}

	override fun showLoadingDialog() {
		showLoading3()
	}

	override fun hideLoadDialog() {
		hideLoading()
	}

	override fun onMessageEvent(event: Message?) {
		super.onMessageEvent(event)
		event?.let {
			// For what 10122, obj must be the changed friend's id as a String. An id that the
			// database no longer returns is ignored.
			if (it.what == 10122) {
				val linkmanId = it.obj as String
				val linkMan = FriendInfoBiz.getInstance().query(linkmanId)
				var originLinkMan: FriendInfo? = null
				var changed = false
				if (linkMan != null) {
					originLinkMan = friendInfoMap?.get(linkMan.id)
					if (originLinkMan == null) {
						// A friend not yet in the map is added, and the list is redrawn straight
						// away.
						friendInfoMap?.put(linkMan.id, linkMan)
						livingRoomAdapter.notifyDataSetChanged()
					} else {
						// A known friend is edited in place by copying only imgUrl, nickname and
						// friendMark. The list redraws only if one of them differed.
						if (originLinkMan.imgUrl != linkMan.imgUrl) {
							originLinkMan.imgUrl = linkMan.imgUrl
							changed = true
						}
						if (originLinkMan.nickname != linkMan.nickname) {
							originLinkMan.nickname = linkMan.nickname
							changed = true
						}
						if (originLinkMan.friendMark != linkMan.friendMark) {
							originLinkMan.friendMark = linkMan.friendMark
							changed = true
						}

						if (changed) {
							livingRoomAdapter.notifyDataSetChanged()
						}

					}
				}
			}
		}
	}


}
