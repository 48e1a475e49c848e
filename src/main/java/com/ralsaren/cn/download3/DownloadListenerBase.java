/*
 * Fixes TaskListener's result type to File, leaves every callback abstract, and holds a target
 * object set once at construction.
 */
package com.ralsaren.cn.download3;

import com.ralsaren.cn.download2.TaskListener;

import java.io.File;

public abstract class DownloadListenerBase implements TaskListener<File> {

    public final Object target;

    public DownloadListenerBase(Object target) {
        this.target = target;
    }
}
