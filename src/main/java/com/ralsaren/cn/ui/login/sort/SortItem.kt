/*
 * Sort keys for list entries: a grouping letter and an optional forced position.
 */
package com.ralsaren.cn.ui.login.sort

open class SortItem {
    var isFirstLetterInGroup: Boolean = false
    var letter: String = ""
    //强制排序顺序
    var forceSortIndex: Int?= null
}
