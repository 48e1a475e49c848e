/*
 * Space file entry with an id, a file name and an image path, plus a check flag for list
 * selection. The check flag is never set by this class and starts false on every new object.
 */
package com.ralsaren.cn.bean;

/**
 * 空间文件
 */
public class SpaceModel {

    private String id;
    private String fileName;
    private String imagePath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** 列表中是否选中 */
    private boolean check;

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
