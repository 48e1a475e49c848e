/*
 * Shows one shared space as two swipeable pages, a shop page and a chat page, in a pager, and
 * keeps the icons under it and the title bar in step with the current page. On the shop page the
 * right title text opens a settings or member screen. On the chat page a popup menu offers a
 * speech-state screen and a translation toggle, and turning translation on goes through a language
 * picker whose choice is handed to the chat fragment. Results from child screens can rename the
 * space or close this screen, passing a quit flag back to the caller. A message carrying the space
 * id is posted when the screen is destroyed.
 */
package com.ralsaren.cn.ui.publicspace

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.base.library.main.mvp.presenter.BasePresenter
import com.base.library.main.mvp.view.IBaseView
import com.base.library.widget.TitleBarLayout
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.ViewPageFragmentAdapter
import com.ralsaren.cn.base.AppBasePermissionActivity
import com.ralsaren.cn.bean.ListPopuModel
import com.ralsaren.cn.bean.TranslateLanguage
import com.ralsaren.cn.extend.dipToPx
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.extend.setResultWithParams
import com.ralsaren.cn.extend.startActivity
import com.ralsaren.cn.extend.startActivityForResult
import com.ralsaren.cn.extend.toBundle
import com.ralsaren.cn.ui.chat.SpeechStateActivity
import com.ralsaren.cn.ui.publicspace.fragment.SpaceDetailChatFragment
import com.ralsaren.cn.ui.publicspace.fragment.SpaceDetailShopFragment
import com.ralsaren.cn.ui.publicspace.presenter.SpaceDetailPresenter
import com.ralsaren.cn.ui.publicspace.view.OldSpaceDetailView
import com.ralsaren.cn.ui.space.CreateShareSpaceActivity
import com.ralsaren.cn.ui.space.SpaceMemberActivity
import com.ralsaren.cn.utils.AppUtils
import com.ralsaren.cn.utils.ClickThrottle
import com.ralsaren.cn.widget.HackyViewPager
import com.ralsaren.cn.widget.popu.ListPopu

class SpaceDetailActivity : AppBasePermissionActivity<OldSpaceDetailView, BasePresenter<*>>() {

    /**
     * Both fragments are lateinit and assigned in initView; any method that touches them, such as
     * onPhoneStatePermissionGranted or the picker's confirm button, must run after initView or it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var spaceDetailShopFragment: SpaceDetailShopFragment
    private lateinit var spaceDetailchatFragment: SpaceDetailChatFragment
    /**
     * Taken from the "title" extra and may be null; it is shown in the title bar and passed to the
     * chat fragment as "name".
     */
    private var title: String? = null
    /**
     * Read from "params_is_creator" (default false). It picks the right title text, where that
     * text leads, and what popup position 0 does.
     */
    private var creator = false
    private var spaceId: String? = null
    private var shareSpaceType = 0
    /**
     * Owner id of the space from the "user_id" extra; it is compared with userId to decide
     * ownership for the chat fragment and the popup.
     */
    private var spaceUserId: String? = null

    /**
     * Assigned in initView before anything that compares against it.
     */
    private lateinit var userId: String

    /**
     * Public and only read in this class: 0 is treated as translation off and any other value as
     * on, which chooses both the popup label and whether the toggle closes translation or opens
     * the picker.
     */
    var translationState = 0

    /**
     * Returning null means the screen has no view interface or presenter of its own; its logic
     * runs directly in the activity.
     */
    override fun createViewInterface(): IBaseView? = null

    override fun createPresenter(): SpaceDetailPresenter? = null

