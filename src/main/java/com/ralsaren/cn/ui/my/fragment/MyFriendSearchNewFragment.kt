/*
 * Shows a friend list that can be narrowed by a search term. setFriendList keeps the full list in
 * allFriends and copies it into the adapter's items, which hold the rows on screen. filterFriends
 * runs the adapter's Filter over allFriends, publishes the matches into items, and then tells a
 * CheckFriendsActivity host whether anything matched. A list set before initView is copied in by
 * initView. Tapping a row opens ImcoreUserInfoActivity for that friend's id with request code 1.
 */
package com.ralsaren.cn.ui.my.fragment

import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.base.AppBaseFragment
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.extend.loadImage
import com.ralsaren.cn.extend.putAllToIntent
import com.ralsaren.cn.ui.my.CheckFriendsActivity
import com.ralsaren.cn.ui.my.view.FriendSearchView
import com.ralsaren.cn.ui.user.ImcoreUserInfoActivity
import com.ralsaren.cn.widget.IEmptyRecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import java.util.ArrayList
import java.util.Locale

class MyFriendSearchNewFragment : AppBaseFragment<FriendSearchView, BasePresenter<*>>() {

    /**
     * Full, unfiltered list. Every filter pass reads from here, so narrowing never loses friends.
     */
    private val allFriends = ArrayList<FriendModel>()
    private val pendingFriends = ArrayList<FriendModel>()

    private var type = false

    /**
     * 设置好友列表
     */
    fun setFriendList(datas: MutableList<FriendModel>) {
        // Clearing first makes each call replace the list rather than append to it.
        allFriends.clear()
        allFriends.addAll(datas)
        // Before initView the adapter is null and these calls do nothing; initView later copies
        // allFriends into the new adapter.
        adapter?.items?.clear()
        adapter?.items?.addAll(datas)
        adapter?.notifyDataSetChanged()
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }

    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun initView() {
        // A missing arguments bundle gives false.
        type = arguments?.getBoolean("type", false) ?: false
        view!!.findViewById<IEmptyRecyclerView>(R.id.search_recycle).layoutManager =
            LinearLayoutManager(context)
        adapter = SearchAdapter()
        adapter?.items?.clear()
        // Picks up any list set through setFriendList before the view existed.
        adapter?.items?.addAll(allFriends)
        view!!.findViewById<IEmptyRecyclerView>(R.id.search_recycle).adapter = adapter
    }

    override fun initData() {

    }

    /**
     * 过滤好友列表
     */
    fun filterFriends(newText: String) {
        // The text is lowercased before filtering. Lowercased pinyin must start with it, while
        // lowercased nickname, lowercased remark and the raw phone need only contain it. For
        // example, "li" matches pinyin "LiMing" as "liming".
        if (newText.isNotEmpty()) {
            // The parent is updated in the filter callback, after publishResults has replaced
            // items, so itemCount already reflects the matches.
            adapter?.filter?.filter(newText.toLowerCase(Locale.ROOT)) { updateParentActivity(newText) }
            // With an adapter, this returns so the parent is updated only once, from the callback.
            // Without one, it falls through to an immediate update.
            if (adapter != null) return
        }
        // Empty text leaves the adapter's items unchanged and only asks the parent to refresh its
        // check layout.
        updateParentActivity(newText)
    }

    private var adapter: SearchAdapter? = null

    private inner class SearchAdapter : RecycleBaseAdapter<Any, SearchAdapter.VH>(), Filterable {
        val items = ArrayList<FriendModel>()
            /**
             * The JVM getter for items is named getSearchItems.
             */
            @JvmName("getSearchItems") get

        override fun onBindViewHolder(holder: VH, position: Int) {
            holder.bind(items[position], position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val itemView =
                LayoutInflater.from(activity).inflate(R.layout.adapter_friend_new_item, parent, false)
            return VH(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class VH(itemView: View) : BaseViewHolder<FriendModel>(itemView) {
            private val nameTv = itemView.findViewById<CustomTextView>(R.id.name_tv)
            private val headPhotoImage: RoundedImageView = itemView.findViewById(R.id.head_photo_tv)

            init {
                itemView.setOnClickListener {
                    val fragment: Fragment = this@MyFriendSearchNewFragment
                    // adapterPosition is NO_POSITION while the list is being rebuilt after
                    // notifyDataSetChanged. The guard keeps a tap from indexing items with -1.
                    val position = adapterPosition
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    // The friend's id goes into the intent as extra "id".
                    val params = arrayOf<Pair<String, Any?>>("id" to items[position].id)
                    if (params.isNotEmpty()) {
                        val intent = Intent(fragment.context, ImcoreUserInfoActivity::class.java)
                        putAllToIntent(intent, params)
                        fragment.startActivityForResult(intent, 1)
                    } else {
                        fragment.startActivityForResult(
                            Intent(fragment.context, ImcoreUserInfoActivity::class.java),
                            1
                        )
                    }
                }
            }

            override fun bind(model: FriendModel?, position: Int) {
                model?.let {
                    headPhotoImage.loadImage(it.imgUrl, R.mipmap.icon_head_pic)

                    // A non-blank friend remark is shown in preference to the nickname. A null
                    // nickname shows as an empty string.
                    nameTv.text =
                        if (model.friendMark.isNullOrBlank()) model.nickname
                            ?: "" else model.friendMark
                }

            }
        }

        override fun getFilter(): Filter {
            return object : Filter() {
                /**
                 * Android runs this on a worker thread. It only reads allFriends and builds a new
                 * list, leaving items for publishResults.
                 */
                override fun performFiltering(constraint: CharSequence): FilterResults {
                    val filteredList = ArrayList<FriendModel>()
                    // 这里进行过滤逻辑
                    for (friend in allFriends) {
                        val nicknamePinyin = friend.nicknamePinyin
                        val nickname = friend.nickname
                        val phone = friend.phone
                        val remark = friend.friendMark
                        // A friend is skipped unless at least one non-empty field matches. Null or
                        // empty fields never match.
                        if (!(
                                (
                                    nicknamePinyin?.isNotEmpty() == true &&
                                        nicknamePinyin.toLowerCase(Locale.ROOT)
                                            .startsWith(constraint.toString())
                                    ) ||
                                    (
                                        nickname?.isNotEmpty() == true &&
                                            nickname.toLowerCase(Locale.ROOT).contains(constraint)
                                        ) ||
                                    (
                                        phone?.isNotEmpty() == true && phone.contains(constraint)
                                        ) ||
                                    (
                                        remark?.isNotEmpty() == true &&
                                            remark.toLowerCase(Locale.ROOT).contains(constraint)
                                        )
                                )
                        ) continue
                        filteredList.add(friend)
                    }
                    val results = FilterResults()
                    results.count = filteredList.size
                    results.values = filteredList
                    return results
                }

                override fun publishResults(constraint: CharSequence, results: FilterResults) {
                    // Android calls this on the main thread with the list built above. Replacing
                    // items and notifying here keeps the rows and the count in step.
                    val filteredList = results.values as ArrayList<FriendModel>
                    items.clear()
                    items.addAll(filteredList)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 搜索后，根据结果更新父页面的显示状态
     */
    private fun updateParentActivity(s: String) {
        // Only a CheckFriendsActivity host is updated; any other host is left alone.
        val parentActivity = activity
        if (parentActivity is CheckFriendsActivity) {
            if (s.isEmpty()) {
                parentActivity.refreshCheckLayout()
            } else {
                // 更新父页面的显示状态
                parentActivity.setCheckLayoutVisible(adapter?.itemCount != 0)
            }
        }
    }

}
