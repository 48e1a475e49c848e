/*
 * Carries the signed Alipay order string, which AlipayManager.pay passes unchanged to
 * AlipayService.pay.
 */
package com.ralsaren.third.model;

/**
 * 支付宝支付参数：服务端签好的订单串
 */
public class PayModel {
    private String alipayOrder;

    public String getAlipayOrder() {
        return alipayOrder;
    }

    public void setAlipayOrder(String alipayOrder) {
        this.alipayOrder = alipayOrder;
    }
}
