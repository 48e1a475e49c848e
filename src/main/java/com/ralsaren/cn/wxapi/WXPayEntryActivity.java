/*
 * Receives WeChat payment results. onCreate builds the WeChat API object and passes it the
 * launching intent, and onNewIntent does the same for each later intent; the API then calls back
 * onResp. For responses of type 5, onResp shows a success, cancel or failure toast, posts a
 * message on success, and closes the activity.
 */
package com.ralsaren.cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.base.library.util.Logger;
import com.base.library.util.ToastUtil;
import com.ralsaren.cn.R;
import com.ralsaren.cn.common.UIHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付回复
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onCreate must have run before any new
     * intent arrives.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.log("onPayFinish, errCode = " + resp.errCode);
        // 5: 支付回调
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                case 0: // 支付成功
                    ToastUtil.showStyledToast(this, getString(R.string.text_pay_successful));
                    // On success, a Message with what set to 13110 is posted through UIHelper so
                    // other screens can react to the payment.
                    Message message = Message.obtain();
                    message.what = 13110;
                    UIHelper.postEventBus(message);
                    break;
                case -2:
                    //取消支付
                    ToastUtil.showStyledToast(this, getString(R.string.text_pay_cancellation));
                    break;
                default: // 支付失败
                    ToastUtil.showStyledToast(this, getString(R.string.text_pay_failed));
                    break;
            }
            // Runs only inside the type-5 branch, so responses of any other type leave the
            // activity open.
            finish();
        }
    }
}
