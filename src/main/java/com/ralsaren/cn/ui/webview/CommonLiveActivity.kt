/*
 * Shows a live web page in a CommonX5WebFragment, with a row of viewer avatars over it. initView
 * reads the intent extras, sets up the title bar, adds the fragment, works out how many avatars
 * fit and adds the host avatar. initData hooks the fragment's callbacks. Join and quit callbacks
 * keep memberMap (avatars shown) and memberMapTemp (overflow) in step with layoutMember. A page
 * callback switches the title bar style, and the more icon opens LiveMemberActivity with every
 * viewer. initData uses the fragment and maps that initView creates.
 */
package com.ralsaren.cn.ui.webview

import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.BaseView
import com.base.library.main.mvp.view.IBaseView
import com.base.library.util.Logger
import com.base.library.util.ScreenUtil
import com.ralsaren.cn.R
import com.ralsaren.cn.base.AppBaseActivity
import com.ralsaren.cn.bean.LiveMemberBean
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.ui.webview.fragment.CommonX5WebFragment
import com.ralsaren.cn.utils.DensityUtils
import com.ralsaren.cn.utils.ImageLoadUtils
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.android.synthetic.main.activity_common_live_web.*

class CommonLiveActivity : AppBaseActivity<BaseView, BasePresenter<*>>() {

    private var title: String? = null
    private var url: String? = null
    private var isHideTitle: Boolean = false
    private var isUseWebTitle: Boolean = false
    private var image: String? = null
    private var liveId: String? = null
    private lateinit var fragment: CommonX5WebFragment
    // Viewers whose avatar is in layoutMember, keyed by userId with the head image URL as value,
    // or "" when none was given.
    private lateinit var memberMap :HashMap<String,String>
    // Viewers who joined while the row was full; they have no avatar and appear only in the list
    // the more icon opens.
    private lateinit var memberMapTemp :HashMap<String,String>
    private var dataMemberList = ArrayList<LiveMemberBean>()
    // Upper bound on memberMap size. With n = (screenWidth - 20dp) / 40dp in integer pixels, it
    // equals (30n)/40 - 1. For a 1080px screen where 20dp is 60px and 40dp is 120px, n = 8, (320 -
    // 80)/40 = 6, so 5 avatars.
    private var memberMaxCount = 0

    // Missing string extras stay null and missing flags stay false; "id" becomes liveId, which
    // decides whether a host avatar is shown.
    private fun initWindow() {
        title = intent.getStringExtra("title")
        url = intent.getStringExtra("url")
        liveId = intent.getStringExtra("id")
        isHideTitle = intent.getBooleanExtra("isHideTitle", false)
        isUseWebTitle = intent.getBooleanExtra("isUseWebTitle", false)
        image = intent.getStringExtra("image")
    }

    override fun initView() {
        initWindow()
        Logger.log("url:  $url")
        setContentView(R.layout.activity_common_live_web)
        titleView?.leftTitleView?.visibility = View.VISIBLE
        titleView?.leftTitleView?.setTextColor(ContextCompat.getColor(applicationContext,R.color.white))
        if (!isUseWebTitle) {
            titleView?.leftTitleView?.text = title
        }
        // GONE removes the whole title bar from layout, not just its text.
        if (isHideTitle) {
            titleView?.visibility = View.GONE
        } else {
            titleView?.leftTitleView?.text = title
        }
        // The fragment gets the url and isUseWebTitle through its arguments; replace drops
        // anything already in frameLiveContainer.
        fragment = CommonX5WebFragment()
        val bundle = Bundle()
        bundle.putString("url", url)
        bundle.putBoolean("isUseWebTitle", isUseWebTitle)
        fragment.arguments = bundle
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.frameLiveContainer, fragment)
        fragmentTransaction.commit()
        memberMap = HashMap()
        memberMapTemp = HashMap()
        // number of member avatars that fit into the row next to the title
        memberMaxCount = (((ScreenUtil.getScreenWidth(this) - DensityUtils.dip2px(this,20f))/DensityUtils.dip2px(this,40f))*40-(ScreenUtil.getScreenWidth(this) - DensityUtils.dip2px(this,20f))/DensityUtils.dip2px(this,40f)*10)/40-1
        Logger.log("memberMaxCount: $memberMaxCount")

