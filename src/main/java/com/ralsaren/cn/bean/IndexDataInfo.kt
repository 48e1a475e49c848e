package com.ralsaren.cn.bean

/**
 * 首页数据s
 *
 * */
class IndexDataInfo {
    /**
     * 收费资料
     * */
    var shouFeiResult: MutableList<IndexGoodsInfo>? = null

    /**
     * 免费资料
     * */
    var mianFeiResult: MutableList<IndexGoodsInfo>? = null
}
