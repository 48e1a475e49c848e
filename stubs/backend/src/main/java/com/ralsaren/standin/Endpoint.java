/*
 * Stand-in backend (not part of the app): one endpoint. It returns the whole BaseResponse-shaped
 * answer, usually built with Results.ok / Results.fail.
 */
package com.ralsaren.standin;

public interface Endpoint {
    Object handle(ApiRequest request) throws Exception;
}
