/*
 * Holds one game record with nullable String identifiers; startTime, endTime, times, createdOn and
 * updatedOn are non-null and start at 0, so an unset value reads as 0 rather than null.
 */
package com.ralsaren.cn.bean

class GameBean {
    var id: String? = null
    var userId: String? = null
    var gameId: String? = null
    var gameCloudIdentify: String? = null
    var userDeviceId: String? = null
    var imei: String? = null
    var startTime: Long = 0
    var endTime: Long = 0
    var times: Int = 0
    var extendJson: String? = null
    var gameCode: String? = null
    var userGameBillingId: String? = null
    var deviceLogId: String? = null
    var gameBillingId: String? = null
    var shardingKey: String? = null
    var createdOn: Long = 0
    var updatedOn: Long = 0
}
