package com.ralsaren.cn.ui.user

/**
 * 设置支付密码：没有参数时即 SetPayMentPwdNewActivity 的设置步骤（type 0：输入、再次输入）
 */
class SetPaymentPwdActivity : SetPayMentPwdNewActivity()
