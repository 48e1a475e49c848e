package com.ralsaren.third.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.base.library.util.Logger;
import com.ralsaren.third.model.PayModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 支付宝支付、签约
 * The order is handed to AlipayService; its answer goes to the listener set before pay.
 */
public class AlipayManager {

    private static final AlipayManager instance = new AlipayManager();

    private AlipayCallback listener;

    public static AlipayManager getInstance() {
        return instance;
    }

    public void setListener(AlipayCallback listener) {
        this.listener = listener;
    }

    public void pay(Activity activity, PayModel payModel) {
        int answer = AlipayService.pay(activity, payModel == null ? null : payModel.getAlipayOrder());
        Logger.log("alipay answer = " + answer);
        // With no listener set, the answer is only logged.
        if (listener == null) {
            return;
        }
        switch (answer) {
            case AlipayService.PAID:
                listener.onSuccess();
                break;
            case AlipayService.CANCELLED:
                listener.onCancel();
                break;
            // Any answer other than PAID or CANCELLED, including codes not named here, ends as
            // onFailure.
            default:
                listener.onFailure();
                break;
        }
    }

    /**
     * 是否安装了支付宝：能否打开 alipays:// 链接
     */
    public static boolean isAlipayInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * 打开支付宝签约页（自动续费），order 为服务端返回的签约串
     */
    public static void openAlipayScheme(Context context, String order) {
        String orderStr;
        try {
            // Encoding stops characters such as & and = in the signed string from splitting the
            // outer query. UTF-8 is always available in Java, so the raw fallback does not run in
            // practice.
            orderStr = URLEncoder.encode(order, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            orderStr = order;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("alipays://platformapi/startapp?appId=60000157&orderStr=" + orderStr));
        // Needed because the context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public interface AlipayCallback {
        void onSuccess();

        void onFailure();

        void onCancel();
    }
}
