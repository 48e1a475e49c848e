/*
 * Nullable fields from, to and error_code, plus a nullable list of src and dst pairs.
 */
package com.ralsaren.cn.bean

class TranslateResultInfo {
    var from: String? = null
    var to: String? = null
    var error_code: String? = null

    var trans_result: List<TransResult>? = null

    /**
     * Declared inner, so each instance needs an enclosing TranslateResultInfo.
     */
    inner class TransResult {
        var src: String? = null
        var dst: String? = null
    }
}
