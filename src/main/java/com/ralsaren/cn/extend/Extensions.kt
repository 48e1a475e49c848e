/*
 * Kotlin extensions and top-level helpers shared across screens. toBundle turns key/value pairs
 * into a typed Bundle, and most other helpers build on it: the Intent, launch, result and EventBus
 * helpers all pass their pairs through it. The click helpers keep the last click time in a view
 * tag, so every throttled listener on a view shares one timestamp. The rest wrap Glide loading,
 * text watchers, soft-keyboard control and locale checks. The many thin aliases and @JvmName
 * copies forward to one implementation each, giving Java callers static methods with distinct JVM
 * signatures.
 */
package com.ralsaren.cn.extend

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Parcelable
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.base.library.application.BaseApplication
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.LiftBanModel
import com.ralsaren.cn.widget.RoundedCornersTransform
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit

/*
 * 通用扩展方法
 */

// 防重复点击的默认间隔
private const val CLICK_INTERVAL = 450L

// 保存上次点击时间的 tag key
private const val LAST_CLICK_TIME_KEY = 1766613352

// ---------------------------------------------------------------- Bundle / Intent

/**
 * 参数转 Bundle
 */
fun toBundle(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    // Branch order matters. String is matched before CharSequence. Bundle is matched before
    // Parcelable, since a Bundle is Parcelable. Serializable comes last, because strings, arrays
    // and lists are also Serializable and would otherwise fall there.
    params.forEach { (key, value) ->
        when (value) {
            // A null value is stored as a null String. getString then returns null, while typed
            // getters such as getInt return their default.
            null -> bundle.putString(key, null)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is String -> bundle.putString(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Short -> bundle.putShort(key, value)
            is Byte -> bundle.putByte(key, value)
            is Char -> bundle.putChar(key, value)
            is CharSequence -> bundle.putCharSequence(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is Parcelable -> bundle.putParcelable(key, value)
            is IntArray -> bundle.putIntArray(key, value)
            is LongArray -> bundle.putLongArray(key, value)
            is BooleanArray -> bundle.putBooleanArray(key, value)
            is Array<*> -> when {
                // isArrayOf checks the runtime component type. arrayOf("a", "b") goes to
                // putStringArray, but an Array<Any> holding strings falls through to
                // putSerializable.
                value.isArrayOf<String>() -> bundle.putStringArray(key, value as Array<String>)
                value.isArrayOf<Parcelable>() -> bundle.putParcelableArray(key, value as Array<Parcelable>)
                else -> bundle.putSerializable(key, value)
            }
            is ArrayList<*> -> when {
                // The isNotEmpty guards exist because all() is true on an empty list. An empty or
                // mixed list is stored as Serializable, and for example listOf(1, "a") in an
                // ArrayList takes the else branch.
                value.isNotEmpty() && value.all { it is String } -> bundle.putStringArrayList(key, value as ArrayList<String>)
                value.isNotEmpty() && value.all { it is Int } -> bundle.putIntegerArrayList(key, value as ArrayList<Int>)
                value.isNotEmpty() && value.all { it is Parcelable } -> bundle.putParcelableArrayList(key, value as ArrayList<Parcelable>)
                else -> bundle.putSerializable(key, value)
            }
            is Serializable -> bundle.putSerializable(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    // Any other type, such as a plain object that is not Serializable, throws
    // IllegalArgumentException before the Bundle is returned.
    return bundle
}

fun bundleOf(vararg params: Pair<String, Any?>): Bundle = toBundle(*params)

/**
 * 把参数放入 Intent
 */
fun Intent.putAllToIntent(vararg params: Pair<String, Any?>): Intent {
    // putExtras merges into the existing extras, so a key already present is overwritten.
    putExtras(toBundle(*params))
    return this
}

/**
 * The vararg and array overloads compile to the same JVM signature, so this one needs its own
 * name.
 */
@JvmName("putArrayToIntent")
fun Intent.putAllToIntent(params: Array<out Pair<String, Any?>>): Intent = putAllToIntent(*params)

/**
 * The extension form also compiles to a static method taking (Intent, Pair[]), so this top-level
 * twin must use a different JVM name.
 */
@JvmName("putAllToIntentOf")
fun putAllToIntent(intent: Intent, vararg params: Pair<String, Any?>): Intent = intent.putAllToIntent(*params)

@JvmName("putArrayToIntentOf")
fun putAllToIntent(intent: Intent, params: Array<out Pair<String, Any?>>): Intent = intent.putAllToIntent(*params)

/**
 * 带参数打开界面
 */
fun Context.putAllToIntent(clazz: Class<*>, vararg params: Pair<String, Any?>) {
    startActivity(Intent(this, clazz).putAllToIntent(*params))
}

// ---------------------------------------------------------------- 打开界面

inline fun <reified T : Activity> Context.startActivity(vararg pairs: Pair<String, Any?>) {
    // The reified type supplies the target class, so startActivity<DetailActivity>("id" to 3)
    // opens it with an Int extra "id".
    startActivity(Intent(this, T::class.java).putAllToIntent(*pairs))
}

inline fun <reified T : Activity> Context.startActivity(bundle: Bundle?) {
    val intent = Intent(this, T::class.java)
    // A null bundle opens the screen with no extras.
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

inline fun <reified T : Activity> Fragment.startActivity(vararg pairs: Pair<String, Any?>) {
    // requireContext throws when the fragment is not attached to a context.
    startActivity(Intent(requireContext(), T::class.java).putAllToIntent(*pairs))
}

inline fun <reified T : Activity> Fragment.startActivity(bundle: Bundle?) {
    val intent = Intent(requireContext(), T::class.java)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) {
    startActivityForResult(Intent(this, T::class.java).putAllToIntent(*pairs), requestCode)
}

inline fun <reified T : Activity> Fragment.startActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) {
    // Started from the Fragment, so the result is delivered to this fragment's onActivityResult
    // rather than only the activity's.
    startActivityForResult(Intent(requireContext(), T::class.java).putAllToIntent(*pairs), requestCode)
}

fun Activity.startActivityForResult(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
    startActivityForResult(Intent(this, clazz).putAllToIntent(*pairs), requestCode)
}

/**
 * This and the following one-line aliases add nothing of their own; each forwards the same pairs
 * to startActivity or startActivityForResult above.
 */
inline fun <reified T : Activity> Context.starActivity(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Context.launch(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Fragment.go(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Fragment.launchActivity(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Fragment.launchActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

inline fun <reified T : Activity> Activity.launchForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

inline fun <reified T : Activity> Fragment.startActivit(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Context.startActivityNeedArgs(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Activity.startActivityForResultNeedArgs(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

inline fun <reified T : Activity> Context.startActivityWithParams(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

fun Context.startActivityWithBundle(clazz: Class<*>, vararg pairs: Pair<String, Any?>) {
    startActivity(Intent(this, clazz).putAllToIntent(*pairs))
}

inline fun <reified T : Activity> Activity.startForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

inline fun <reified T : Activity> Context.openActivity(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Activity.openActivityForResult(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

inline fun <reified T : Activity> Context.navigateToWithData(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

/**
 * Unlike its neighbours it takes an array rather than varargs, and the empty default opens the
 * screen with no extras.
 */
inline fun <reified T : Activity> Context.putActivity(pairs: Array<out Pair<String, Any?>> = emptyArray()) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Context.toSureActivity(vararg pairs: Pair<String, Any?>) = startActivity<T>(*pairs)

inline fun <reified T : Activity> Activity.toSureActivity(requestCode: Int, vararg pairs: Pair<String, Any?>) =
        startActivityForResult<T>(requestCode, *pairs)

fun Activity.activityJump(clazz: Class<*>, requestCode: Int, vararg pairs: Pair<String, Any?>) {
    startActivityForResult(Intent(this, clazz).putAllToIntent(*pairs), requestCode)
}

fun Activity.activityJump(clazz: Class<*>, requestCode: Int, bundle: Bundle) {
    // The Bundle is copied into the Intent's extras as-is, with no toBundle conversion.
    startActivityForResult(Intent(this, clazz).putExtras(bundle), requestCode)
}

// ---------------------------------------------------------------- 返回结果

/**
 * 设置 RESULT_OK 及返回参数
 */
fun Activity.setResultWithParams(vararg params: Pair<String, Any?>) {
    // Only the result is set; the caller still has to finish the activity for it to be delivered.
    setResult(Activity.RESULT_OK, Intent().putAllToIntent(*params))
}

@JvmName("setResultWithParamsOf")
fun setResultWithParams(activity: Activity, vararg params: Pair<String, Any?>) = activity.setResultWithParams(*params)

/**
 * 设置指定返回码及参数
 */
fun Activity.setResultCodeWithParams(resultCode: Int, vararg params: Pair<String, Any?>) {
    setResult(resultCode, Intent().putAllToIntent(*params))
}

@JvmName("setResultCodeWithParamsOf")
fun setResultCodeWithParams(activity: Activity, resultCode: Int, vararg params: Pair<String, Any?>, then: (() -> Unit)? = null) {
    activity.setResultCodeWithParams(resultCode, *params)
    then?.invoke()
}

// ---------------------------------------------------------------- Fragment

fun FragmentActivity.replaceFragment(@IdRes containerId: Int, fragment: Fragment) {
    // commitAllowingStateLoss does not throw after state has been saved, but such a transaction
    // may be lost if the activity is restored.
    supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
}

@JvmName("replaceFragmentOf")
fun replaceFragment(activity: FragmentActivity, @IdRes containerId: Int, fragment: Fragment) =
        activity.replaceFragment(containerId, fragment)

/**
 * 替换并加入回退栈
 */
fun FragmentActivity.replaceAndTrackFragment(@IdRes containerId: Int, fragment: Fragment) {
    // The back-stack entry is named after the fragment's simple class name, so back navigation
    // pops this replacement.
    supportFragmentManager.beginTransaction()
            .replace(containerId, fragment)
            .addToBackStack(fragment.javaClass.simpleName)
            .commitAllowingStateLoss()
}

// ---------------------------------------------------------------- EventBus

/**
 * 发送 EventBus 消息：参数为键值对时放入 data，Bundle 直接作为 data，其它作为 obj
 */
fun postMessage(what: Int, vararg params: Any?) {
    // The Message goes through EventBus, not a Handler, and reaches subscribers taking a Message,
    // such as AppBaseFragment.onMessageEvent.
    val message = Message.obtain()
    message.what = what
    if (params.isNotEmpty()) {
        when {
            // When every argument is a Pair with a String key, the pairs become the data Bundle.
            // For example, postMessage(3, "id" to 5) gives what = 3 and data.getInt("id") = 5.
            params.all { it is Pair<*, *> && it.first is String } ->
                message.data = toBundle(*params.map { @Suppress("UNCHECKED_CAST") (it as Pair<String, Any?>) }.toTypedArray())
            params.size == 1 && params[0] is Bundle -> message.data = params[0] as Bundle
            else -> message.obj = params[0]
        }
    }
    EventBus.getDefault().post(message)
}

/**
 * Posts a message carrying only what, so 7.postMessage() sends what = 7 with no data or obj.
 */
fun Int.postMessage() = postMessage(this)

/**
 * Argument order is arg1 before what. A null handler sends nothing.
 */
fun sendMessageWithArg(handler: Handler?, arg1: Int, what: Int) {
    val message = Message.obtain()
    message.what = what
    message.arg1 = arg1
    handler?.sendMessage(message)
}

// ---------------------------------------------------------------- 点击

var View.lastClickTime: Long
    get() = getTag(LAST_CLICK_TIME_KEY) as? Long ?: 0L
    set(value) = setTag(LAST_CLICK_TIME_KEY, value)

/**
 * The lastClickTime property getter already compiles to getLastClickTime(View), so this function
 * needs another JVM name; the same clash applies to the three below.
 */
@JvmName("readLastClickTime")
fun View.getLastClickTime(): Long = lastClickTime

@JvmName("writeLastClickTime")
fun View.setLastClickTime(time: Long) {
    lastClickTime = time
}

@JvmName("readLastClickTimeOf")
fun getLastClickTime(view: View): Long = view.lastClickTime

@JvmName("writeLastClickTimeOf")
fun setLastClickTime(view: View, time: Long) {
    view.lastClickTime = time
}

fun lastClickTime(view: View): Long = view.lastClickTime

/**
 * 间隔内只响应一次点击
 */
fun <T : View> T.clickWithTrigger(time: Long = CLICK_INTERVAL, block: (T) -> Unit) {
    // Calling this replaces any earlier click listener on the view, and every throttled listener
    // on one view shares the same tag timestamp.
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Example with the 450 ms default: a click at 1000 runs, one at 1300 is ignored (gap 300),
        // and one at 1500 runs (gap 500). Ignored clicks do not move the timestamp. Checkable
        // views bypass the wait, so toggles always respond.
        if (currentTimeMillis - lastClickTime > time || this is android.widget.Checkable) {
            lastClickTime = currentTimeMillis
            block(this)
        }
    }
}

fun <T : View> T.click(block: (T) -> Unit) = clickWithTrigger(CLICK_INTERVAL, block)

fun <T : View> T.onClickWithLimit(block: (T) -> Unit) = clickWithTrigger(CLICK_INTERVAL, block)

fun <T : View> T.onNoDoubleClick(block: (T) -> Unit) = clickWithTrigger(CLICK_INTERVAL, block)

fun setOnClickListeners(listener: View.OnClickListener?, vararg views: View?) {
    // Null views are skipped, and a null listener clears the click listener of each view.
    views.forEach { it?.setOnClickListener(listener) }
}

fun setClickListeners(listener: View.OnClickListener?, vararg views: View?) = setOnClickListeners(listener, *views)

@JvmName("setClickListenersTo")
fun View.OnClickListener.setClickListeners(vararg views: View?) = setOnClickListeners(this, *views)

fun setViewsClickListener(listener: View.OnClickListener?, vararg views: View?) = setOnClickListeners(listener, *views)

// ---------------------------------------------------------------- 软键盘

fun Activity.hideSoftInput() {
    // When nothing has focus, the decor view's window token is used instead, so the keyboard can
    // still be hidden.
    val view = currentFocus ?: window.decorView
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.hideSoftInputFromWindow(view.windowToken, 0)
}

@JvmName("hideSoftInputOf")
fun hideSoftInput(activity: Activity) = activity.hideSoftInput()

fun View.showSoftInput2() {
    // The view is made focusable first, so that requestFocus can succeed before the keyboard is
    // asked for.
    isFocusable = true
    isFocusableInTouchMode = true
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

@JvmName("showSoftInput2Of")
fun showSoftInput2(view: View) = view.showSoftInput2()

fun View.focusAndShowKeyboard() = showSoftInput2()

// ---------------------------------------------------------------- 尺寸

fun Context.dipToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

/**
 * The top-level form has the same JVM signature as the extension, hence the separate name.
 */
@JvmName("dipToPxOf")
fun dipToPx(context: Context, dp: Float): Float = context.dipToPx(dp)

// ---------------------------------------------------------------- TextView

fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    // The argument is a color resource id, which ContextCompat resolves to a color int for the
    // current theme.
    setTextColor(ContextCompat.getColor(context, colorRes))
}

fun TextView.setDrawableResources(@DrawableRes left: Int, @DrawableRes top: Int, @DrawableRes right: Int, @DrawableRes bottom: Int) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * 文字中 span 部分着色并可点击
 */
fun TextView.setSpanText(text: String, color: Int, span: String, action: (() -> Unit)?) {
    this.text = text.highlightClickable(color, span, action)
    // LinkMovementMethod is what lets clickable spans in the text respond to taps.
    movementMethod = LinkMovementMethod.getInstance()
}

/**
 * 文字中的链接着色并可点击
 */
fun highlightText(text: String, color: Int?, onLinkClick: ((url: String) -> Unit)?): CharSequence = text.linkify(color, onLinkClick)

/**
 * 所有输入框都有内容时按钮才可用
 */
fun enableWhenAllFilled(button: View, vararg editTexts: TextView) {
    // The button state is computed once now and again after every edit. With two fields where one
    // is empty, it stays disabled until both have text.
    val update = { button.isEnabled = editTexts.all { !it.text.isNullOrEmpty() } }
    editTexts.forEach { it.addTextWatcher(afterTextChanged = { update() }) }
    update()
}

// ---------------------------------------------------------------- TextWatcher

fun TextView.addTextWatcher(afterTextChanged: ((Editable?) -> Unit)? = null,
                            onTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null) {
    // The before-change hook is a no-op, and a null callback simply skips its hook.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged?.invoke(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            afterTextChanged?.invoke(s)
        }
    })
}

fun TextView.onTextChanged(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit) = addTextWatcher(onTextChanged = onTextChanged)

fun TextView.addTextChangedListener(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit) = addTextWatcher(onTextChanged = onTextChanged)

/**
 * The arguments are passed to addTextWatcher in its own order, after-change first and then
 * on-change.
 */
fun TextView.setTextWatchers(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit, afterTextChanged: (Editable?) -> Unit) =
        addTextWatcher(afterTextChanged, onTextChanged)

fun TextView.setTextWatchers(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit,
                             beforeTextChanged: (CharSequence?, Int, Int, Int) -> Unit,
                             afterTextChanged: (Editable?) -> Unit) {
    // Unlike addTextWatcher, all three callbacks are required and each one is always invoked.
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            beforeTextChanged(s, start, count, after)
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            onTextChanged(s, start, before, count)
        }

        override fun afterTextChanged(s: Editable?) {
            afterTextChanged(s)
        }
    })
}

/**
 * 显示手机号，中间四位用 mask 代替（如 138****5678）；不是11位时原样显示
 */
fun TextView.formatPhone(phone: String?, mask: String) {
    // Example: "13812345678" with mask "****" gives "138" + "****" + "5678", since substring(7)
    // keeps the last four digits. A null number or one of any other length is shown unchanged.
    text = if (phone != null && phone.length == 11) phone.substring(0, 3) + mask + phone.substring(7) else phone
}

fun TextView.bindAmountWatcher(onTextChanged: (CharSequence?, Int, Int, Int) -> Unit, afterTextChanged: (Editable?) -> Unit) =
        addTextWatcher(afterTextChanged, onTextChanged)

// ---------------------------------------------------------------- 图片

fun ImageView.loadImage(url: String?, placeholder: Int = 0, width: Int = 0, height: Int = 0) {
    // The placeholder also serves as the error image. The size override applies only when both
    // dimensions are positive.
    var options = RequestOptions().placeholder(placeholder).error(placeholder)
    if (width > 0 && height > 0) options = options.override(width, height)
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.loadImage(resId: Int) {
    Glide.with(context).load(resId).into(this)
}

@JvmName("loadImageOf")
fun loadImage(imageView: ImageView, resId: Int) = imageView.loadImage(resId)

@JvmName("loadImageOf")
fun loadImage(imageView: ImageView, url: String?, placeholder: Int) = imageView.loadImage(url, placeholder)

/**
 * 圆形头像
 */
fun ImageView.loadHeadImage(url: String?, placeholder: Int) {
    val options = RequestOptions().placeholder(placeholder).error(placeholder).transform(CircleCrop())
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.loadUrl(url: String?, placeholder: Int) = loadImage(url, placeholder)

fun ImageView.loadImageWithPlaceholder(url: String?, placeholder: Int) = loadImage(url, placeholder)

fun ImageView.loadSpaceImage(url: String?, placeholder: Int) = loadImage(url, placeholder)

fun ImageView.loadRoundImage(url: String?, placeholder: Int) {
    // A fixed 4 dp radius converted to pixels, for example 12 px at density 3. CenterCrop runs
    // before RoundedCorners so the corners are cut on the cropped image.
    val radius = context.dipToPx(4f).toInt()
    val options = RequestOptions().placeholder(placeholder).error(placeholder).transforms(CenterCrop(), RoundedCorners(radius))
    Glide.with(context).load(url).apply(options).into(this)
}

fun ImageView.loadResourceImage(resId: Int) = loadImage(resId)

fun ImageView.loadImageFromPath(path: String?) {
    // The path is wrapped in a File, and a null path passes null to Glide.
    Glide.with(context).load(path?.let { File(it) }).into(this)
}

fun loadImageFile(imageView: ImageView, path: String?) = imageView.loadImageFromPath(path)

/**
 * 指定圆角位置的商品图
 */
fun ImageView.loadGoodsImage(url: String?, radius: Int, cornerType: RoundedCornersTransform.CornerType, placeholder: Int) {
    // The crop is applied first so the chosen corners are rounded on the final visible area.
    val options = RequestOptions().placeholder(placeholder).error(placeholder)
            .transforms(CenterCrop(), RoundedCornersTransform(radius.toFloat(), cornerType))
    Glide.with(context).load(url).apply(options).into(this)
}

/**
 * 裁成圆角图片
 */
fun toRoundedBitmap(bitmap: Bitmap, radius: Int): Bitmap {
    // The output starts transparent, so the area outside the rounded rectangle stays clear. The
    // source bitmap is left as it was.
    val output = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // CLAMP keeps edge pixels, and the shader maps the bitmap one-to-one onto a rectangle of its
    // own size.
    paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    canvas.drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius.toFloat(), radius.toFloat(), paint)
    return output
}

// ---------------------------------------------------------------- 判断

val Any?.isNull: Boolean
    /**
     * The getter of a property starting with "is" compiles to isNull, clashing with the functions
     * below, so it is renamed.
     */
    @JvmName("isNullValue") get() = this == null

fun Any?.isNull(): Boolean = this == null

@JvmName("isNullOf")
fun isNull(any: Any?): Boolean = any == null

/**
 * Example: null and 0L both give true, and 5L gives false.
 */
fun Long?.isNullOrZero(): Boolean = this == null || this == 0L

/**
 * 当前语言是否中文
 */
fun isChinese(): Boolean = Locale.getDefault().language == Locale.CHINESE.language

/**
 * The check compares only the language code, so every Chinese region counts as Chinese.
 */
fun isChineseLanguage(): Boolean = isChinese()

fun isEnglish(): Boolean = Locale.getDefault().language == Locale.ENGLISH.language

val Context.isChineseLocale: Boolean
    /**
     * This reads the resources configuration locale, which can differ from Locale.getDefault used
     * by isChinese. It is renamed because its getter would clash with isChineseLocale(Context)
     * below.
     */
    @JvmName("isChineseLocaleValue") get() = resources.configuration.locale.language == Locale.CHINESE.language

fun isChineseLocale(context: Context): Boolean = context.isChineseLocale

// ---------------------------------------------------------------- 其它

/**
 * 好友 id 拼接
 */
fun joinIds(members: List<FriendModel>, separator: String): String = members.joinIds(separator)

/**
 * Both list extensions erase to joinIds(List, String) on the JVM, so each needs its own name.
 */
@JvmName("joinFriendIds")
fun List<FriendModel>.joinIds(separator: String): String = joinToString(separator) { it.id ?: "" }

@JvmName("joinUserIds")
fun List<LiftBanModel>.joinIds(separator: String): String = joinToString(separator) { it.userId ?: "" }

/**
 * 倒计时，结束后在主线程回调
 */
fun startCountdown(timerSeconds: Long, onFinish: () -> Unit): Disposable =
        io.reactivex.Observable.timer(timerSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onFinish() }

/**
 * 是否可见：true 为 VISIBLE，false 为 GONE
 */
var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // False hides the view with GONE rather than INVISIBLE, and the getter reports INVISIBLE
        // as false.
        visibility = if (value) View.VISIBLE else View.GONE
    }
