// Stand-in for AndroidVideoCache (com.danikula.videocache): only the members the app calls.
package com.danikula.videocache.file;

/**
 * Names the cache file of a URL.
 */
public interface FileNameGenerator {
    String generate(String url);
}
