package com.ralsaren.cn.bean

/**
 * 资料实体类
 *
 * */
class IndexGoodsInfo {

    /**
     * 资料id
     * */
    var goodsId: String? = null
    /**
     * 资料名称
     * 文件名称
     * */
    var goodsName: String? = null
    /**
     * 资料头像
     * */
    var goodsImgUrl: String? = null
    /**
     * 资料地址
     * 文件地址
     * */
    var goodsAddressUrl: String? = null
    /**
     * 图片id
     * */
    var fileId: String? = null
    /**
     * 文件类型
     * */
    var fileType: String? = null
    var scores: String? = null
    var userId: String? = null
    /**
     * 收费形式 0 免费 1按次 2按月 3 vip
     * */
    var payType: Int = 0
    /**
     * 是付费 0 免费 1 付费
     * */
    var goodsPutStatus: Int = 0
    /**
     * 资料使用次数
     * */
    var goodsUseNum: Int = 0
    /**
     * 过期时间
     * 精确到天
     * yyyyMMdd
     *
     * */
    var endTime: Long = 0L
    /**
     * 会员开始观看
     * yyyyMMdd
     * */
    var startTime: Long = 0
    /**
     * 次数
     * */
    var goodsCount: Int = 0
    /**
     * 资料时间类型 0 代表次数 1 代表按天
     * */
    var goodsDateType: Int = 0
    /**
     * 呼叫放标志 0 拨打普通电话 1 voip 1v1
     * */
    var callStatus: String? = null
    var phone: String? = null
    var spaceId: String? = null
    /**
     * Unlike spaceId, this is an Int and defaults to 0 rather than null.
     */
    var spaceCode: Int = 0
    var goodsPrice: String? = null
    /**
     * Kept as a String, not a Boolean or Int, so compare it as text.
     */
    var goodsIsDelete: String? = null
    /**
     * 资料状态
     * 0 可用
     * 1 失效
     * */
    var loginState: Boolean = false
    var nickname: String? = null
    var nicknamePinyin: String? = null
    var pageView: String? = null
    /**
     * 资料累计使用次数
     * */
    var goodsCountTotal: Int = 0
    var spaceImgUrl: String? = null
    /**
     * 添加人名称
     *
     * [spaceId]获取成功后显示 之前显示空间名称 */
    var spaceName: String? = null
}
