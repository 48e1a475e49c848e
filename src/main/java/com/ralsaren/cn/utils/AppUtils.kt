/*
 * Gathers app-wide helpers around the signed-in user: reading and writing account values in the
 * CommonConfigBiz key-value store, formatting numbers, phone numbers and durations, hashing,
 * building multipart upload parts, sizing layouts, and opening dialogs and screens. Almost all
 * state lives in that store rather than in fields. The account getters re-read it on every access,
 * and per-user settings use keys of the form "<userId>_<key>", so they follow whichever user id
 * was saved last. saveLoginInfo is the write path that fills those keys, and it must run before
 * per-user reads return the new user's data. Many small wrappers on the companion and on the
 * AppUtils instance forward to one implementation each, so a change in behaviour belongs in that
 * implementation.
 */
package com.ralsaren.cn.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.v4.app.NotificationManagerCompat
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import com.base.library.application.BaseApplication
import com.base.library.util.Logger
import com.base.library.util.ScreenUtil
import com.base.library.util.ToastUtil
import com.ralsaren.cn.IMApplication
import com.ralsaren.cn.R
import com.ralsaren.cn.bean.FriendModel
import com.ralsaren.cn.bean.GameBean
import com.ralsaren.cn.bean.LoginBean
import com.ralsaren.cn.bean.StartPlayResponse
import com.ralsaren.cn.common.CommonDialog
import com.ralsaren.cn.common.UIHelper
import com.ralsaren.cn.download2.DownloadManager2
import com.ralsaren.cn.extend.isEnglish
import com.ralsaren.cn.extend.postMessage
import com.ralsaren.cn.http.HttpConfig
import com.ralsaren.cn.ui.login.LoginDesignActivity
import com.ralsaren.cn.ui.setting.SettingActivity
import com.ralsaren.cn.ui.webview.CommonLiveActivity
import com.ralsaren.cn.widget.FormatPhoneNumTextView
import com.ralsaren.cn.utils.store.AppSettings
import com.ralsaren.greendao.biz.CommonConfigBiz
import com.ralsaren.greendao.model.FriendInfo
import com.lzy.okgo.model.Progress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONObject
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.util.Calendar
import java.util.UUID
import java.util.regex.Pattern
import kotlin.math.pow

class AppUtils {

