/*
 * Holds a warehouse-upgrade payload, following the sample in the doc comment: capacity figures,
 * the user's current warehouse membership, the member plans on offer, and price configs. The
 * upgrade options and the benefits list share the same PayItemConfig type. The short-term and
 * member capacities share the same UpGradeCapacity time and capacity pair. Every field is nullable
 * and starts as null, so any key missing from the payload stays null and readers must check before
 * use.
 */
package com.ralsaren.cn.bean

import java.io.Serializable

class WareHouseUpgradeBean {
    /**
     * shortTimeCapacity : {"time":4294967295,"capacity":5368709120}
     * usedCapacity : 134217728
     * userWarehouseMember : {"id":2400,"dec":"这是会员简介","memberBaseId":6,"startTime":1559727753000,"endTime":1575537157000,"created_on":1559733221000,"updated_on":1559733221000,"title":"1年会员仓库","titleEn":"","price":42000,"ytb":"2000","currentPrice":"","totalCapacitySize":1073741824,"capacitySize":858993459,"recycleDays":30}
     * memberBaseList : [{"id":6,"createdOn":1559632860000,"updatedOn":1562057975000,"capacitySize":1073741824,"recycleDays":1,"title":"1年仓库升级商品","titleEn":"2G月卡","descript":"15","descriptEn":"30日","indexNo":0,"memberType":1,"memberStatus":1,"autopayType":0,"endTime":0},{"id":4,"createdOn":1559622860000,"updatedOn":1562057897000,"capacitySize":1610612736,"recycleDays":7,"title":"2年仓库升级商品","titleEn":"3G日卡","descript":"300","descriptEn":"1000日","indexNo":0,"memberType":1,"memberStatus":1,"autopayType":0,"endTime":0}]
     * configList : [{"id":6,"createdOn":1559632860000,"updatedOn":1562057975000,"titleEn":"2G月卡","title":"半年","descriptEn":"30日","descript":"30日","price":"600","currentPrice":"","floatingRatio":"0","recommendCode":0,"indexNo":0,"content":"这是商品描述","ytb":"20","endTime":0},{"id":4,"createdOn":1559622860000,"updatedOn":1562057897000,"titleEn":"3G日卡","title":"半年","descriptEn":"1000日","descript":"1000日","price":"6700","currentPrice":"","floatingRatio":"0","recommendCode":0,"indexNo":0,"content":"这是商品描述","ytb":"670","endTime":0}]
     * allCapacity : 4294967296
     * percent : 3
     */

    var shortTimeCapacity: UpGradeCapacity? = null
    /**
     * Has the same time and capacity shape as shortTimeCapacity but is absent from the sample, so
     * it stays null unless the payload supplies it.
     */
    var memberCapacity: UpGradeCapacity? = null
    var usedCapacity: Long? = null

    //会员商品信息
    var userWarehouseMember: WareHousePayManagerBean? = null
    /**
     * In the sample, entries here and in configList carry the same ids, 6 and 4, so a plan and its
     * price config can be matched by id.
     */
    var memberBaseList: List<UpGradeMemberBase>? = null
    var configList: List<PayItemConfig>? = null

    //会员权益
    var upgradeInfo: List<PayItemConfig>? = null
    var allCapacity: Long? = null
    /**
     * Goes with usedCapacity and allCapacity: in the sample, 134217728 of 4294967296 is 3.125 per
     * cent, which shows as 3.
     */
    var percent: Int? = null
    /**
     * Not in the sample, so it stays null unless sent.
     */
    var forEverCapacity: Long? = null

    /**
     * One member plan as listed in memberBaseList, with its capacity, recycle days, titles and
     * status codes.
     */
    class UpGradeMemberBase {
        /**
         * id : 6
         * createdOn : 1559632860000
         * updatedOn : 1562057975000
         * capacitySize : 1073741824
         * recycleDays : 1
         * title : 2G月卡
         * titleEn : 1年仓库升级商品
         * descript : 15
         * descriptEn : 30日
         * indexNo : 0
         * memberType : 1
         * memberStatus : 1
         * autopayType : 0
         * endTime : 0
         */


        var id: Int? = null
        var createdOn: Long? = null
        var updatedOn: Long? = null
        var capacitySize: Long? = null
        var recycleDays: Int? = null
        var titleEn: String? = null
        var title: String? = null
        var descriptEn: String? = null
        var descript: String? = null
        var indexNo: String? = null
        var memberType: Int? = null//① 会员 ② 青铜（赠送） ③ 白银（赠送） ④ 黄金（赠送） ⑤ 钻石（赠送） ⑥ 拍摄仓库
        var memberStatus: Int? = null
        var autopayType: Int? = null
        var endTime: Long? = null


    }

    /**
     * Implements Serializable, and every field is a nullable Int, Long or String, so an instance
     * can go through Java serialization as is.
     */
    class PayItemConfig : Serializable {
        var id: Int? = null
        var createdOn: Long? = null
        var updatedOn: Long? = null
        var warehouseMemberBaseId: Int? = null
        var titleEn: String? = null
        var title: String? = null
        var descriptEn: String? = null
        var descript: String? = null
        /**
         * Price, currentPrice, floatingRatio and ytb are kept as text, for example "600", so they
         * must be parsed before any arithmetic.
         */
        var price: String? = null
        var currentPrice: String? = null
        var floatingRatio: String? = null
        var recommendCode: Int? = null
        var indexNo: Int? = null
        var renewalType: Int? = null
        var content: String? = null
        var contentEn: String? = null
        var ytb: String? = null
        var endTime: Long? = null
        var orderType: Long? = null // 1:升级会员 2:升级仓库 3:补齐仓库


    }

    /**
     * Both fields are Long because sample values such as time 4294967295 exceed the Int maximum of
     * 2147483647.
     */
    class UpGradeCapacity {
        var time: Long? = null
        var capacity: Long? = null
    }
}
