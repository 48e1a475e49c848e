package com.ralsaren.cn.bean

/**
 * 资金的明细
 */
class AccountBalanceDetailBean {
    var bankName: String? = null//开户行
    /**
     * createdOn and updatedOn default to 0 when absent, so 0 means no timestamp rather than the
     * epoch.
     */
    var createdOn: Long = 0L//创建时间
    var describe: String? = null//交易描述
    var goodsName: String? = null//商品名称
    /**
     * handlerCode also defaults to 0, which reads as "processing", so a missing value looks like a
     * pending transaction.
     */
    var handlerCode: Int = 0//状态：0.处理中 1.成功 2.失败
    var id: String? = null//主键id
    var imcoreMoney: String? = null//无聊币数量
    var money: String? = null//交易金额(元)
    var moneyType: Int = 0//交易金额类型：1,元；2无聊币
    var sourceType: String? = null//该变化资金的游戏名称
    var targetId: String? = null//交易单号
    var tradeType: Int = 0//交易渠道 ：1.百度小程序 2.APP 3.system
    var updatedOn: Long = 0L//修改时间
    var userBankNumber: String? = null//银行卡号
    var userId: String? = null//用户Id
    var userImgUrl: String? = null
}
