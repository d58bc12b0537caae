/*
 * The contract between a loader and its user. The result arrives through DataCallback, possibly on
 * another thread as in UrlConnectionUrlLoader, and the user calls cleanup once the data has been
 * consumed.
 */
package com.valtavan.qfangpatch.net;

/**
 * Loads one resource and hands it to a callback; cleanup releases what the load opened and is
 * called once the data has been used.
 */
public interface DataFetcher<T> {

    void loadData(DataCallback<? super T> callback);

    void cleanup();

    interface DataCallback<T> {

        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
