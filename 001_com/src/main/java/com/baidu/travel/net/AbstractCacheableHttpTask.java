/*
 * Adds a page cache to AbstractHttpTask: run repeats the base request steps and then stores the
 * raw body, and getOfflineCache reads it back. Reading back goes through onCacheResponse, which by
 * default reuses onHttpResponse, so cached and live bodies decode alike. Subclasses supply the
 * cache id and page id, and may turn off saving or ask for the page's cache to be cleared first.
 */
package com.baidu.travel.net;

import com.baidu.travel.BaiduTravelApp;
import com.baidu.travel.cache.LvyouCache;

/**
 * An AbstractHttpTask whose bodies are kept (when shouldCache) under getCacheId in the cache of
 * its page (getPageId); getOfflineCache turns the kept body into a response (onCacheResponse),
 * or calls onCacheError and returns null when none is kept.
 */
public abstract class AbstractCacheableHttpTask<T> extends AbstractHttpTask<T> {

    protected abstract String getCacheId();

    protected abstract String getPageId();

    protected boolean shouldCache() {
        return true;
    }

    protected boolean shouldClearBeforeSave() {
        return false;
    }

    protected T onCacheResponse(Object body) {
        return onHttpResponse(body);
    }

    protected void onCacheError() {
    }

    private LvyouCache getCache() {
        return LvyouCache.getInstance(BaiduTravelApp.getContext(), getPageId());
    }

    @Override
    public T run() {
        Object body = onHttpRequest();
        if (body == null) {
            onHttpError();
            return null;
        }
        T response = onHttpResponse(body);
        LvyouCache cache = getCache();
        // Saves only when decoding succeeded, saving is on, a cache exists and the body is a
        // String, so a body that fails to decode is never cached.
        if (response != null && shouldCache() && cache != null && body instanceof String) {
            if (shouldClearBeforeSave()) {
                // Clearing comes before put, so the new body is not wiped along with the old
                // entries.
                cache.clear();
            }
            cache.put(getCacheId(), (String) body);
        }
        return response;
    }

    public T getOfflineCache() {
        LvyouCache cache = getCache();
        // A missing cache is treated the same as a missing entry: both lead to onCacheError and
        // null.
        String body = cache == null ? null : cache.get(getCacheId());
        if (body == null) {
            onCacheError();
            return null;
        }
        return onCacheResponse(body);
    }
}
