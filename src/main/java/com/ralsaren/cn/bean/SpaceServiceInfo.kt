/*
 * Holds one space service entry with goods details, start and end times and total and used counts;
 * numbers default to 0 and strings to null.
 */
package com.ralsaren.cn.bean

class SpaceServiceInfo {

    var dateType = 0
    var endTime: Long = 0
    var equityCode = 0
    var fileId: String? = null
    var goodsId: String? = null
    var goodsName: String? = null
    var imgUrl: String? = null
    var isLate = 0
    var putStatus = 0
    var spaceCode = 0
    var spaceId: String? = null
    var startTime: Long = 0
    var totalNum = 0
    var userId: String? = null
    var usedNum = 0

}
