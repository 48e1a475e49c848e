/*
 * Reuses the Umeng WeChat callback activity unchanged under this app's wxapi package.
 */
package com.ralsaren.cn.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity  {

}
