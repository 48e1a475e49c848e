/*
 * Mutable holder for one game's detail fields; most are nullable and start null, while statusCode
 * and putawayCode start at zero.
 */
package com.ralsaren.cn.bean

class GameDetailsBean {
    var statusCode: Int = 0
    var id: String? = null
    var createdOn: Long? = null
    var updatedOn: Long? = null
    var gameId: String? = null
    var gameName: String? = null
    var indexNo: String? = null
    var gameCode: String? = null
    var logoUrl: String? = null
    var descript: String? = null
    var details: String? = null
    var authors: String? = null
    var putawayCode: Int = 0
    var specificationId: String? = null
    /**
     * Nullable, but starts at 0, so it reads 0 until assigned.
     */
    var gameHot: Long? = 0
    var gameCoverList: List<GameCoverList>? = null
}
