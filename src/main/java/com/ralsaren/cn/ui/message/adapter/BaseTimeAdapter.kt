/*
 * An abstract RecyclerView adapter base that holds a nullable Context and the formatting helpers
 * its subclasses' view holders call while binding. It keeps three fixed SimpleDateFormat patterns
 * for date-time with seconds, date only and date-time to the minute. It also keeps one Gson
 * instance that pulls a nickname out of a message's JSON extension string. The friend-text helpers
 * build on that nickname and return null whenever the nickname or the context is missing.
 */
package com.ralsaren.cn.ui.message.adapter

import android.content.Context
import com.google.gson.Gson
import com.ralsaren.cn.R
import android.support.v7.widget.RecyclerView
import com.ralsaren.cn.adapter.BaseViewHolder
import com.ralsaren.cn.adapter.RecycleBaseAdapter
import com.ralsaren.cn.bean.MsgExtensionBean
import java.text.SimpleDateFormat

/**
 * The JvmName on the getter renames the property's JVM getter to "context", so it does not clash
 * with the explicit getContext() below.
 */
abstract class BaseTimeAdapter<D,VH : RecyclerView.ViewHolder> constructor(@get:JvmName("context") protected var context: Context?) : RecycleBaseAdapter<D,VH>() {

    fun getContext():Context?{
        return context
    }

    /**
     * isRefresh 为 true 时替换列表，否则追加
     */
    fun addMsgList(list: List<D>?, isRefresh: Boolean) {
        setData(list, isRefresh)
    }

    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    fun getDateTimeFormat():SimpleDateFormat{
        return dateTimeFormat
    }
    private val gson = Gson()

    private val dateTimeMinuteFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")

    fun getNickname2(json:String?):String?{
        try {
            // Gson returns null for null or empty input, so reading nickname then throws. That
            // case, and malformed JSON, end in the catch and the method returns null.
            val bean = gson.fromJson(json,MsgExtensionBean::class.java)
            return bean.nickname
        }catch (e:Exception){

        }
        return null
    }

    fun getRemoveYouText(json:String?):String?{
        var nickname = getNickname2(json)
        if (nickname != null && context != null) {
            // The nickname fills the string resource's format argument, so a nickname "A" is
            // inserted where the resource places its placeholder.
            return context!!.getString(R.string.other_friend_remove_you, nickname)
        }
        return null

    }

    fun getApplyYouText(json:String?):String?{
        var nickname = getNickname2(json)
        if (nickname != null && context != null) {
            return context!!.getString(R.string.other_friend_apply_you, nickname)
        }
        return null
    }


    fun formatDateRange(start:Long,end:Long):String?{
        try {
            // For two epoch-millisecond values this yields "yyyy-MM-dd~yyyy-MM-dd". On failure it
            // returns an empty string, never null, despite the nullable return type.
            return  "${dateFormat.format(start)}~${dateFormat.format(end)}"
        }catch (e:Exception){
            return  ""
        }
    }

    fun formatDate(time:Long):String{
        try {
            return  dateFormat.format(time)
        }catch (e:Exception){
            return  ""
        }
    }

    fun formatDateTime(time:Long):String{
        try {
            // Minute precision, unlike getDateTimeFormat(), which also prints seconds.
            return  dateTimeMinuteFormat.format(time)
        }catch (e:Exception){
            return  ""
        }
    }


}
