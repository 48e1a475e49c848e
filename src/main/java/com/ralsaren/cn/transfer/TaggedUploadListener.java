/*
 * Gives each upload listener a key, so UploadTask keeps at most one listener per key.
 */
package com.ralsaren.cn.transfer;

import com.ralsaren.cn.download2.TaskListener;

public abstract class TaggedUploadListener<T> implements TaskListener<T> {

    public final Object key;//防止多个地方监听

    public TaggedUploadListener(Object key) {
        this.key = key;
    }
}