        // The host avatar is added only for a non-empty liveId; addMasterView checks this again,
        // so it is harmless to call directly.
        if (!liveId.isNullOrEmpty()){
            addMasterView()
        }
    }

    // Linear scan of layoutMember children comparing each tag with userId; it returns the first
    // match or null. The host view has no tag, so it is never found here.
    private fun findMemberView(userId: String):View? {
        for (i in 0 until layoutMember.childCount){
            val layout = layoutMember.getChildAt(i)
            if (layout.tag == userId){
                return layout
            }
        }
        return null
    }

    // Inflates the shared member layout with the host badge visible. It falls back to the default
    // head image when image is null or empty. Because it is untagged, quit callbacks cannot remove
    // it.
    private fun addMasterView(){
        if (liveId.isNullOrEmpty()){return}
        val layout = layoutInflater.inflate(R.layout.layout_live_web_member,null)
        val headPic = layout.findViewById<RoundedImageView>(R.id.circleImageView)
        val ivMaster = layout.findViewById<ImageView>(R.id.ivMaster)
        ivMaster.visibility = View.VISIBLE
        if (image.isNullOrEmpty()){
            headPic.setImageResource(R.mipmap.icon_head_pic)
        }else{
            ImageLoadUtils.loadBitmap(image,headPic)
        }
        layoutMember.addView(layout)
        layoutMember.requestFocus()
    }

    // The view is tagged with userId so findMemberView can locate it on quit; it is appended after
    // the existing avatars.
    private fun addMemberView(userId:String,headPic:String){
        val layout = layoutInflater.inflate(R.layout.layout_live_web_member,null)
        layout.tag = userId
        val headPic1 = layout.findViewById<RoundedImageView>(R.id.circleImageView)
        if (headPic.isEmpty()){
            headPic1.setImageResource(R.mipmap.icon_head_pic)
        }else{
            ImageLoadUtils.loadBitmap(headPic,headPic1)
        }
        layoutMember.addView(layout)
        layoutMember.isFocusable = true
        layoutMember.isFocusableInTouchMode = true
        layoutMember.requestFocus()
    }

    override fun initData() {
        titleView?.leftIconView?.setOnClickListener {
            fragment.goBackOrFinish()
        }
        titleView?.leftTitleView?.setOnClickListener {
            fragment.goBackOrFinish()
        }
        // setOnClickListener replaces the earlier listener, so the back icon finishes the activity
        // directly, while tapping the title text still goes back through the fragment.
        titleView.leftIconView.setOnClickListener {
            finish()
        }

        // The body runs through runOnUiThread so map and view changes happen on the main thread.
        // With memberMaxCount 5 and five avatars shown, a sixth viewer goes into memberMapTemp and
        // the more icon appears. A userId already in the target map is ignored.
        fragment.setViewerListener { userId, headImg ->
            Logger.log("memberListCallback: userId: $userId")
            runOnUiThread {
                if (memberMap.size < memberMaxCount){
                    ivMemberMore.visibility = View.GONE
                    if (!memberMap.containsKey(userId)){
                        memberMap[userId] = headImg ?: ""
                        addMemberView(userId,headImg ?: "")
                    }
                }else{
                    ivMemberMore.visibility = View.VISIBLE
                    if (!memberMapTemp.containsKey(userId)){
                        memberMapTemp[userId] = headImg ?: ""
                    }
                }
            }
        }

        // Removes the viewer from both maps and drops its avatar if one exists, then refills the
        // freed slot from the overflow.
        fragment.setViewerQuitListener {
            Logger.log("memberQuitCallback: userId: $it")
            runOnUiThread {
                if (memberMap.containsKey(it)){
                    memberMap.remove(it)
                }
                if (memberMapTemp.containsKey(it)){
                    memberMapTemp.remove(it)
                }
                if (findMemberView(it) != null){
                    layoutMember.removeView(findMemberView(it))
                }
                // A freed slot in the row is taken by one overflow viewer.
                if (memberMap.size < memberMaxCount && memberMapTemp.isNotEmpty()){
                    // HashMap key order is unspecified, so the promoted viewer is not necessarily
                    // the one who waited longest.
                    val nextId = memberMapTemp.keys.first()
                    val nextHead = memberMapTemp.remove(nextId) ?: ""
                    memberMap[nextId] = nextHead
                    addMemberView(nextId,nextHead)
                }
                // The more icon stays visible while any overflow viewer remains.
                if (memberMapTemp.isEmpty()){
                    ivMemberMore.visibility = View.GONE
                }
                layoutMember.isFocusable = true
                layoutMember.isFocusableInTouchMode = true
                layoutMember.requestFocus()
            }
        }

        // "block" gives an opaque white bar with dark text and hides the avatars. "none" gives a
        // transparent bar with white icons over the page and shows them. Any other value changes
        // nothing.
        fragment.setChangeTopListener {
            runOnUiThread {
                when (it) {
                    "block" -> {
                        titleView!!.setBackgroundColor(Color.WHITE)
                        layoutMember.visibility = View.GONE
                        titleView!!.setTitleBarTopBackgroundColor(Color.WHITE)
                        titleView!!.leftTitleView.setTextColor(this.resources.getColor(R.color.color_33))
                        titleView!!.leftIconView.setImageResource(R.mipmap.icon_back)
                    }
                    "none" -> {
                        titleView!!.setTitleBarTopBackgroundColor(Color.TRANSPARENT)
                        titleView!!.setBackgroundColor(Color.TRANSPARENT)
                        layoutMember.visibility = View.VISIBLE
                        titleView!!.leftIconView.setImageResource(R.mipmap.icon_back_white)
                        titleView!!.leftTitleView.setTextColor(this.resources.getColor(R.color.white))
                    }
                }
            }
        }

        // Builds the list from shown viewers first and overflow viewers second, each marked as
        // non-host; the host avatar is not included. The list is cleared first so repeated taps do
        // not duplicate entries.
        ivMemberMore.setOnClickListener {
            dataMemberList.clear()
            for (cmp in memberMap.entries){
                val bean = LiveMemberBean()
                bean.isMaster = false
                bean.userId = cmp.key
                bean.headImg = cmp.value
                dataMemberList.add(bean)
            }
            if (memberMapTemp.isNotEmpty()){
                for (cmp in memberMapTemp.entries){
                    val bean = LiveMemberBean()
                    bean.isMaster = false
                    bean.userId = cmp.key
                    bean.headImg = cmp.value
                    dataMemberList.add(bean)
                }
            }
            this.startActivity<LiveMemberActivity>("data" to dataMemberList)
        }
    }

    // The back key is always consumed and handed to the fragment, which decides between page
    // history and finishing; other keys keep the default handling.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fragment.goBackOrFinish()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    // The screen uses no presenter and no view interface, so both factories return null.
    override fun createPresenter(): BasePresenter<*>? {
        return null
    }

    override fun createViewInterface(): IBaseView? {
        return null
    }
}
