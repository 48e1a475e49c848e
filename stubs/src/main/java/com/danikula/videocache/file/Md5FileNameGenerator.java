// Stand-in for AndroidVideoCache (com.danikula.videocache): only the members the app calls.
package com.danikula.videocache.file;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Names the cache file by the MD5 of the URL, keeping its extension.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query != -1) path = path.substring(0, query);
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        String extension = dot != -1 && dot > slash && dot + 2 + 4 > path.length() ? path.substring(dot + 1) : "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            String name = String.format("%032x", new BigInteger(1, digest));
            return extension.isEmpty() ? name : name + "." + extension;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
