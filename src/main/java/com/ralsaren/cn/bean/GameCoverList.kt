/*
 * Holds one cover entry for a game; only coverType is non-null, starting at 0.
 */
package com.ralsaren.cn.bean

class GameCoverList {
    var id: String? = null
    var updatedOn: String? = null
    var createdOn: String? = null
    var gameId: String? = null
    var indexNo: String? = null
    var url: String? = null
    var coverType: Int = 0
}
