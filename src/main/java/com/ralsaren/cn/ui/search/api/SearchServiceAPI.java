/*
 * Empty interface for search service calls; it declares no methods.
 */
package com.ralsaren.cn.ui.search.api;

public interface SearchServiceAPI {
}
