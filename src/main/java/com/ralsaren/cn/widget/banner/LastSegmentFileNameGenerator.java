/*
 * Names video cache files by the URL text after its last slash.
 */
package com.ralsaren.cn.widget.banner;

import com.danikula.videocache.file.FileNameGenerator;

public class LastSegmentFileNameGenerator implements FileNameGenerator {
    @Override
    public String generate(String url) {
        // With no slash, the index is -1, so the whole URL is used.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }
}
