/*
 * Message count for one category. A category value outside the ones in the class comment is not
 * rejected here.
 */
package com.ralsaren.cn.bean;

/**
 * 消息数量：category 1 好友申请，2 空间消息
 */
public class MsgNumBean {

    private int category;
    private int num;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
