/*
 * Starts a WeChat payment from the server's pay parameters and reports only local failures. pay
 * rejects a null model, creates and registers an IWXAPI for the model's appid, copies the seven
 * fields into a PayReq and sends it. A null model and a request that is not sent end in the same
 * failure toast, and nothing is returned to the caller.
 */
package com.ralsaren.third.pay;

import android.app.Activity;

import com.base.library.util.Logger;
import com.base.library.util.ToastUtil;
import com.ralsaren.cn.R;
import com.ralsaren.third.model.WeChatPayModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：把服务端返回的参数拼成 PayReq 交给微信
 * The result comes back to wxapi.WXPayEntryActivity (event 13110 on success).
 */
public class WeChatPayManager {

    private static final WeChatPayManager instance = new WeChatPayManager();

    public static WeChatPayManager getInstance() {
        return instance;
    }

    public void pay(Activity activity, WeChatPayModel model) {
        if (model == null) {
            ToastUtil.showToast(activity, activity.getString(R.string.text_pay_failed));
            return;
        }
        // A fresh API object is created on each call, keyed by the appid from the server response.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, model.getAppid());
        api.registerApp(model.getAppid());
        PayReq req = new PayReq();
        req.appId = model.getAppid();
        req.partnerId = model.getPartnerid();
        req.prepayId = model.getPrepayid();
        req.packageValue = model.getPackageValue();
        req.nonceStr = model.getNoncestr();
        req.timeStamp = model.getTimestamp();
        req.sign = model.getSign();
        // Without WeChat (or with a bad request) nothing is sent and no answer will come back.
        if (!api.sendReq(req)) {
            Logger.log("wechat pay request not sent");
            ToastUtil.showToast(activity, activity.getString(R.string.text_pay_failed));
        }
    }
}
