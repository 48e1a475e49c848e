/*
 * Orders LetterItem objects by their letters string: equal strings tie, "@" sorts before
 * everything and "#" after everything, and other strings use plain String order.
 */
package com.ralsaren.cn.widget.sidebar;

import java.util.Comparator;

/**
 * 字母排序比较器
 */
public class LetterComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareLetters((LetterItem) lhs, (LetterItem) rhs);
    }

    public int compareLetters(LetterItem it1, LetterItem it2) {
        if (it1.getLetters().equals(it2.getLetters())) {
            return 0;
        }
        // The checks only run for unequal strings, so "@" against "#" gives -1 here and "#"
        // against "@" gives 1 below.
        if (it1.getLetters().equals("@")
                || it2.getLetters().equals("#")) {
            return -1;
        } else if (it1.getLetters().equals("#")
                || it2.getLetters().equals("@")) {
            return 1;
        } else {
            return it1.getLetters().compareTo(it2.getLetters());
        }
    }
}