    /**
     * Sets up everything in one pass: it reads the extras, configures the title bar for page 0,
     * builds the two fragments and the pager, then attaches the click listeners.
     */
    override fun initView() {
        setContentView(R.layout.activity_space_detail)

        // Must come before the chat fragment bundle is built, since ownership is computed from it.
        userId = AppUtils.instance.getUserId()

        title = intent.getStringExtra("title")
        creator = intent.getBooleanExtra("params_is_creator", false)
        spaceId = intent.getStringExtra("space_id")
        shareSpaceType = intent.getIntExtra("share_space_type", 0)
        spaceUserId = intent.getStringExtra("user_id")

        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        titleView.leftTitleView.visibility = View.VISIBLE
        titleView.leftTitleView.text = title
        titleView.rightTitleView.visibility = View.VISIBLE
        // The right title text starts as "setting" for creators and "member" otherwise, matching
        // page 0, which the pager shows first.
        if (creator){
            titleView.rightTitleView.setText(R.string.setting)
        }else{
            titleView.rightTitleView.setText(R.string.member)
        }
        titleView.rightIconView.visibility = View.GONE
        // The shop icon starts selected because the pager opens on item 0; onPageSelected keeps
        // this in step afterwards.
        findViewById<ImageView>(R.id.ivShopIcon).isSelected = true
        findViewById<ImageView>(R.id.ivChatIcon).isSelected = false

        val pageList = ArrayList<Fragment>()
        spaceDetailShopFragment = SpaceDetailShopFragment()
        // The shop fragment gets the activity's whole extras bundle unchanged, while the chat
        // fragment below gets a bundle built here.
        spaceDetailShopFragment.arguments = intent.extras
        spaceDetailchatFragment = SpaceDetailChatFragment()
        // The chat fragment's creator flag comes from comparing the space owner with the current
        // user, not from the intent's "params_is_creator". The space type is fixed to 1.
        spaceDetailchatFragment.arguments = toBundle("space_id" to spaceId,
            "params_is_creator" to (TextUtils.equals(spaceUserId, userId)),
            "name" to title,
            "space_type" to 1,
            "share_space_type" to shareSpaceType,
            "user_id" to spaceUserId
        )
        // Adding order fixes the page indices: 0 is shop, 1 is chat, and onPageSelected, the icon
        // clicks and the rightTitleView check all rely on this.
        pageList.add(spaceDetailShopFragment)
        pageList.add(spaceDetailchatFragment)
        findViewById<HackyViewPager>(R.id.viewPageDetail).adapter = ViewPageFragmentAdapter(supportFragmentManager, pageList)
        findViewById<HackyViewPager>(R.id.viewPageDetail).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Runs for swipes and for programmatic currentItem changes alike, so the icon taps
            // below also update the bar through this path. Only positions 0 and 1 exist, matching
            // the two fragments.
            override fun onPageSelected(position: Int) {
                when(position){
                    // Restores the page-0 bar: the text button with the creator-dependent label is
                    // shown and the icon is hidden.
                    0 ->{
                        findViewById<ImageView>(R.id.ivShopIcon).isSelected = true
                        findViewById<ImageView>(R.id.ivChatIcon).isSelected = false
                        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                        if (creator){
                            titleView.rightTitleView.setText(R.string.setting)
                        }else{
                            titleView.rightTitleView.setText(R.string.member)
                        }
                        titleView.rightTitleView.visibility = View.VISIBLE
                        titleView.rightIconView.visibility = View.GONE
                    }
                    // On the chat page the bar shows only the icon, and that icon opens the popup
                    // menu.
                    1 ->{
                        findViewById<ImageView>(R.id.ivShopIcon).isSelected = false
                        findViewById<ImageView>(R.id.ivChatIcon).isSelected = true
                        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                        titleView.rightIconView.visibility = View.VISIBLE
                        titleView.rightTitleView.visibility = View.GONE
                    }
                }
            }
        })
        initListeners()
    }

    private fun initListeners() {
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        // Both the back icon and the title text close the screen without setting a result.
        titleView.leftIconView.setOnClickListener {
            finish()
        }
        titleView.leftTitleView.setOnClickListener {
            finish()
        }


        titleView.rightTitleView.setOnClickListener {
            // Skips the tap when ClickThrottle reports it as too frequent, before any screen is
            // started.
            if(ClickThrottle.isFrequentClick()) return@setOnClickListener
            if(findViewById<HackyViewPager>(R.id.viewPageDetail).currentItem == 0){
                if (creator){
                    // Request code 1550 is the one onActivityResult checks to take a new title.
                    // Members are opened with code 0, which only matters through the quit_space
                    // flag.
                    startActivityForResult<CreateShareSpaceActivity>(1550, "space_type" to 1,
                        "share_space_type" to shareSpaceType,
                        "space_id" to spaceId
                    )
                }else{
                    startActivityForResult<SpaceMemberActivity>(0,
                        "is_creator" to creator,
                        "space_id" to spaceId
                    )
                }
            }else{
                // The popup also opens from the text button when it is pressed while the chat page
                // is current.
                showPopupMenu()
            }

        }
        titleView.rightIconView.setOnClickListener {
            showPopupMenu()
        }

        // Tapping an icon only changes the page; the icon selection and title bar then update
        // through onPageSelected.
        findViewById<ImageView>(R.id.ivShopIcon).setOnClickListener {
            findViewById<HackyViewPager>(R.id.viewPageDetail).currentItem = 0
        }
        findViewById<ImageView>(R.id.ivChatIcon).setOnClickListener {
            findViewById<HackyViewPager>(R.id.viewPageDetail).currentItem = 1
        }
    }


    /**
     * Builds a fixed list of translation languages, shows it in a wheel picker, and on confirm
     * asks the chat fragment to turn translation on for the chosen entry's type code.
     */
    fun showLanguagePicker(){
        // This popup is set up here but never shown in this method; only the wheel picker is
        // displayed.
        val listPopu = ListPopu<ListPopuModel>(this)
        listPopu.cornerRadius = dipToPx(10.5f)
        val color = ContextCompat.getColor(this, R.color.color_33)
        val selectColor = ContextCompat.getColor(this, R.color.text_color_blue)
        // Each entry's type is the code sent to requestTranslation. Its position in this list is
        // the wheel index, so options1 in the listeners maps straight back to an entry.
        val data = mutableListOf<TranslateLanguage>()
        data.add(TranslateLanguage().apply {
            content = getString(R.string.language_zh)
            type = "zh"
            this.color = color
            this.selectColor = selectColor
        })

        data.add(TranslateLanguage().apply {
            content = getString(R.string.language_en)
            type = "en"
            this.color = color
            this.selectColor = selectColor
        })
        data.add(TranslateLanguage().apply {
            content = getString(R.string.language_yue)
            type = "yue"
            this.color = color
            this.selectColor = selectColor
        })
        data.add(TranslateLanguage().apply {
            content = getString(R.string.language_wyw)
            type = "wyw"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_jp)
            type = "jp"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_kor)
            type = "kor"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_fra)
            type = "fra"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_spa)
            type = "spa"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_th)
            type = "th"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_ara)
            type = "ara"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_ru)
            type = "ru"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_pt)
            type = "pt"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_de)
            type = "de"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_it)
            type = "it"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_el)
            type = "el"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_nl)
            type = "nl"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_pl)
            type = "pl"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_bul)
            type = "bul"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_est)
            type = "est"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_dan)
            type = "dan"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_fin)
            type = "fin"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_cs)
            type = "cs"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_rom)
            type = "rom"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_slo)
            type = "slo"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_swe)
            type = "swe"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_hu)
            type = "hu"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_cht)
            type = "cht"
            this.color = color
            this.selectColor = selectColor
        })
        data.add( TranslateLanguage().apply {
            content = getString(R.string.language_vie)
            type = "vie"
            this.color = color
            this.selectColor = selectColor
        })
        // Defaults to the first entry, so confirming without moving the wheel sends "zh". It only
        // ever holds an element of data, which is why the !! at confirm cannot fail.
        var selectItem: TranslateLanguage? = data[0]
        // Declared as a nullable var before the builder so the custom layout's button listeners
        // can capture it; it is assigned when build() returns, before any button can be clicked.
        var pickerView: com.bigkoo.pickerview.view.OptionsPickerView<TranslateLanguage>? = null
        // Both listeners write selectItem. The confirm button in the custom layout reads
        // selectItem directly, so the change listener is what keeps it current while the wheel
        // turns.
        pickerView = com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, object : com.bigkoo.pickerview.listener.OnOptionsSelectListener{
            override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                //返回的分别是三个级别的选中位置
                selectItem = data[options1]
            }
        })
            .setOptionsSelectChangeListener(object : com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener{
                override fun onOptionsSelectChanged(options1: Int, options2: Int, options3: Int) {
                    //返回的分别是三个级别的选中位置
                    selectItem = data[options1]
                }
            })
            .setDividerColor(Gravity.CENTER)
            .setTextColorCenter(ContextCompat.getColor(this, R.color.color_33))
            .setTextColorOut(ContextCompat.getColor(this, R.color.color_99))
            .setLayoutRes(R.layout.lange_picker_layout, object : com.bigkoo.pickerview.listener.CustomListener{
                // The custom layout supplies its own cancel and confirm buttons. Cancel only
                // dismisses, and confirm sends mode 1 with the selected type (empty string if the
                // type is null) before dismissing.
                override fun customLayout(v: View) {
                    v.findViewById<TextView>(R.id.tvCancel).setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            pickerView?.dismiss()
                        }

                    })
                    v.findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object: View.OnClickListener{
                        override fun onClick(v: View?) {
                            spaceDetailchatFragment.requestTranslation(1, selectItem!!.type?:"")
                            pickerView?.dismiss()
                        }
                    })
                }
            })
            .setCyclic(true, true, true)
            .setLineSpacing(2.0f)
            .setItemsVisibleCount(9)
            .setTextXOffset(0)
            .setBgColor(0)
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.ok))
            .build()

        // The data must be set before show(); the picker reads from the same list that the
        // listeners index into.
        pickerView.setPicker(data)
        pickerView.show()
    }


    /**
     * Builds the menu from the current ownership and translation state each time it opens, so the
     * label always matches translationState at that moment.
     */
    private fun showPopupMenu(){
        val listPopu = ListPopu<ListPopuModel>(this)
        listPopu.cornerRadius = dipToPx(15f)
        // Items are handled by position. When creator is true, position 0 opens the speech-state
        // screen for this space. Otherwise position 0, and also position 1, toggles translation:
        // requestTranslation(0, "") when on, or the language picker when off. The popup closes
        // after any item.
        listPopu.setItemClickListener { _, position ->
            when(position){
                0 -> {
                    if (creator){
                        startActivity<SpeechStateActivity>("space_id" to spaceId)
                    }else{
                        if (translationState != 0){
                            spaceDetailchatFragment.requestTranslation(0, "")
                        }else{
                            showLanguagePicker()
                        }
                    }
                }
                1 ->{
                    if (translationState != 0){
                        spaceDetailchatFragment.requestTranslation(0, "")
                    }else{
                        showLanguagePicker()
                    }
                }
            }
            listPopu.dismiss()
        }
        val data = mutableListOf<ListPopuModel>()
        // The speech-state item is listed first only when the space owner equals the current user,
        // which pushes the translation item to position 1.
        if(TextUtils.equals(spaceUserId, userId)){
            data.add(ListPopuModel().apply {
                color = ContextCompat.getColor(this@SpaceDetailActivity, R.color.color_33)
                content = getString(R.string.speech_state_title)
            })
        }

        data.add(ListPopuModel().apply {
            color = ContextCompat.getColor(this@SpaceDetailActivity, R.color.color_33)
            // The label shows the action the toggle will take: "open" when translationState is 0,
            // "close" otherwise.
            if (translationState == 0){
                content = getString(R.string.open_translation)
            }else{
                content = getString(R.string.close_translation)
            }
        })
        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
        // Anchored to the right title view whichever button opened it.
        listPopu.showAt(titleView.rightTitleView, data)
    }

    /**
     * Only RESULT_OK results are handled. A true "quit_space" extra from any child screen takes
     * priority and closes this screen too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK){
            // A missing Intent or a missing extra both count as false. Example: data == null gives
            // null?.getBooleanExtra, which is null, and the elvis turns it into false.
            val result = data?.getBooleanExtra("quit_space", false)?:false
            if(result){
                // Passes the flag up so the screen that opened this one also learns the user left
                // the space; return skips the title update.
                setResultWithParams("quit_space" to result)
                finish()
                return
            }

            when(requestCode){
                // Only the settings screen (code 1550) renames the space. The new title goes to
                // the title bar through a local val, which shadows the title field, so the field
                // keeps the name read in initView.
                1550 -> {
                    if (data != null) {
                        val titleView = findViewById<TitleBarLayout>(R.id.titleView)
                        val title = data.getStringExtra("title")
                        titleView.leftTitleView.text = title
                    }
                }
            }
        }
    }

    /**
     * Public entry point that requests READ_PHONE_STATE through the base permission activity.
     */
    fun requestPhonePermission(){
        requestPermission(Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * Callback from the base class once the permission is granted; it reloads the chat fragment's
     * records, so the chat fragment must already exist.
     */
    override fun onPhoneStatePermissionGranted() {
        spaceDetailchatFragment.loadRecords()
    }

    /**
     * Posts the message before super.onDestroy, with the user id read again from AppUtils together
     * with the space id.
     */
    override fun onDestroy() {
        postMessage(12213215,"visitorUid" to AppUtils.instance.getUserId(),
            "space_id" to spaceId)
        super.onDestroy()
    }

    /**
     * Left empty because initView does all setup and the loading happens in the fragments.
     */
    override fun initData() {

    }

}
