/*
 * Keeps the push session string in the given SharedPreferences under the key "session". Writes use
 * apply, so they are saved asynchronously. getSession returns null when nothing is stored or after
 * clearSession.
 */
package com.ralsaren.cn.push;

import android.content.SharedPreferences;

import com.push.api.session.SessionStorage;

public final class SessionStore implements SessionStorage {

    private final SharedPreferences preferences;

    public SessionStore(final SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void saveSession(final String s) {
        preferences.edit().putString("session", s).apply();
    }

    @Override
    public String getSession() {
        return preferences.getString("session", null);
    }

    @Override
    public void clearSession() {
        preferences.edit().remove("session").apply();
    }
}
