/*
 * A link match, made of its start offset in the text and its matched text.
 */
package com.ralsaren.cn.extend

data class SpannableData(val index: Int, val str: String)
