// Stand-in for the MPush client's session storage interface (renamed copy of com.mpush.api, not on Maven Central): only the members the app implements.
package com.push.api.session;

/**
 * Where the push client keeps its session between starts.
 */
public interface SessionStorage {

    void saveSession(String session);

    String getSession();

    void clearSession();
}
