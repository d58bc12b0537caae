// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.model;

/**
 * Only GET and POST; OkGo's HttpMethod also lists PUT, DELETE, HEAD and others.
 */
public enum HttpMethod {
    GET,
    POST
}
