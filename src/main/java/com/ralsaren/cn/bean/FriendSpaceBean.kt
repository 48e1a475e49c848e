/*
 * Holds data about a friend and their spaces: the friend's remark, user type and friend flag, a
 * nested UserBean profile, and two lists of ShareMeSpaceListBean entries, one for spaces shared
 * with the current user and one for public spaces. The types only hold values and have no methods,
 * so the code that fills or reads them decides what each string means.
 */
package com.ralsaren.cn.bean

/**
 * Both list fields are declared non-null and start as empty ArrayList instances, so a fresh
 * instance yields empty lists rather than null; user starts null and isFriends starts at 0.
 */
class FriendSpaceBean {
    /**
     * 好友备注
     */
    var friendMark: String? = null

    /**
     * 用户类型
     */
    var userType: String? = null

    /**
     * user用户
     */
    var user: UserBean? = null

    /**
     * 共享给我的空间列表
     */
    var shareMeSpaceList: List<ShareMeSpaceListBean> = ArrayList()

    /**
     * 公开空间列表
     */
    var publicSpaceList: List<ShareMeSpaceListBean> = ArrayList()

    /**
     * 是否好友
     */
    var isFriends: Int = 0

    /**
     * Element type of both shareMeSpaceList and publicSpaceList. Every field is a nullable String
     * starting at null, timestamps included, except shareSpaceType, an Int that starts at 1 rather
     * than 0.
     */
    class ShareMeSpaceListBean {
        var id: String? = null

        /**
         * 空间id
         */
        var spaceId: String? = null

        /**
         * 用户id
         */
        var userId: String? = null

        /**
         * 空间名称
         */
        var spaceName: String? = null

        /**
         * 空间图片地址
         */
        var imgUrl: String? = null

        /**
         * 空间类型
         */
        var spaceType: String? = null

        /**
         * 业务更新时间
         */
        var businessUpdateOn: String? = null

        /**
         * 创建时间
         */
        var createdOn: String? = null

        /**
         * 更新时间
         */
        var updatedOn: String? = null

        /**
         * 共享空间类型
         */
        var shareSpaceType: Int = 1
    }

    /**
     * Profile held by user. All fields are nullable Strings except authStatus, an Int starting at
     * 0. The three capacity fields are Strings too, so comparing or adding them, for example
     * usedCapacity against initCapacity plus buyCapacity, needs conversion to numbers first.
     */
    class UserBean {
        /**
         * 主键id
         */
        var id: String? = null

        /**
         * 用户账户
         */
        var userName: String? = null

        /**
         * 真实姓名
         */
        var realName: String? = null

        /**
         * 密码
         */
        var password: String? = null

        /**
         * 支付密码
         */
        var payPassword: String? = null

        /**
         * 用户等级
         */
        var level: String? = null

        /**
         * 性别
         */
        var gender: String? = null

        /**
         * 昵称
         */
        var nickname: String? = null

        /**
         * 昵称拼音
         */
        var nicknamePinyin: String? = null

        /**
         * 电话号码
         */
        var phone: String? = null

        /**
         * 邮箱
         */
        var mail: String? = null

        /**
         * 生日
         */
        var birthday: String? = null

        /**
         * 描述
         */
        var description: String? = null

        /**
         * 盐值
         */
        var salt: String? = null

        /**
         * 身份证
         */
        var identityCard: String? = null

        /**
         * 微信openid
         */
        var wechatOpenid: String? = null

        /**
         * qqopenid
         */
        var qqOpenid: String? = null

        /**
         * 微博openid
         */
        var weiboOpenid: String? = null

        /**
         * 用户头像
         */
        var imgUrl: String? = null

        /**
         * 初始容量
         */
        var initCapacity: String? = null

        /**
         * 购买容量
         */
        var buyCapacity: String? = null

        /**
         * 已使用容量
         */
        var usedCapacity: String? = null

        /**
         * 实名认证状态
         */
        var authStatus: Int = 0

        /**
         * 推送消息凭证
         */
        var pushSign: String? = null

        /**
         * 用户状态
         */
        var statusCode: String? = null

        /**
         * 头像框类型
         */
        var avatarFrameType: String? = null

        /**
         * 创建时间
         */
        var createdOn: String? = null

        /**
         * 更新时间
         */
        var updatedOn: String? = null

    }
}
