/*
 * Shows a searchable, checkable list of friends inside a friend-picking screen and reports
 * selection changes to the host activity. The host passes the full list through setAllFriends and
 * the limits through setCheckLimit. filterFriends then narrows the adapter's rows from that full
 * list, and updateSearchState tells a CheckFriendsActivity whether to show its check layout. Row
 * taps toggle isChecked on the FriendModel objects and keep mCheckedFriends in step, either as one
 * selection or as many selections up to a cap shared with the friends already chosen.
 */
package com.ralsaren.cn.ui.my.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.base.library.util.ToastUtil
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.setTextColorRes
import com.ralsaren.cn.ui.my.CheckFriendsActivity
import com.ralsaren.cn.ui.my.view.FriendSearchView
import com.ralsaren.cn.ui.space.FriendMemberActivity
import com.ralsaren.cn.widget.IEmptyRecyclerView

/**
 * Uses no presenter or view interface: both factories return null, and all state lives in the
 * fields below.
 */
class CheckFriendSearchFragment : AppBaseFragment<FriendSearchView, BasePresenter<*>>() {

    /**
     * Stays null until initView runs, so setAllFriends and filterFriends skip their adapter work
     * before then.
     */
    private var mAdapter: SearchAdapter? = null
    /**
     * 所有可选好友
     */
    private var mAcceptFriends = ArrayList<FriendModel>()
    /**
     * 选择的好友列表
     */
    var mCheckedFriends = ArrayList<FriendModel>()
    /**
     * 已经选择的好友列表
     */
    private var mHasCheckedFriends = ArrayList<FriendModel>()
    /**
     * 最多添加多人人
     */
    private var mMaxCheckNum = 0
    /**
     * 是否单选,true->只能选择一个好友
     */
    private var mIsAddOrSet = false

    override fun createPresenter(): BasePresenter<*>? = null

    override fun createViewInterface(): IBaseView? = null

    override fun initListeners() {

    }

    override fun initView() {
        // A true "type" argument switches the row taps to single-select mode.
        mIsAddOrSet = arguments?.getBoolean("type", false) ?: false
        val recyclerView = view!!.findViewById<IEmptyRecyclerView>(R.id.search_recycle)
        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = SearchAdapter()
        // Seeds the rows from mAcceptFriends, so friends handed over by setAllFriends before the
        // view existed still appear.
        mAdapter?.items?.clear()
        mAdapter?.items?.addAll(mAcceptFriends)
        view!!.findViewById<IEmptyRecyclerView>(R.id.search_recycle).adapter = mAdapter
    }

