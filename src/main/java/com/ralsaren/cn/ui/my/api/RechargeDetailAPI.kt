/*
 * Declares an empty interface with no calls.
 */
package com.ralsaren.cn.ui.my.api

interface RechargeDetailAPI {
}
