/*
 * Pairs a banner list with a game list; both start null.
 */
package com.ralsaren.cn.bean

class GameInfo {
    var banners: List<GameBannerModel>? = null
    var games: List<GameModel>? = null
}