    /**
     * Holds every implementation. The name CommonHelper is what Java sees as the nested class and
     * what the this@CommonHelper labels inside the dialog listeners refer to.
     */
    companion object CommonHelper {

        // 按屏幕方向缓存的屏幕真实尺寸：0 为竖屏，1 为横屏
        private var cachedSizes = arrayOfNulls<Point>(2)

        /**
         * Read from the store on every access with no caching, so a value written by saveLoginInfo
         * is visible at once; a missing entry gives an empty string instead of null. The next
         * getters work the same way.
         */
        val userId: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig("user_id") ?: ""
        
        val phone: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig("phone") ?: ""
        
        val token: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig("token") ?: ""
        
        val headPic: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig("headpic") ?: ""
        
        val nickname: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig("nickname") ?: ""
        
        /**
         * The key is prefixed with the current user id, so with no user saved it reads
         * "_wifi_load"; it defaults to true. startLoadWithNetworkCheck reads the same key and
         * shows its mobile-data confirmation only while this is true.
         */
        val isWifiAutoLoad: Boolean
            get() = CommonConfigBiz.getInstance().getBooleanCommonConfig(this.userId + "_wifi_load", true)

        /**
         * Per-user like isWifiAutoLoad, but with no empty-string fallback for a missing entry.
         */
        val authStatus: String
            get() = CommonConfigBiz.getInstance().getStringCommonConfig(this.userId + "_authStatus")

        val isEnabled: Boolean
            get() = true

        /**
         * A single shared object for Java callers; AppUtils keeps no fields, so every instance
         * behaves the same.
         */
        @JvmField
        val instance: AppUtils = AppUtils()

        val userAuthenStatus: String
            get() = authStatus

        val isWifiOnly: Boolean
            get() = isWifiAutoLoad

        @JvmName("userIdOf") fun getUserId(): String = userId
        fun getCurrentUserId(): String = userId
        fun getOrderParam(): String = userId
        @JvmName("tokenOf") fun getToken(): String = token
        fun getUserPhone(): String = phone
        @JvmName("headPicOf") fun getHeadPic(): String = headPic
        fun getAvatarUrl(): String = headPic
        fun getUserIcon(): String = headPic
        @JvmName("nicknameOf") fun getNickname(): String = nickname
        fun getNickName(): String = nickname
        fun getUserNickname(): String = nickname
        fun getUserName(): String = nickname
        fun getImei(context: Context? = null): String = getDeviceIdentifier(context)
        fun getBoolean(key: String, defaultValue: Boolean): Boolean = getUserBoolean(key, defaultValue)
        fun getString(key: String?): String? = getStringConfig(key)
        fun getLocalConfig(key: String?): String? = getStringConfig(key)
        fun getUrlByKey(key: String?): String? = getStringConfig(key)
        fun getWebUrl(key: String?): String? = getStringConfig(key)
        fun <T> put(key: String, value: T) = putConfig(key, value)

        fun isEmpty(value: String?): Boolean = value.isNullOrEmpty()
        fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
        fun isNotBlank(value: String?): Boolean = isNotBlankText(value)
        fun hasText(value: String?): Boolean = isNotBlankText(value)
        fun isValid(value: String?): Boolean = isNotBlankText(value)
        fun isValidText(value: String?): Boolean = isNotBlankText(value)
        fun isValidUrl(url: String?): Boolean = android.webkit.URLUtil.isNetworkUrl(url)
        fun isValidNickname(nickname: String): Boolean = isPatternMatched(nickname)
        fun checkPassword(password: String): Boolean = isValidPassword(password)
        /**
         * Accepts any non-blank string made only of digit characters, with no length check: "138"
         * passes, "138 1234" fails on the space, and null or "" fail. Char.isDigit also accepts
         * non-ASCII digits.
         */
        fun checkPhone(phone: String?): Boolean = !phone.isNullOrBlank() && phone.all { it.isDigit() }
        fun isUserLoggedIn(userId: String?): Boolean = isNotBlankText(userId)
        fun isUploadOnlyOnWifi(): Boolean = isWifiAutoLoad

        // md5 十六进制小写
        fun md5(source: String): String {
            val result = MessageDigest.getInstance("MD5").digest(source.toByteArray(Charsets.UTF_8))
            return result.joinToString("") { String.format("%02x", it.toInt() and 0xff) }
        }

        fun getDigestHex(source: String): String = digestHex(source)
        fun encodePassword(password: String): String = hashRepeatedly(password)
        fun encryptPayPassword(password: String): String = hashRepeatedly(password)
        fun formatPhone(phoneNumber: String?): String? = formatPhoneLazily(phoneNumber)
        /**
         * Null or blank input becomes "0". Any other text must parse as a BigDecimal or a
         * NumberFormatException is thrown; "1234.5" gives "1,234.5".
         */
        fun formatPrice(price: String?): String = formatAmount(BigDecimal(if (price.isNullOrBlank()) "0" else price))
        /**
         * Truncates toward zero: 99.9f gives 99 and -0.5f gives 0.
         */
        fun formatProgress(value: Float): Int = value.toInt()
        fun xTrimEnd(value: String, excludeChars: String): String = trimTrailingChars(value, excludeChars)
        fun convertToStartPlayResponse(userGamePlay: GameBean?): StartPlayResponse = parseStartPlayResponse(userGamePlay)
        fun toStartPlayResponse(userGamePlay: GameBean?): StartPlayResponse = parseStartPlayResponse(userGamePlay)
        fun createFileParts(key: String, fileList: List<File>): List<MultipartBody.Part> = buildMultipartParts(key, fileList)
        fun handleDownloadProgress(task: Progress, targetFolder: String?) = saveDownloadedFile(task, targetFolder)
        fun startLive(context: Context, userId: String?, roomId: String?, title: String?) = openLiveRoom(context, userId, roomId, title)

        /**
         * isSingle keeps its default of false here, so the repeated-use traffic dialog can still
         * appear.
         */
        fun runWithTrafficCheck(context: Context?, startLoad: () -> Unit, isUpload: Boolean? = true, cancel: (() -> Unit)? = null) =
                startLoadWithNetworkCheck(context, startLoad, isUpload, cancel)

        // 云网吧退出结果
        fun handleExitResult(context: Context, exitResult: Int) {
            // Stored under the per-user key "<userId>_exit_result".
            putUserConfig("exit_result", exitResult)
        }

        fun isNotBlankText(value: String?): Boolean {
            return !value.isNullOrBlank()
        }

        /**
         * Shows a toast and starts the login screen with operation=login whenever no user id is
         * stored. It uses the application context for both, so it can be called without an
         * activity.
         */
        fun checkLoggedIn(): Boolean {
            if (!isNotBlankText(this.userId)) {
                ToastUtil.showStyledToast(IMApplication.getContext(), IMApplication.getContext().resources.getString(R.string.text_please_login))
                val bundle = Bundle()
                bundle.putString("operation", "login")
                UIHelper.startActivity(
                    IMApplication.getContext(),
                    LoginDesignActivity::class.java, bundle
                )

                return false
            }

            return true
        }

        fun setLivePermission(permission: Int) {
            CommonConfigBiz.getInstance().putCommonConfig("live_permission", permission)
        }

        /**
         * Joins three fresh random UUID strings and hashes the result with digestHex, so each call
         * gives a new value.
         */
        fun generateToken(): String {
            val first = UUID.randomUUID().toString()
            val second = UUID.randomUUID().toString()
            val third = UUID.randomUUID().toString()
            return digestHex(first + second + third)
        }

        @SuppressLint("MissingPermission")
        fun getDeviceIdentifier(context: Context? = null): String {
            return AppSettings.getUniqueIdentification2()
        }

        /**
         * Reads "<userId>_<key>", so the same key gives separate values for each saved user.
         */
        fun getUserBoolean(key: String, defaultValue: Boolean): Boolean {
            return CommonConfigBiz.getInstance().getBooleanCommonConfig(this.userId + "_" + key, defaultValue)
        }

        fun isValidPassword(password: String): Boolean {
            return Pattern.matches("", password)
        }

        /**
         * Groups by thousands and keeps at most two decimals using DecimalFormat's default
         * half-even rounding: 1234567.891 gives "1,234,567.89", 12.50 gives "12.5" and 12 gives
         * "12".
         */
        fun formatAmount(value: BigDecimal): String {
            return DecimalFormat("#,###.##").format(value)
        }

        fun roundToTwoDecimals(value: BigDecimal): BigDecimal {
            // Mode 4 is BigDecimal.ROUND_HALF_UP: 2.345 gives 2.35 and 2.344 gives 2.34.
            return value.setScale(2, 4)
        }

        fun roundToOneDecimal(value: Double): BigDecimal {
            val bigDecimal = BigDecimal.valueOf(value)
            // BigDecimal.valueOf goes through Double.toString, so 0.1 stays 0.1. Mode 1 is
            // ROUND_DOWN, which cuts toward zero: 2.39 gives 2.3 and -2.39 gives -2.3.
            return bigDecimal.setScale(1, 1)
        }

        /**
         * Walks back from the last character and cuts just after the first character that is not
         * in excludeChars. For example, "12.500" with "0" gives "12.5", and "12.000" with "0."
         * gives "12". Each test uses a one-character substring, so excludeChars acts as a set of
         * characters, not a suffix.
         */
        fun trimTrailingChars(value: String, excludeChars: String): String {
            if (TextUtils.isEmpty(value)) {
                return value
            } else {
                val len: Int = value.length
                for (i in 0 until len) {
                    val subIndex = len - i - 1
                    val curChar = value.substring(subIndex, subIndex + 1)
                    if (!excludeChars.contains(curChar)) {
                        return value.substring(0, subIndex + 1)
                    }
                }
                return value
            }
        }

        fun isInputValid(value: String): Boolean {
            return Pattern.compile("").matcher(value).matches()
        }

        /**
         * Strips existing separators first, so running it on its own output gives the same text.
         * From startAfter onward it inserts the separator before each index that lies a multiple
         * of separatorInterval past startAfter. Trace for "13812345678", 3, 4, " ": i=3 gives "138
         * 12345678", then i=7 inserts at 8 and gives "138 1234 5678". A separatorInterval of 0
         * throws ArithmeticException at the modulo.
         */
        fun insertSeparator(phoneNumber: String, startAfter: Int, separatorInterval: Int, separator: String): String {
            var phoneNumberCleaned = phoneNumber.replace(separator, "")
            // 将手机号字符串转换为 StringBuilder，以便于插入空格
            val result = StringBuilder(phoneNumberCleaned)
            // 已插入分隔符的总长度
            var additionalOffset = 0

            // 遍历字符串，在每隔 separatorInterval 个字符后插入空格，但只从 startAfter 后开始
            val start = if (startAfter < 0) 0 else startAfter
            for (i in start until phoneNumberCleaned.length) {
                // 检查当前位置是否应该插入空格
                if ((i - start) % separatorInterval == 0) {
                    // 插入空格，并更新偏移量
                    result.insert(i + additionalOffset, separator)
                    // Later insert positions shift by every separator already added, because i
                    // indexes the cleaned text, not the growing builder.
                    additionalOffset += separator.length
                }
            }

            // 返回格式化后的字符串
            return result.toString()
        }

        /**
         * Joins the ids with commas in list order, e.g. ids 5, 8, 13 give "5,8,13"; a null or
         * empty list gives an empty string.
         */
        fun joinFriendIds(friendList: ArrayList<FriendModel>?): String {
            if (!friendList.isNullOrEmpty()) {
                val friends = StringBuffer()

                for (friendModel in friendList) {
                    friends.append(friendModel.id)
                    friends.append(",")
                }

                // The list is non-empty here, so there is always one trailing comma to drop.
                friends.deleteCharAt(friends.toString().lastIndex)
                return friends.toString()
            } else {
                return ""
            }
        }

        /**
         * Asks only for the frontmost task and returns its component string only when that string
         * contains this app's package name; otherwise, or with no task info, it returns null.
         * Since Android 5.0, getRunningTasks reports only the caller's own tasks.
         */
        fun getTopActivityName(context: Context): String? {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTaskInfos = manager.getRunningTasks(1)
            if (runningTaskInfos != null && runningTaskInfos.isNotEmpty()) {
                val cn = runningTaskInfos[0].topActivity.toString()
                if (cn.contains(context.packageName)) {
                    return cn
                }
            }

            return null
        }

        /**
         * Every file is sent with the same multipart/form-data media type; an empty list gives an
         * empty list.
         */
        fun buildMultipartParts(key: String, fileList: List<File>): List<MultipartBody.Part> {
            return createMultipartParts(key, MediaType.parse("multipart/form-data;charset=UTF-8"), fileList)
        }

        private fun createMultipartParts(key: String, mediaType: MediaType?, fileList: List<File>): List<MultipartBody.Part> {
            val parts = mutableListOf<MultipartBody.Part>()
            for (file in fileList) {
                val requestBody = RequestBody.create(mediaType, file)
                // All parts share the form field name key and carry the file's own name, so the
                // server receives them as repeated values of one field.
                val part = MultipartBody.Part.createFormData(key, file.name, requestBody)
                parts.add(part)
            }
            return parts
        }

        /**
         * Leaves values up to 999999 unchanged, including negatives. Larger values are scaled to
         * millions, billions or trillions and shown with two decimals, followed by the suffix for
         * that range. Null or blank input is returned as is, with null becoming an empty string.
         */
        fun formatCompactNumber(value: String?): String {
            if (value == null || value.isBlank()) return value ?: ""

            var formattedValue: String
            // Throws NumberFormatException when the text is not a number, e.g. "12k".
            val number = value.toDouble()
            val suffix: String

            if (number <= 999999) {
                return value
            }

            // Picks the divisor by magnitude: 2345678 becomes 2.345678 and 5000000000 becomes 5.0.
            val compactValue: Double = when {
                number >= 1000000 && number < 1000000000 -> {
                    suffix = ""
                    number / 1000000
                }
                number >= 1000000000 && number < 1000000000000 -> {
                    suffix = ""
                    number / 1000000000
                }
                number >= 1000000000000 -> {
                    suffix = ""
                    number / 1000000000000
                }
                else -> {
                    suffix = ""
                    0.0
                }
            }

            val format = DecimalFormat("#.00")
            // Rounding down means 2.345678 shows as "2.34" and 2.999 as "2.99", never "3.00";
            // "#.00" also pads 5.0 to "5.00".
            format.roundingMode = RoundingMode.DOWN
            formattedValue = format.format(compactValue)
            formattedValue = "$formattedValue$suffix"

            return formattedValue
        }

        /**
         * Digests the UTF-8 bytes and appends each byte as lowercase hex after masking with 0xff.
         * If the algorithm is not available, the stack trace is printed and an empty string is
         * returned, and callers such as generateToken and hashRepeatedly carry on with it.
         */
        fun digestHex(source: String): String {
            try {
                val digest = MessageDigest.getInstance("")
                digest.update(source.toByteArray(Charsets.UTF_8))
                val result = digest.digest()
                val hexString = StringBuffer()
                for (b in result) {
                    var hex = Integer.toHexString(b.toInt() and 0xff)
                    while (hex.length < 2) {
                        hex = "" + hex
                    }
                    hexString.append(hex)
                }
                return hexString.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
                return ""
            }
        }

        /**
         * The range 0..4 is inclusive, so digestHex runs five times, each round hashing the hex
         * text from the round before.
         */
        fun hashRepeatedly(password: String): String {
            var result = password

            for (i in 0..4) {
                result = digestHex(result)
            }

            return result
        }

        /**
         * Reads a global key with no user prefix and can return null, unlike the account getters
         * above.
         */
        fun getStringConfig(key: String?): String? {
            return CommonConfigBiz.getInstance().getStringCommonConfig(key)
        }

        /**
         * Writes only String, Int, Long and Boolean. Any other type, and null, matches no branch
         * and is dropped without error, leaving the old stored value in place. The separate
         * branches let the smart cast pick the matching putCommonConfig overload.
         */
        fun <T> putConfig(key: String, value: T) {
            when (value) {
                is String -> {
                    CommonConfigBiz.getInstance().putCommonConfig(key, value)
                }
                is Int -> {
                    CommonConfigBiz.getInstance().putCommonConfig(key, value)
                }
                is Long -> {
                    CommonConfigBiz.getInstance().putCommonConfig(key, value)
                }
                is Boolean -> {
                    CommonConfigBiz.getInstance().putCommonConfig(key, value)
                }
            }
        }

        /**
         * Same type rules as putConfig, but the key gets the user id current at the time of the
         * call, so calling it before saveLoginInfo writes under the previous user, or under
         * "_<key>" when none is saved.
         */
        fun <T> putUserConfig(key: String, value: T) {
            when (value) {
                is String -> {
                    CommonConfigBiz.getInstance().putCommonConfig(this.userId + "_" + key, value)
                }
                is Int -> {
                    CommonConfigBiz.getInstance().putCommonConfig(this.userId + "_" + key, value)
                }
                is Long -> {
                    CommonConfigBiz.getInstance().putCommonConfig(this.userId + "_" + key, value)
                }
                is Boolean -> {
                    CommonConfigBiz.getInstance().putCommonConfig(this.userId + "_" + key, value)
                }
            }
        }

        fun setNickname(value: String) {
            putConfig("nickname", value)
        }

        fun getTextWithoutSpaces(text: EditText): String? {
            // Removes only the ASCII space character, so "138 1234 5678" becomes "13812345678"
            // while tabs stay.
            return Regex(" ").replace(text.text.toString(), "")
        }

        fun isPatternMatched(input: String): Boolean {
            val pattern = Pattern.compile("")
            val inputString = input
            return pattern.matcher(inputString).matches()
        }

        /**
         * Copies the billing id and play id from the game, then pulls the VM connection fields out
         * of its extendJson text. A null game or empty JSON gives an empty object, so every string
         * field ends as an empty string and the two ids stay null.
         */
        fun parseStartPlayResponse(userGamePlay: GameBean?): StartPlayResponse {
            val response = StartPlayResponse()
            response.gameBillingId = userGamePlay?.gameBillingId

            val extendJson = userGamePlay?.extendJson
            // Malformed JSON throws JSONException here, outside the per-field try blocks, so it
            // reaches the caller.
            val jsonObject = if (extendJson.isNullOrEmpty()) JSONObject() else JSONObject(extendJson)

            val vmId: String = try {
                jsonObject.takeIf { it.has("") }?.getString("")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            // Each field is read the same way: an absent key gives null, any exception from the
            // read is printed and counted as absent, and both end as an empty string. getString
            // also turns numbers into text, so a port stored as 8080 becomes "8080".
            val vmControlIp: String = try {
                jsonObject.takeIf { it.has("vmControlIp") }?.getString("vmControlIp")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            val vmControlPort: String = try {
                jsonObject.takeIf { it.has("vmControlPort") }?.getString("vmControlPort")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            val vmVideoIp: String = try {
                jsonObject.takeIf { it.has("") }?.getString("")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            val vmVideoPort: String = try {
                jsonObject.takeIf { it.has("vmVideoPort") }?.getString("vmVideoPort")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            val vmVideoAddrSuffix: String = try {
                jsonObject.takeIf { it.has("vmVideoAddrSuffix") }?.getString("vmVideoAddrSuffix")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            val subareaId: String = try {
                jsonObject.takeIf { it.has("subareaId") }?.getString("subareaId")
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } ?: ""

            response.vmControlIp = vmControlIp
            response.vmVideoPort = vmVideoPort
            response.vmVideoIp = vmVideoIp
            response.vmControlPort = vmControlPort
            response.vmId = vmId
            response.userGamePlay = userGamePlay?.id
            response.vmVideoAddrSuffix = vmVideoAddrSuffix
            response.subareaId = subareaId

            return response
        }

        /**
         * Builds a full-width view whose height matches the status bar, so content drawn below it
         * starts under the system bar. When the reported height is 0, the
         * custom_title_bar_top_view_height dimension is used instead.
         */
        fun createTitleBarParams(context: Context): ConstraintLayout.LayoutParams {
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )

            val statusBarHeight = ScreenUtil.getStatusBarHeight(context)
            params.height = if (statusBarHeight != 0) statusBarHeight else context.resources.getDimensionPixelSize(R.dimen.custom_title_bar_top_view_height)

            return params
        }

        /**
         * Type 1 sets the height to the real screen height minus the navigation bar, with no top
         * margin. Any other type keeps full height and pushes the view below the status bar with a
         * top margin.
         */
        fun createLayoutParams(context: Context, type: Int = 0): FrameLayout.LayoutParams {
            val params = FrameLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )

            if (type == 1) {
                params.height = getUsableScreenHeight(context)
            } else {
                params.topMargin = ScreenUtil.getStatusBarHeight(context)
            }

            return params
        }

        fun reset() {

        }

        /**
         * Only exactly 11-character input is split, as 3-4-4 with spaces: "13812345678" gives "138
         * 1234 5678". Null, blank and other lengths are returned unchanged.
         */
        fun formatPhoneLazily(phoneNumber: String?): String? {
            val formattedPhoneNumber by lazy {
                if (phoneNumber.isNullOrBlank() || phoneNumber!!.length != 11) {
                    phoneNumber
                } else {
                    insertSeparator(phoneNumber, 3, 4, " ")
                }
            }
            return formattedPhoneNumber
        }

        /**
         * Expands each input byte into five output bytes, so the result is five times the input
         * length. Each byte is split into whole 54s plus a remainder, and then every output byte
         * that is neither 0 nor 54 is replaced by its cube modulo 55.
         */
        fun encodeBytes(data: ByteArray): ByteArray {
            // 创建一个足够大的数组来存储所有字节的编码结果
            val result = ByteArray(5 * data.size)

            // 遍历数据数组中的每个字节
            for ((index, b) in data.withIndex()) {
                // 将负数字节转换为正数字节
                val positiveValue = b.toInt() and 0xFF

                // 初始化计数器和余数
                var count = positiveValue / 54
                // Example for byte 120: count 2 and remainder 12. Negative bytes are first masked
                // to 0..255, so count never goes past 4 and the five slots always suffice.
                var remainder = positiveValue % 54

                // 创建一个临时数组来存储单个字节的编码结果
                val tempBytes = ByteArray(5)

                // 根据计数器和余数填充临时数组
                if (count == 0) {
                    // With count 0, the remainder goes into slot 0 and the rest stay 0; byte 7
                    // gives [7,0,0,0,0] and byte 0 gives all zeros.
                    for (i in 0..4) {
                        if (remainder != 0) {
                            tempBytes[0] = remainder.toByte()
                            remainder = 0
                        } else {
                            tempBytes[i] = 0
                        }
                    }
                } else {
                    // Fills count slots with 54, puts a non-zero remainder right after them, and
                    // zeroes the rest: 120 gives [54,54,12,0,0], and 255 gives [54,54,54,54,39].
                    for (i in 0..4) {
                        when {
                            i < count -> tempBytes[i] = 54.toByte()
                            remainder != 0 && i == count -> tempBytes[count] = remainder.toByte()
                            else -> tempBytes[i] = 0
                        }
                    }
                }

                // 将临时数组复制到最终的结果数组中
                System.arraycopy(tempBytes, 0, result, index * 5, 5)
            }

            // 对不为 0 和 54 的字节取立方后对 55 取余
            result.forEachIndexed { index, byte ->
                if (byte != 0.toByte() && byte != 54.toByte()) {
                    // This runs once over the full result after every byte is placed. For 12, 12^3
                    // = 1728 and 1728 % 55 = 23, so [54,54,12,0,0] becomes [54,54,23,0,0]. Inputs
                    // are at most 53, so the cube is exact as a double.
                    val value = byte.toInt().toDouble().pow(3) % 55
                    result[index] = value.toInt().toByte()
                }
            }

            return result
        }

        /**
         * Registers a listener that runs on every layout pass of main's view tree. It is never
         * removed, so each call adds one more, and it lives as long as that tree.
         */
        fun bindKeyboardScroll(main: View, scroll: View) {
            main.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val rect = Rect()
                    //获取View可视区域的bottom
                    main.getWindowVisibleDisplayFrame(rect)
                    // A gap of more than 100 px between main's bottom and the visible frame counts
                    // as an open keyboard. main then scrolls up by the amount the scroll view
                    // reaches below the visible area; for example, a scroll bottom at 1800 and a
                    // visible bottom at 1200 scroll by 600.
                    if ((main.bottom - rect.bottom) > 100) {
                        val pos = IntArray(2)
                        scroll.getLocationInWindow(pos)
                        val outSide = (pos[1] + scroll.height) - rect.bottom  //得出Scrollview被键盘遮盖多少，这个可以与scrollView对齐
                        main.scrollTo(0, outSide)
                    } else {
                        main.scrollTo(0, 0)
                    }
                }
            })
        }

        /**
         * Uses the full physical display size, status bar included, and caches one size per
         * orientation for the life of the process.
         */
        private fun getUsableScreenHeight(context: Context): Int {
            // Any orientation other than portrait, including undefined, shares cache slot 1.
            val index = if (context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1

            if (cachedSizes[index] == null) {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val display = windowManager.defaultDisplay
                val point = Point()
                display.getRealSize(point)
                cachedSizes[index] = point
            }

            val point = cachedSizes[index]!!
            // The navigation bar height is asked for on each call, not cached, so only the display
            // size is reused.
            return point.y - ScreenUtil.getNavigationBarHeight(context)
        }

        /**
         * Code 1 shows the insufficient-balance text and code 2 the expired-coupon text, each with
         * a single OK button; any other code shows nothing.
         */
        fun showBalanceWarning(context: Context, msg: Int) {
            var message = ""
            when (msg) {
                1 -> {
                    message = context.resources.getString(R.string.balance_insufficient)
                }
                2 -> {
                    message = context.resources.getString(R.string.game_coupon_expire)
                }
            }
            if (message.isNotEmpty()) {
                val dialog = CommonDialog()
                dialog.show(context, "", message, "", context.resources.getString(R.string.ok), null)
            }
        }

        /**
         * Any exception from the query is printed and reported as false.
         */
        fun areNotificationsEnabled2(context: Context): Boolean {
            return try {
                val manager = NotificationManagerCompat.from(context)
                manager.areNotificationsEnabled()
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
        }

        /**
         * Opens the system notification settings for this app, choosing the intent by OS level.
         * Android 8.0 and later use EXTRA_APP_PACKAGE, 5.0 to 7.1 pass the package and uid as
         * "app_package" and "app_uid", and older versions open the app details screen.
         */
        fun openNotificationSettings(context: Context) {
            val intent = Intent()
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    intent.putExtra("app_package", context.packageName)
                    intent.putExtra("app_uid", context.applicationInfo.uid)
                }
                else -> {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.data = Uri.fromParts("package", context.packageName, null)
                }
            }
            // NEW_TASK lets a non-activity context start the screen; assigning flags replaces any
            // set earlier.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        /**
         * Copies id, nickname, image URL and friend mark into new FriendInfo objects, keeping list
         * order.
         */
        fun toFriendInfoList(list: List<FriendModel>): List<FriendInfo> {
            val targetList = arrayListOf<FriendInfo>()
            list.forEach {
                val friendInfo = FriendInfo()
                friendInfo.id = it.id
                friendInfo.nickname = it.nickname
                friendInfo.imgUrl = it.imgUrl
                friendInfo.friendMark = it.friendMark
                targetList.add(friendInfo)
            }
            return targetList
        }

        /**
         * Acts only when the task's extra1 holds a Progress whose own extra1 has a non-empty
         * string form. It also needs the download registered for the same URL and folder to be
         * FINISH, with its file present. The file is then copied to a new name in its folder, and
         * the original is deleted.
         */
        fun saveDownloadedFile(task: Progress, targetFolder: String?) {
            if (task.extra1 != null) {
                // The cast throws ClassCastException if extra1 holds anything other than a
                // Progress.
                val extra = task.extra1 as Progress
                val extra1 = extra.extra1
                if (extra1 != null) {
                    val saveName = extra1.toString()
                    if (saveName.isNotEmpty()) {
                        val progress = DownloadManager2.getProgress(task.url, targetFolder)
                        if (progress != null && progress.status == Progress.FINISH) {
                            val file = File(progress.filePath)
                            if (file.exists()) {
                                var suffixName: String? = null
                                val fileName = progress.fileName
                                if (fileName.isNotEmpty()) {
                                    // A timestamp is added before the first dot: "game.v1.apk"
                                    // becomes "game_1234.v1.apk" for time 1234. Names with no dot
                                    // get "_1234" appended to the full path instead.
                                    if (fileName.contains(".")) {
                                        val startIndex = fileName.indexOf(".")
                                        val endIndex = fileName.length
                                        suffixName = fileName.substring(startIndex, endIndex)
                                        val startIndex2 = fileName.indexOf(".")
                                        val newFileName = fileName.substring(0, startIndex2)
                                        suffixName = newFileName + "_" + System.currentTimeMillis() + suffixName
                                    }
                                }
                                val targetFileName = if (suffixName.isNullOrEmpty()) {
                                    progress.filePath + "_" + System.currentTimeMillis()
                                } else {
                                    progress.folder + File.separator + suffixName
                                }
                                // GlobalScope ties the work to no screen, so the copy runs on the
                                // IO dispatcher even after the caller is gone. The delete runs
                                // only after the copy call returns.
                                GlobalScope.launch {
                                    withContext(Dispatchers.IO) {
                                        FileCopier.copy(progress.filePath, targetFileName)
                                    }
                                    withContext(Dispatchers.Main) {
                                        file.delete()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Either button resets the per-user non-Wi-Fi confirmation counter to 0, so the prompt
         * only comes back after three more confirmations. The positive button also opens the
         * settings screen in a new task.
         */
        fun showTrafficDialog(context: Context?) {
            val dialog = CommonDialog()
            dialog.show(
                context,
                "",
                context?.getString(R.string.text_always_allow_traffic_upload_download),
                context?.getString(R.string.cancel) ?: "",
                context?.getString(R.string.go_to_setting) ?: "",
                object : CommonDialog.OnButtonClickListener {
                    override fun onNegativeClick() {
                        this@CommonHelper.putUserConfig("allow_non_wifi_upload_and_download_times", 0)
                    }

                    override fun onPositiveClick() {
                        this@CommonHelper.putUserConfig("allow_non_wifi_upload_and_download_times", 0)
                        val intent = Intent(context, SettingActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context?.startActivity(intent)
                    }
                })
        }

        /**
         * Returns the localized weekday name and the day of the month for the device's current
         * time, e.g. a Wednesday the 5th gives the text_wednesday string and "5".
         */
        fun getWeekdayAndDay(): Array<String> {
            val roman = arrayOf(
                BaseApplication.getContext().getString(R.string.text_sunday),
                BaseApplication.getContext().getString(R.string.text_monday),
                BaseApplication.getContext().getString(R.string.text_tuesday),
                BaseApplication.getContext().getString(R.string.text_wednesday),
                BaseApplication.getContext().getString(R.string.text_thursday),
                BaseApplication.getContext().getString(R.string.text_friday),
                BaseApplication.getContext().getString(R.string.text_saturday)
            )
            val result = arrayOf("", "")
            val calendar = Calendar.getInstance()
            val w = calendar.get(Calendar.DAY_OF_WEEK)
            val d = calendar.get(Calendar.DAY_OF_MONTH)

            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so w - 1 indexes the array,
            // which starts at Sunday.
            result[0] = roman[w - 1]
            result[1] = d.toString()
            Logger.log("" + result[0] + "  day: " + result[1])

            return result
        }

        /**
         * Opens the live page as presenter when the given userId is the current user's and as
         * viewer otherwise. Only the presenter also gets the avatar and id extras.
         */
        fun openLiveRoom(context: Context, userId: String?, roomId: String?, title: String?) {
            val role = getPlayerRole(userId)
            val language = if (isEnglish()) "" else ""
            val intent = Intent(context, CommonLiveActivity::class.java)
            // The query carries the role, the room id, and the current user's nickname, id and
            // avatar read from the store at call time, not the userId argument.
            intent.putExtra("url", HttpConfig.ServerConfig.httpsUrl + "?isPresenter=" + role + "&roomId=" + roomId + "&userName=" + this.nickname + "&userId=" + this.userId + "&headImg=" + this.headPic + "&language=" + language)
            intent.putExtra("isHideTitle", false)
            intent.putExtra("isUseWebTitle", false)
            if (role == "presenter") {
                intent.putExtra("image", this.headPic)
                intent.putExtra("" , this.userId)
            }

            intent.putExtra("title", title)
            context.startActivity(intent)
        }

        /**
         * Kotlin's nullable equals makes a null userId return "viewer", while an empty string
         * matches when no user is saved.
         */
        fun getPlayerRole(userId: String?): String {
            return if (userId.equals(this.userId)) "presenter" else "viewer"
        }

        /**
         * Joins message and the phone number, formatted by FormatPhoneNumTextView, with two
         * spaces. The two parts get their own color, typeface and size.
         */
        fun buildStyledPhoneMessage(context: Context, message: String, phone: String): SpannableStringBuilder {
            val formatView = FormatPhoneNumTextView(context)
            formatView.setFormatText(phone)
            val formattedPhone = formatView.text
            val fullText = "$message  $formattedPhone"
            val spannableString = SpannableStringBuilder(fullText)
            val spanMessageColor = ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color_blue))
            val spanPhoneColor = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_33))
            val spanMessageTypeface = CustomTypefaceSpan(BaseApplication.BoldTypeFace)
            val spanPhoneTypeface = CustomTypefaceSpan(BaseApplication.MediumTypeFace)
            // true makes these sizes dp, not pixels, so they scale with screen density.
            val spanMessageTextSize = AbsoluteSizeSpan(21, true)
            val spanPhoneTextSize = AbsoluteSizeSpan(17, true)

            spannableString.setSpan(spanMessageColor, 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // message.length + 2 skips the two joining spaces, so they take no phone styling.
            spannableString.setSpan(spanPhoneColor, message.length + 2, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(spanMessageTypeface, 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(spanPhoneTypeface, message.length + 2, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(spanMessageTextSize, 0, message.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(spanPhoneTextSize, message.length + 2, fullText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            return spannableString
        }

        /**
         * Treats the input as seconds: 3725 gives "01:02:05". Hours are not capped at 24, so 90000
         * gives "25:00:00".
         */
        fun formatDuration(durationInMills: Int): String {
            val decimalFormat = DecimalFormat("00")
            return decimalFormat.format(durationInMills / 3600) + ":" + decimalFormat.format(durationInMills % 3600 / 60) + ":" + decimalFormat.format(durationInMills % 60)
        }

        /**
         * Writes the login values into the store, along with area code, area name and user id kept
         * in AppSettings.
         */
        fun saveLoginInfo(userInfo: LoginBean, phoneInfo: String) {
            val token = userInfo.access_token
            var id = userInfo.userId
            // Falls back to userInfo.id when userId is null or empty.
            if (id.isNullOrEmpty()) {
                id = userInfo.id
            }
            val nickname = userInfo.nickname
            val headpic = userInfo.imgUrl
            val phone = userInfo.phone
            val authStatus = userInfo.authStatus
            val avatar = userInfo.avatarFrameType
            // isVipUser later reads this key as an Int greater than 0. putConfig drops null, so a
            // missing value leaves the previous user's entry in place.
            putConfig("user_vip", avatar)
            putConfig("token", token)
            putConfig("user_id", id)
            AppSettings.setUserId(id)
            AppSettings.setAreaCode(userInfo.phoneAreaCode)
            AppSettings.setAreaName(userInfo.phoneAreaName)
            if (userInfo.oldSpacePkStatus == 1) {
                AppSettings.setOldLivingRoomCreateSecret(true)
            }
            // A non-empty phoneInfo from the caller wins over the phone in the response.
            if (phoneInfo.isEmpty()) {
                putConfig("phone", phone)
            } else {
                putConfig("phone", phoneInfo)
            }
            putConfig("nickname", nickname)
            putConfig("headpic", headpic)
            // userId here is the getter, which reads the "user_id" stored above, so this must come
            // after that write to land under the new user's key.
            putConfig(userId + "_authStatus", authStatus)
            // Sent only after every value is stored.
            postMessage(100001)
            Logger.log("userId: ${this.userId} phone: ${this.phone}")
        }

        /**
         * With no network it only shows a toast. Over Wi-Fi, or on mobile data with the
         * "<userId>_wifi_load" flag false, startLoad runs at once; on mobile data with the flag
         * true, a confirmation dialog decides.
         */
        fun startLoadWithNetworkCheck(context: Context?, startLoad: () -> Unit, isUpload: Boolean? = true, cancel: (() -> Unit)? = null, isSingle: Boolean? = false) {
            if (NetworkUtils.isNetworkConnected(context)) {
                val isOpenWifi = CommonConfigBiz.getInstance().getBooleanCommonConfig(userId + "_wifi_load", true)
                if (NetworkUtils.isWifiConnected(context)) {
                    startLoad()
                } else if (isOpenWifi) {
                    val s = if (isUpload == true) {
                        context?.getString(R.string.continue_upload)
                    } else {
                        context?.getString(R.string.continue_download)
                    }
                    val dialog = CommonDialog()
                    dialog.show(
                        context,
                        "",
                        s,
                        context?.getString(R.string.cancel) ?: "",
                        context?.getString(R.string.ok) ?: "",
                        object : CommonDialog.OnButtonClickListener {
                            override fun onNegativeClick() {
                                cancel?.invoke()
                            }

                            override fun onPositiveClick() {
                                // Counts confirmations per user; showTrafficDialog resets this
                                // counter to 0.
                                var times = CommonConfigBiz.getInstance().getIntCommonConfig(userId + "_allow_non_wifi_upload_and_download_times", 0)
                                times += 1
                                putUserConfig("allow_non_wifi_upload_and_download_times", times)
                                // With a fresh counter, the third confirmation reaches 3 and also
                                // shows the traffic dialog; a null isSingle is not false, so it
                                // suppresses the dialog just like true. The load starts either
                                // way.
                                if (times >= 3 && isSingle == false) {
                                    showTrafficDialog(context)
                                }
                                startLoad()
                            }
                        }
                    )
                } else {
                    startLoad()
                }
            } else {
                ToastUtil.showStyledToast(context, context?.getString(R.string.network_error))
            }
        }
    }


    /**
     * Instance forms of the companion members, for callers that hold the AppUtils object; each
     * reads the store on every call.
     */
    fun getUserId(): String = CommonHelper.userId
    fun currentUserId(): String = CommonHelper.userId
    fun getCurrentUserId(): String = CommonHelper.userId
    fun getCurrentUid(): String = CommonHelper.userId
    fun getUid(): String = CommonHelper.userId
    fun getToken(): String = CommonHelper.token
    fun getUserToken(): String = CommonHelper.token
    fun getUserName(): String = CommonHelper.nickname
    fun getNickName(): String = CommonHelper.nickname
    val nickname: String get() = CommonHelper.nickname
    fun getAvatar(): String = CommonHelper.headPic
    fun getDeviceId(): String = CommonHelper.getDeviceIdentifier()
    fun generateUniqueId(): String = CommonHelper.generateToken()
    fun getConfigValue(key: String?): String? = CommonHelper.getStringConfig(key)
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = CommonHelper.getUserBoolean(key, defaultValue)
    fun getTopActivityName(context: Context): String? = CommonHelper.getTopActivityName(context)
    fun saveLoginInfo(userInfo: LoginBean, phoneInfo: String) = CommonHelper.saveLoginInfo(userInfo, phoneInfo)
    fun saveNickname(value: String) = CommonHelper.setNickname(value)
    fun saveExitResult(context: Context, exitResult: Int) = CommonHelper.handleExitResult(context, exitResult)

    /**
     * Only the result of isEnglish decides; any other locale gives "zh".
     */
    val languageCode: String get() = if (isEnglish()) "en" else "zh"
    /**
     * The stored value comes from avatarFrameType in saveLoginInfo; a missing entry reads as 0 and
     * gives false.
     */
    val isVipUser: Boolean get() = CommonConfigBiz.getInstance().getIntCommonConfig("user_vip", 0) > 0
    fun usesVm(): Boolean = true
    fun isSecondPlayEnabled(): Boolean = CommonHelper.getUserBoolean("second_play", false)

    /**
     * Null input gives null instead of hashing.
     */
    fun md5(source: String?): String? = source?.let { CommonHelper.md5(it) }
    fun encode(data: ByteArray): ByteArray = CommonHelper.encodeBytes(data)
    fun encodePassword(password: String): String = CommonHelper.hashRepeatedly(password)
    fun encryptPassword(password: String): String = CommonHelper.hashRepeatedly(password)
    fun hashRepeatedly(password: String): String = CommonHelper.hashRepeatedly(password)
    fun toJson(value: Any?): String = JsonUtils.toJson2(value)

    fun isNotEmpty(value: String?): Boolean = !value.isNullOrEmpty()
    fun isNotBlank(value: String?): Boolean = CommonHelper.isNotBlankText(value)
    fun isValid(value: String?): Boolean = CommonHelper.isNotBlankText(value)
    fun isValidInput(value: String?): Boolean = CommonHelper.isNotBlankText(value)
    fun isValidCode(code: String?): Boolean = CommonHelper.isNotBlankText(code)
    fun isValidPhone(phone: String?): Boolean = CommonHelper.checkPhone(phone)
    fun isValidPassword(password: String): Boolean = CommonHelper.isValidPassword(password)
    fun validatePassword(password: String): Boolean = CommonHelper.isValidPassword(password)
    fun validateNickname(nickname: String): Boolean = CommonHelper.isPatternMatched(nickname)

    fun formatMoney(value: BigDecimal): String = CommonHelper.formatAmount(value)
    fun formatDecimal(value: BigDecimal): String = CommonHelper.formatAmount(value)
    fun formatPrice(value: BigDecimal): String = CommonHelper.formatAmount(value)
    fun formatInt(durationInMills: Int): String = CommonHelper.formatDuration(durationInMills)
}