    /**
     * 设置所有数据
     */
    fun setAllFriends(datas: List<FriendModel>) {
        // mAcceptFriends stays as the unfiltered source for every later search, while the adapter
        // rows reset to the whole list.
        mAcceptFriends.clear()
        mAcceptFriends.addAll(datas)
        mAdapter?.items?.clear()
        mAdapter?.items?.addAll(datas)
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * 设置选择限制和已经选择的数据
     */
    fun setCheckLimit(maxCheckNum: Int, alreadyChecked: ArrayList<FriendModel>) {
        // A value of 0 or less means no cap, because the tap handler checks for the cap only when
        // this is above 0. Only the size of alreadyChecked is read, and it counts toward that cap.
        mMaxCheckNum = maxCheckNum
        mHasCheckedFriends = alreadyChecked
    }

    /**
     * 查询过滤好友
     */
    fun filterFriends(newText: String) {
        if (!TextUtils.isEmpty(newText)) {
            // Filtering runs off the main thread on the lowercased text. updateSearchState is
            // passed as the completion listener, so it sees the row count after the results are
            // published.
            mAdapter?.filter?.filter(newText.toLowerCase()) { updateSearchState(newText) }
            // Returning here keeps the state update from running before the filter finishes; with
            // no adapter yet, the code falls through and updates at once.
            if (mAdapter != null) return
        }
        // Empty text runs no filter; the host's refreshCheckLayout handles that case.
        updateSearchState(newText)
    }

    /**
     * 查询状态
     */
    private fun updateSearchState(newText: String) {
        if (activity is CheckFriendsActivity) {
            val checkFriendsActivity = activity as CheckFriendsActivity
            if (TextUtils.isEmpty(newText)) {
                // The check layout is shown only when the filtered list has at least one row.
                checkFriendsActivity.refreshCheckLayout()
            } else {
                // A filtered query comes here once the filter has published its rows.
                checkFriendsActivity.setCheckLayoutVisible(mAdapter?.itemCount != 0)
            }
        }
    }

    /**
     * 更新选择的人数
     */
    fun updateCheckNum() {
        // Only these two host activities are told about the new count; any other host is left
        // alone.
        when (activity) {
            is CheckFriendsActivity -> (activity as CheckFriendsActivity).setCheckNum()
            is FriendMemberActivity -> (activity as FriendMemberActivity).setCheckNum()
        }
    }

    private inner class SearchAdapter : RecycleBaseAdapter<Any, SearchAdapter.VH>(), Filterable {

        /**
         * Holds the rows on screen, which are either the whole friend list or the last filter
         * result.
         */
        val items: ArrayList<FriendModel> = arrayListOf()
            @JvmName("getSearchItems") get

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val item = LayoutInflater.from(activity).inflate(R.layout.adapter_friend_item, parent, false)
            return VH(item)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position], position)
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Always scans mAcceptFriends rather than the current rows, so each query starts
                 * again from the full set. A friend is kept on the first field that matches, and
                 * later fields are skipped.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filterResultsList = ArrayList<FriendModel>()
                    for (model in mAcceptFriends) {
                        val nicknameLeter = model.nicknamePinyin
                        val nickname = model.nickname
                        val phone = model.phone
                        val mark = model.friendMark
                        var isAdd = false
                        if (!TextUtils.isEmpty(nicknameLeter)) {
                            // The pinyin must start with the text, so "zh" matches a pinyin of
                            // "ZhangSan" but "san" does not.
                            if (nicknameLeter!!.toLowerCase().startsWith(constraint.toString())) {
                                isAdd = true
                            }
                        }
                        if (!isAdd && !TextUtils.isEmpty(nickname)) {
                            if (nickname!!.toLowerCase().contains(constraint)) {
                                isAdd = true
                            }
                        }
                        if (!isAdd && !TextUtils.isEmpty(phone)) {
                            // The phone is compared as stored, without lowercasing, and matches on
                            // any substring.
                            if (phone!!.contains(constraint)) {
                                isAdd = true
                            }
                        }
                        if (!isAdd && !TextUtils.isEmpty(mark)) {
                            if (mark!!.toLowerCase().contains(constraint)) {
                                isAdd = true
                            }
                        }
                        if (isAdd) {
                            filterResultsList.add(model)
                        }
                    }
                    val filterResults = FilterResults()
                    filterResults.values = filterResultsList
                    filterResults.count = filterResultsList.size
                    return filterResults
                }

                override fun publishResults(constraint: CharSequence, results: FilterResults) {
                    // Runs on the main thread and swaps in the matching rows.
                    val friendModels = results.values as ArrayList<FriendModel>
                    items.clear()
                    items.addAll(friendModels)
                    notifyDataSetChanged()
                }

            }
        }

        inner class VH(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
            private val headPhotoImage: ImageView = itemView.findViewById(R.id.head_photo_tv)
            private val nameTv: CustomTextView = itemView.findViewById(R.id.name_tv)
            private val phoneTv: CustomTextView = itemView.findViewById(R.id.phone_tv)
            private val checkBox: CheckBox = itemView.findViewById(R.id.check_box)

            init {
                itemView.setOnClickListener {
                    // Guards against taps that land while the row is being removed or laid out
                    // again.
                    if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                    val item = items[adapterPosition]
                    // Rows whose isEndable is false ignore taps entirely.
                    if (item.isEndable) {
                        if (mIsAddOrSet) {
                            // Single-select handles three cases: the first tap checks the friend,
                            // tapping the same friend again clears it, and tapping another friend
                            // moves the check.
                            if (mCheckedFriends.isEmpty()) {
                                item.isChecked = true
                                mCheckedFriends.add(item)
                                notifyItemChanged(adapterPosition, "")
                            } else {
                                if (mCheckedFriends[0].id == item.id) {
                                    mCheckedFriends.clear()
                                    item.isChecked = false
                                    notifyItemChanged(adapterPosition, "")
                                } else {
                                    mCheckedFriends[0].isChecked = false
                                    mCheckedFriends.clear()
                                    item.isChecked = true
                                    mCheckedFriends.add(item)
                                    // The whole list is refreshed because the position of the
                                    // previously checked row is not tracked.
                                    notifyDataSetChanged()
                                }
                            }
                        } else {
                            //判断数量是否已经达上限
                            if (mMaxCheckNum > 0 && mCheckedFriends.size + mHasCheckedFriends.size >= mMaxCheckNum && !item.isChecked) {
                                // For example, with a cap of 5, 2 friends already chosen and 3
                                // checked here, 3 + 2 >= 5, so a new check is refused. Unchecking
                                // is still allowed because the test needs the friend to be
                                // unchecked.
                                ToastUtil.showStyledToast(context, getString(R.string.live_check_most_peoples, mMaxCheckNum))
                                return@setOnClickListener
                            }
                            // The flag lives on the FriendModel that filter results share with
                            // mAcceptFriends, so checks survive a change of search text.
                            if (item.isChecked) {
                                mCheckedFriends.remove(item)
                                item.isChecked = false
                            } else {
                                mCheckedFriends.add(item)
                                item.isChecked = true
                            }
                            notifyItemChanged(adapterPosition, "")
                            // Only this multi-select branch reports the new count to the host.
                            updateCheckNum()
                        }
                    }
                }
            }

            override fun bind(model: FriendModel?, position: Int) {
                if (model != null) {
                    val checkBox = itemView.findViewById<CheckBox>(R.id.check_box)
                    // The check box is made visible on every bind, since this layout is used for
                    // each row here.
                    checkBox.visibility = View.VISIBLE

                    // Disabled friends get a separate icon, a faded photo at 0.3 alpha and grey
                    // text.
                    if (model.isEndable) {
                        if (model.isChecked) {
                            this.checkBox.setButtonDrawable(R.mipmap.icon_check_friend_checked)
                        } else {
                            this.checkBox.setButtonDrawable(R.mipmap.icon_check_friend)
                        }
                        headPhotoImage.alpha = 1f
                        nameTv.setTextColorRes(R.color.color_33)
                        phoneTv.setTextColorRes(R.color.color_99)
                    } else {
                        this.checkBox.setButtonDrawable(R.mipmap.icon_check_enable_friend)
                        headPhotoImage.alpha = 0.3f
                        nameTv.setTextColorRes(R.color.color_cc)
                        phoneTv.setTextColorRes(R.color.color_cc)

                    }
                    val delete = itemView.findViewById<Button>(R.id.btn_delete)
                    // The item layout carries a delete button that this list never shows.
                    delete.visibility = View.GONE
                    headPhotoImage.loadImage(model.imgUrl, R.mipmap.icon_head_pic)
                    // A non-blank friendMark wins over the nickname, and a null nickname becomes
                    // "".
                    val nickname = if (!model.friendMark.isNullOrBlank()) model.friendMark else (if (model.nickname == null) "" else model.nickname)
                    nameTv.text = nickname
                    // An empty phone clears phoneTv, so a recycled row shows no earlier friend's number.
                    if (!TextUtils.isEmpty(model.phone)) {
                        val tempPhone = model.phone
                        if (!tempPhone.isNullOrBlank() && tempPhone.length == 11) {
                            // An 11-character phone such as "12345678901" shows as "123 xxxx
                            // 8901"; any other length is shown unchanged.
                            val phoneFormat = tempPhone.replaceRange(3, 7, " xxxx ")
                            phoneTv.text = phoneFormat
                        } else phoneTv.text = tempPhone ?: ""
                    } else {
                        phoneTv.text = ""
                    }
                }
            }
        }
    }
}
