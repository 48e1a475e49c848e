/*
 * File type filter option with an id, a display name, an English name and a checked flag set by
 * list selection. The three-argument constructor leaves typeNameEn null, so it has to be set
 * separately.
 */
package com.ralsaren.cn.bean;

/**
 * 文件类型筛选项
 */
public class FilterModel {

    private int id;
    private String typeName;
    private String typeNameEn;
    private boolean isCheck;

    public FilterModel() {
    }

    public FilterModel(String typeName, int id, boolean isCheck) {
        this.typeName = typeName;
        this.id = id;
        this.isCheck = isCheck;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeNameEn() {
        return typeNameEn;
    }

    public void setTypeNameEn(String typeNameEn) {
        this.typeNameEn = typeNameEn;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Pairs with isCheck(), although the field itself is also named isCheck.
     */
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
