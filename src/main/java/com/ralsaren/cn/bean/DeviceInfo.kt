/*
 * Data class of five nullable strings describing a device and a user id; each is null until set.
 */
package com.ralsaren.cn.bean

data class DeviceInfo(var deviceName: String? = null,
                      var imei: String? = null,
                      var os: String? = null,
                      var osVersion: String? = null,
                      var userId: String? = null)
