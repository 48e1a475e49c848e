/*
 * Orders SortItems, and a forceSortIndex outranks the letter.
 */
package com.ralsaren.cn.ui.login.sort

class AreaCodeComparator : Comparator<SortItem> {

    override fun compare(o1: SortItem, o2: SortItem): Int {
        return compareItems(o1, o2)
    }

    fun compareItems(o1: SortItem, o2: SortItem): Int {
        val forceSortIndex1 = o1.forceSortIndex ?: DEFAULT
        val forceSortIndex2 = o2.forceSortIndex ?: DEFAULT
        // A missing index counts as 9999, so 0 against none compares 0 with 9999 and the forced
        // item comes first.
        return if (forceSortIndex1 == DEFAULT && forceSortIndex2 == DEFAULT) {
            o1.letter.compareTo(o2.letter)
        } else {
            forceSortIndex1.compareTo(forceSortIndex2)
        }
    }

    companion object {
        private val DEFAULT = 9999
    }
}
