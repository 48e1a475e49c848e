/*
 * Holds one list item's letter key, read and changed only through its getter and setter.
 */
package com.ralsaren.cn.widget.sidebar;

/**
 * 按首字母排序的列表项
 */
public class LetterItem {

    /**
     * 首字母，"#" 表示非字母
     */
    private String letters = "";

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }
}
