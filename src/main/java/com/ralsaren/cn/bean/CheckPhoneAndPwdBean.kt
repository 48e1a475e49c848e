package com.ralsaren.cn.bean

/**
 * 检查是否设置了支付密码和是否绑定了手机
 */
class CheckPhoneAndPwdBean {
    /**
     * 是否已经设置了支付密码
     */
    var hasPayPassword: Boolean = false

    /**
     * 是否已经绑定了手机
     */
    var isBindingPhone: Boolean = false

}
