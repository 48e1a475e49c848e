/*
 * Subclasses the JPush JCommonService without adding or overriding any behavior.
 */
package com.ralsaren.cn.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
