/*
 * Holds one order's fields as a java.io.Serializable bean, so instances can be passed wherever
 * Serializable is expected. Prices, totals, ratios, income and balance are kept as strings, while
 * counts, times and codes are numbers. The companion constants fall into two groups of codes, 6100
 * to 6102 and 6200 to 6202.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

/**
 * 订单信息
 */
class OrderInfoBean : Serializable {
    var id:String? = null
    /**
     * 创建时间
     */
    var createdOn:Long = 0
    /**
     * 更新时间
     */
    var updatedOn:Long = 0
    /**
     * 商家Id
     */
    var userId:String? = null
    /**
     * 商品名称
     */
    var goodsName:String? = null
    /**
     * 商品图片地址
     */
    var goodsImgUrl:String? = null
    /**
     * 商品单价
     */
    var unitPrice:String? = null
    /**
     * 商品数量
     */
    var goodsNum:Int = 0
    /**
     * 总价
     */
    var totalPrice:String? = null
    /**
     * 商品Id
     */
    var goodsId:String? = null
    /**
     * 所属空间id
     */
    var spaceId:String? = null
    /**
     * 佣金比例
     */
    var commissionRatio:String? = null
    /**
     * 0 日期券凭证
     * 1 钟点券凭证
     * 2  已接单  停止营业
     */
    var dateType:Int = 0
    /**
     * 凭证类型
     */
    var proveType:String? = null
    /**
     * 所属空间名称
     */
    var spaceName:String? = null
    /**
     * 收入
     */
    var income:String? = null
    /**
     * 提供者id
     */
    var sellUserId:String? = null
    /**
     * 订单来源  0 app 、1 平台
     */
    var orderSource:Int = 0
    /**
     * 订单来源
     * 1002001	9.9元不限时套餐
     * 1002002	19.9畅游套餐
     * 1002003	39.9自由套餐
     * 1002004	59.9季卡套餐
     * 1002005	单次保时服务
     * 1002006	终生保时服务
     */
    var sourceType:Int = 0
    /**
     * These three times default to 0 rather than null, unlike gameStartTime and gameEndTime below.
     */
    var startTime:Long = 0
    var endTime:Long = 0
    var overTime:Long = 0
    var balance:String? = null
    var ratio:String? = null
    /**
     * 存数据中存的是用户的一次性密码， 选中结算提交的是固定值 1002000
     * 当用用券功能选择券功能使用的话表示使用交易中心进行付款，fileId的值为6202 、6201
     */
    var fileId:String? = null
    /**
     * A nullable Long, so an unset game time stays null instead of 0.
     */
    var gameStartTime:Long? = null
    var gameEndTime:Long? = null
    var orderCode:Int = 0

    /**
     * ORDER_VOUCHER_MORNING and ORDER_VOUCHER_AFTERNOON equal 6201 and 6202, the fileId values
     * that the fileId comment gives for paying through the trading center.
     */
    companion object{
        /**
         * 免单
         */
        const val ORDER_TIME_FREE = 6100
        /**
         * 畅游
         */
        const val ORDER_TIME_ENJOY = 6101
        /**
         * 置顶
         */
        const val ORDER_TIME_TOP = 6102
        //座位单选择固定值
        /**
         * 上午下午
         */
        const val ORDER_VOUCHER_DAY = 6200
        /**
         * 上午
         */
        const val ORDER_VOUCHER_MORNING = 6201
        /**
         * 下午
         */
        const val ORDER_VOUCHER_AFTERNOON = 6202
    }
}
