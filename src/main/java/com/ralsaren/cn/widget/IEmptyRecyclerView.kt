/*
 * Wraps an EmptyRecyclerView and an empty-state screen inflated from one layout: an icon, a main
 * and a secondary text, an optional button and a frame for custom content. XML attributes fill in
 * the texts, icon, button and backgrounds. Assigning the adapter hands it to the list and, while
 * the custom frame has no children, binds the listeners that toggle the empty screen and route
 * clicks. setIsServeError swaps in an error text and icon, then later puts back the remembered
 * ones, so the setters record what they show. The list is reached through findCachedView, which
 * remembers lookups by id.
 */
package com.ralsaren.cn.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.annotation.StringRes
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.library.widget.CustomTextView
import com.ralsaren.cn.R
import com.ralsaren.cn.adapter.HeaderAndFooterWrapper
import com.ralsaren.cn.utils.ClickThrottle

class IEmptyRecyclerView @JvmOverloads constructor(
        context: Context?,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Called when the secondary text is clicked. It is read at click time, so it can be assigned
     * before or after the listeners are bound.
     */
    var onSubBtnClick: (() -> Unit)? = null
    /**
     * Called when the button is clicked, behind the same click throttle as the secondary text.
     */
    var onBtnClick: (() -> Unit)? = null

    /**
     * inflate with attachToRoot true returns the root, so this is the widget itself, and
     * background changes made through it apply to the whole widget.
     */
    private var emptyView: View
    /**
     * Remembered icon and text that setIsServeError(false) puts back.
     */
    private var emptyIconDrawable: Drawable? = null
    private var emptyTextValue: String? = null
    private var emptySubText: String? = null
    /**
     * Background set on the widget when the empty screen is shown (emptyViewBackground) or hidden
     * (defaultBackground).
     */
    private var emptyViewBackground: Drawable? = null
    private var defaultBackground: Drawable? = null
    /**
     * Shown instead of the remembered icon and text while the error state is on; if the attributes
     * are not set these are null, and the icon and text are cleared.
     */
    private var serveErrorIcon: Drawable? = null
    private var serveErrorText: String? = null

    private var emptyIconView: ImageView?

    private var emptyTextView: TextView?
    private var emptySubTextView: TextView?


    private var emptyBtnView: TextView?

    var emptyBtnVisibility = View.GONE
        /**
         * Renamed for the JVM because the setter would otherwise clash with setEmptyBtnVisibility.
         * The stored value is what leaving the error state restores.
         */
        @JvmName("assignEmptyBtnVisibility") set(value) {
            field = value
            emptyBtnView?.visibility = value
        }
    /**
     * Created on first lookup; maps view ids to the views found under this widget.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        emptyView = LayoutInflater.from(context).inflate(R.layout.empty_recycler_layout, this, true)
        emptyIconView = emptyView.findViewById<ImageView?>(R.id.empty_icon)
        emptyTextView = emptyView.findViewById<CustomTextView>(R.id.empty_text)
        emptySubTextView = emptyView.findViewById<CustomTextView>(R.id.empty_text2)
        emptyBtnView = emptyView.findViewById<CustomTextView>(R.id.empty_btn)
        // The TypedArray lists only attributes that have a value, and indexCount with getIndex
        // visits just those. An absent attribute leaves its field null or the layout's default.
        val array: TypedArray? = context?.theme?.obtainStyledAttributes(attrs, R.styleable.IEmptyRecyclerView, defStyleAttr, 0)
        array?.let { _self ->
            (0 until _self.indexCount).forEach { i ->
                when (val attr = _self.getIndex(i)) {
                    R.styleable.IEmptyRecyclerView_emptyBtnText -> emptyBtnView?.text = _self.getString(attr)
                    R.styleable.IEmptyRecyclerView_emptyBtnViewVisibility -> {
                        emptyBtnVisibility = _self.getInt(attr, android.view.View.GONE)
                        emptyBtnView?.visibility = emptyBtnVisibility
                    }
                    // Moves guideLine1 inside the empty layout to the given fraction, with 0.7 as
                    // the fallback; this relies on the layout inflated above.
                    R.styleable.IEmptyRecyclerView_emptyViewGuildPercent -> {
                        val constraintSet = ConstraintSet()
                        constraintSet.clone(findCachedView(R.id.empty_layout) as ConstraintLayout)
                        constraintSet.setGuidelinePercent(R.id.guideLine1, _self.getFloat(attr, 0.7f))
                        constraintSet.applyTo(findCachedView(R.id.empty_layout) as ConstraintLayout)
                    }
                    R.styleable.IEmptyRecyclerView_defaultBackground -> defaultBackground = _self.getDrawable(attr)
                    R.styleable.IEmptyRecyclerView_emptyIcon -> {
                        emptyIconDrawable = _self.getDrawable(attr)
                        emptyIconView?.setImageDrawable(emptyIconDrawable)
                    }
                    R.styleable.IEmptyRecyclerView_emptyViewBackground -> emptyViewBackground = _self.getDrawable(attr)
                    R.styleable.IEmptyRecyclerView_serveErrorIcon -> serveErrorIcon = _self.getDrawable(attr)
                    R.styleable.IEmptyRecyclerView_serveErrorText -> serveErrorText = _self.getString(attr)
                    R.styleable.IEmptyRecyclerView_emptyText -> {
                        emptyTextValue = _self.getString(attr)
                        emptyTextView?.text = emptyTextValue
                    }
                    // Falls back to color_33 when the value can't be read as a color.
                    R.styleable.IEmptyRecyclerView_emptyTextsColor -> emptyTextView?.setTextColor(_self.getColor(attr, ContextCompat.getColor(context, R.color.color_33)))
                    R.styleable.IEmptyRecyclerView_emptyText2 -> {
                        emptySubText = _self.getString(attr)
                        emptySubTextView?.text = emptySubText

                    }
                }
            }
            // Hands the TypedArray back for reuse; it must not be read after this.
            _self.recycle()
        }

    }

    fun getEmptyIcon(): ImageView? {
        return emptyIconView
    }

    fun getEmptyBtn(): TextView? {
        return emptyBtnView
    }

    fun getEmptyText(): TextView? {
        return emptyTextView
    }
    fun getEmptyTextSub(): TextView? {
        return emptySubTextView
    }

    /**
     * Invoked after each empty check, but only for adapters that are not a HeaderAndFooterWrapper.
     * Its setter is renamed for the JVM to avoid a clash with setCheckIfEmtyListener.
     */
    var checkIfEmtyListener: (() -> Unit)? = null
        @JvmName("assignCheckIfEmtyListener") set

    fun setCheckIfEmtyListener(listener: (() -> Unit)?) {
        checkIfEmtyListener = listener
    }

    /** getEmptyIcon() etc. as Kotlin properties */
    val emptyIcon: ImageView?
        @JvmName("emptyIconOf") get() = getEmptyIcon()
    val emptyText: TextView?
        @JvmName("emptyTextOf") get() = getEmptyText()
    val emptyTextSub: TextView?
        @JvmName("emptyTextSubOf") get() = getEmptyTextSub()
    val emptyBtn: TextView?
        @JvmName("emptyBtnOf") get() = getEmptyBtn()

    /**
     * This and the other forwarding methods cast the cached recyclerViewCommon view to
     * EmptyRecyclerView; the cast throws if that view has another type.
     */
    fun setOnItemTouchListener(onItemTouchListener: RecyclerView.OnItemTouchListener) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).addOnItemTouchListener(onItemTouchListener)
    }

    /**
     * Runs from the adapter setter, possibly more than once. Each run registers the empty layout
     * with the list and sets the click listeners again, replacing the earlier ones.
     */
    private fun bindListeners() {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).setEmptyView(emptyView.findViewById<ConstraintLayout>(R.id.empty_layout))
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).setCheckIfEmtyListener(object : EmptyRecyclerView.EmptyStateListener {
            override fun onCheck() {
                adapter?.let {
                    // A wrapped adapter counts as empty when all its items are headers and
                    // footers, e.g. 1 header + 1 footer with itemCount 2 shows the empty screen.
                    if (it is HeaderAndFooterWrapper) {
                        setemptyViewShow(it.itemCount == it.getHeadersCount() + it.getFootersCount())
                    } else {
                        if (it.itemCount > 0) {
                            setemptyViewShow(false)
                        } else {
                            setemptyViewShow(true)
                        }
                        checkIfEmtyListener?.invoke()
                    }
                }
                // With no adapter, the empty screen is shown.
                if (adapter == null) {
                    setemptyViewShow(true)
                }
            }
        })
        emptyBtnView?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                // Clicks that ClickThrottle reports as too frequent are dropped before the
                // callback.
                if (ClickThrottle.isFrequentClick()) {
                    return
                }
                onBtnClick?.invoke()
            }
        })
        emptySubTextView?.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View?) {
                if (ClickThrottle.isFrequentClick()) {
                    return
                }
                onSubBtnClick?.invoke()
            }
        })
    }


    //显示空界面/隐藏空界面
    private fun setemptyViewShow(isShow: Boolean) {
        // Besides toggling empty_layout, this swaps the widget background between the empty and
        // default drawables; if one is unset, the background becomes null.
        if (isShow) {
            emptyView.findViewById<ConstraintLayout>(R.id.empty_layout).visibility = View.VISIBLE
            emptyView.background = emptyViewBackground
        } else {
            emptyView.findViewById<ConstraintLayout>(R.id.empty_layout).visibility = View.GONE
            emptyView.background = defaultBackground
        }
    }

    //显示自定义空布局/隐藏自定义空布局
    private fun setEmptyCustomView(isShow: Boolean) {
        // Shows or hides the custom frame and always hides the standard empty layout, so the two
        // never show together.
        val framelayout: FrameLayout = emptyView.findViewById<FrameLayout>(R.id.flEmpty)
        framelayout.visibility = if (isShow) View.VISIBLE else View.GONE
        emptyView.findViewById<ConstraintLayout>(R.id.empty_layout).visibility = View.GONE

    }

    public fun setEmptyIcon(@DrawableRes resourceId: Int) {
        emptyIconView?.setImageResource(resourceId)
        // Reads the drawable back from the view so the error state can restore it later.
        emptyIconDrawable = emptyIconView?.drawable
    }

    public fun setEmptyText(@StringRes resid: Int) {
        emptyTextView?.setText(resid)
        // Kept as a string so setIsServeError(false) can put it back.
        emptyTextValue = emptyTextView?.text.toString()
    }
    public fun setEmptySubText(@StringRes resid: Int) {
        emptySubTextView?.setText(resid)
        emptySubText = emptySubTextView?.text.toString()
    }

    /**
     * Like setEmptySubText, but it also recolors the text and sets a 15 dp size. Nothing here
     * resets that style, so it stays for later sub texts.
     */
    public fun setWarehouseSubText(@StringRes resid: Int) {
        emptySubTextView?.setText(resid)
        emptySubText = emptySubTextView?.text.toString()
        emptySubTextView?.setTextColor(ContextCompat.getColor(getContext(),R.color.blue_color))
        emptySubTextView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15.0f)
    }


    public fun setEmptyText(text: String) {
        emptyTextView?.text = text
        emptyTextValue = text
    }

    fun setEmptyBtnVisibility(isVisibility: Int) {
        emptyBtnVisibility = isVisibility
        emptyBtnView?.visibility = isVisibility
    }

    /**
     * Button text is not remembered, and setIsServeError never changes it.
     */
    public fun setEmptyBtnTextRes(@StringRes resid: Int) = emptyBtnView?.setText(resid)

    public fun setEmptyBtnText(text: String) {
        emptyBtnView?.text = text
    }

    fun setRecyclerFading(enabled: Boolean) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).setDefaultFading(enabled)
    }

    fun setIsServeError(isServeError: Boolean) {
        if (isServeError) {
            // The current text is saved only if nothing is remembered yet, so text placed directly
            // on the TextView still comes back after the error state.
            if (emptyTextValue == null) {
                emptyTextValue = emptyTextView?.text?.toString()
            }
            emptyTextView?.text = serveErrorText
            emptyIconView?.setImageDrawable(serveErrorIcon)
            // The error state always hides the button. Leaving that state restores the remembered
            // visibility and the empty text.
            emptyBtnView?.visibility = GONE
        } else {
            emptyBtnView?.visibility = emptyBtnVisibility
            emptyTextValue?.let { _text ->
                emptyTextView?.text = _text
            }
            // With no remembered icon, the error icon stays after the error state ends.
            if (emptyIconDrawable != null) {
                emptyIconView?.setImageDrawable(emptyIconDrawable)
            }
        }

    }

    override fun onDetachedFromWindow() {
        // The icons are kept so they are still available if the view is later attached again.
        super.onDetachedFromWindow()
    }

    /**
     * Setting it hands the adapter to the list, and listeners are bound only while flEmpty has no
     * children. The setter is renamed for the JVM because setAdapter below already exists.
     */
    var adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>? = null
        @JvmName("assignAdapter") set(value) {
            field = value
            (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).setAdapter(field)
            if ((emptyView.findViewById<FrameLayout>(R.id.flEmpty)).childCount == 0) bindListeners()
        }


    fun addRecyclerItemDecoration(decor: RecyclerView.ItemDecoration) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).addItemDecoration(decor)
    }

    fun addItemDecoration(decor: RecyclerView.ItemDecoration) = addRecyclerItemDecoration(decor)

    fun addDecoration(decor: RecyclerView.ItemDecoration) = addRecyclerItemDecoration(decor)

    @JvmName("bindOnBtnClick")
    fun setOnBtnClick(block: () -> Unit) {
        onBtnClick = block
    }

    fun addOnScrollListener(onScrollListener: RecyclerView.OnScrollListener) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).addOnScrollListener(onScrollListener)
    }

    /**
     * Forwarded to the list on every set; the getter returns the last value set here, not one set
     * on the list directly.
     */
    var layoutManager: RecyclerView.LayoutManager? = null
        @JvmName("assignLayoutManager") set(value) {
            field = value
            (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).layoutManager = field
        }

    fun smoothScrollRecyclerTo(position: Int) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).smoothScrollToPosition(position)
    }

    fun scrollRecyclerTo(position: Int) {
        (findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView).scrollToPosition(position)
    }


    /**
     * Java-style setter that goes through the property, so the same forwarding and binding run.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        this.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        this.layoutManager = layoutManager
    }

    /**
     * Returns the cached list, typed as the base RecyclerView.
     */
    fun getRecycler(): RecyclerView = findCachedView(R.id.recyclerViewCommon) as EmptyRecyclerView

    /** getRecycler() as a Kotlin property */
    val recycler: RecyclerView
        @JvmName("recyclerView") get() = getRecycler()

    /**
     * Looks the id up under this widget and stores the result. A null result is stored too, but it
     * counts as a miss, so the next call searches again.
     */
    internal fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = this.findViewById<View>(id)
            viewCache!!.put(id, view)
        }
        return view
    }
}
