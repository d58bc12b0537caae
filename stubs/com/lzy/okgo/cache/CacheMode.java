// Stand-in for OkGo 3.x (com.lzy.okgo, not served by any registry): only what the app calls.
package com.lzy.okgo.cache;

/** How a request uses the response cache; this stand-in keeps no cache. */
public enum CacheMode {
    /**
     * Only NO_CACHE is offered; OkGo's CacheMode also has DEFAULT and modes that read the cache.
     */
    NO_CACHE
}
