/*
 * Adds one nullable string field, type, to what ListPopuModel already provides.
 */
package com.ralsaren.cn.bean

class TranslateLanguage : ListPopuModel() {
    var type: String? = null
}
