// Stand-in for the Megvii licence SDK (com.megvii.auth): only the members the app uses.
package com.megvii.auth;

/**
 * The SDK side of a licence request: gives the request context and takes the licence answered.
 */
public interface AuthListener {

    String getContext(String uuid);

    /** @return the licence expiry time in milliseconds, 0 when refused */
    long setLicence(String licence);

    String getVersion();
}
