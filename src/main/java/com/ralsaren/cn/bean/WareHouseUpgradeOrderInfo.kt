/*
 * Holds one warehouse-upgrade order record, following the sample in the doc comment, with every
 * field nullable.
 */
package com.ralsaren.cn.bean

class WareHouseUpgradeOrderInfo {


    /**
     * id : 7758
     * createdOn : 1563452359000
     * updatedOn : 1563452359000
     * titleEn : 变配订单
     * title : 变配订单
     * content : 我的-->视频公约
     * price : 100
     * ytb : 10
     * payType : 19
     * renewalType : 1
     * orderCode : 200712526
     * startTime : 1563452302000
     * endTime : 1563452304000
     * payTime : 1563452359000
     * terminalType : 8
     * extendsJson : {"origSeconds":20,"isWarehouseMember":1,"otherBalance":100}
     * statusCode : 1
     * exchangeRatio : 8000
     * orderType : 1
     * memberType : 1
     */


    var id: String? = null
    /**
     * Timestamps are Long millis here and in startTime and endTime, but payTime is a String even
     * though its sample is also millis.
     */
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var userId: String? = null
    var titleEn: String? = null
    var title: String? = null
    var contentEn: String? = null
    var content: String? = null
    var price: String? = null
    var ytb: String? = null
    var payType: String? = null
    var picUrl: String? = null
    var renewalType: String? = null
    var orderCode: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var payTime: String? = null
    var targetId: String? = null
    var terminalType: String? = null
    /**
     * The sample shows a JSON object here, but the field is a String, so its inner keys must be
     * parsed out separately.
     */
    var extendsJson: String? = null

    var statusCode: String? = null
    var exchangeRatio: String? = null
    var orderType: String? = null //1=仓库升级,2=视频金购买
    var memberType: String? = null //memberType : 1
}
