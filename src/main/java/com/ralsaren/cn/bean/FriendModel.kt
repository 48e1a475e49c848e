/*
 * Models a contact or friend request as a LetterItem that is also Serializable, with mutable
 * fields for identity, request state and display flags. Equality is decided by id alone, and the
 * companion holds integer status codes.
 */
package com.ralsaren.cn.bean

import android.view.View
import com.ralsaren.cn.widget.sidebar.LetterItem
import java.io.Serializable

class FriendModel : LetterItem(), Serializable {
    var fromTo: Int = 0
    //申请信息描述
    var msgContent: String? = null
    //申请信息状态：
    var answerStatus: Int = 0
    var id: String? = null
    var fromUid: String? = null
    var toUid: String? = null
    var nickname: String? = null
    var nicknamePinyin: String? = null
    //昵称占位如没有使用手机号替代
    var userName: String? = null
    var skinId: String? = null
    //欢迎语
    var extension: String? = null
    //0人脉 1重要人脉 2人脉
    var friendMark: String? = null
    var imgUrl: String? = null
    var roleId: String? = null
    //公钥
    var publicKey: String? = null
    var phone: String? = null
    var userId: String? = null
    //接受状态1同意，2拒绝，3过期，4未过期
    var friendMsgStatus: Int = 0
    var findTiem: Long = 0

    /**
     * 是否被选中
     */
    var isChecked: Boolean = false
    /**
     * 隐藏不可点击按钮
     */
    var deleteVisibility = View.GONE

    /**
     * 是否未点击
     */
    var isEndable = true

    /**
     * 角色
     */
    var userType = 4

    /**
     * 角色状态 默认-1 0 启用 1 禁用
     */
    var userStatus = -1

    /**
     * 是否是seller标识
     */
    var isWarden = -1

    /**
     * 是否是会员标识
     */
    var isRole = -1

    /**
     * 头像框
     */
    var avatarFrameType: String? = null

    /**
     * Any two FriendModel instances with the same id are equal whatever their other fields,
     * including when both ids are null; any other argument goes to LetterItem's equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other is FriendModel) {
            return id == other.id
        }
        return super.equals(other)
    }


    /**
     * Several codes share a value: ACCEPT and MYSELF are 1, ADDED and AGREE are 2, WAITING and
     * WAITING_VERIFICATION are 3, and EXPIRED and NO_RELATION are 4, so a raw number alone does
     * not say which name was meant.
     */
    companion object {
        /**
         * 我
         */
        const val MYSELF = 1

        /**
         * 1 申请同意好友
         */
        const val ACCEPT = 1

        /**
         * 2 已经为好友
         */
        const val ADDED = 2

        /**
         * 待验证
         */
        const val WAITING = 3
        /**
         * 3、已经发了申请，等待验证
         */
        const val WAITING_VERIFICATION = 3

        /**
         * 过期
         */
        const val EXPIRED = 4

        /**
         * 4 没有关系
         */
        const val NO_RELATION = 4

        /**
         * 同意
         */
        const val AGREE = 2

    }
}
