// Stand-in for UMeng Share (com.umeng.socialize): only the members the app calls. Nothing is shared or reported.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat opens with its answer: it hands the intent to the WeChat API and closes
 * once the request or response has been read.
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    protected IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        boolean handled = false;
        try {
            if (api == null) {
                api = WXAPIFactory.createWXAPI(getApplicationContext(), null, false);
            }
            handled = api.handleIntent(intent, this);
        } catch (Exception ignored) {
            // not a WeChat intent
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    /**
     * Only closes in this stub; UMeng's activity passes the WeChat answer on to its share API.
     */
    @Override
    public void onResp(BaseResp resp) {
        finish();
    }
}
