/*
 * Upload lifecycle callbacks for start, progress, finish and error. Each one passes a long value
 * and an opaque tag along with the event.
 */
package com.calriria.agent.house.callback;

public interface OnUploadListener {
    /**
     * 失败
     */
    void onError(Exception e, long object,Object tag);

    /**
     * 成功
     */
    void onFinish(long object,Object tag);

    /**
     * 进度
     */
    void onProgress(int progress, long object,Object tag);

    /**
     * 开始
     */
    void onStart(long object,Object tag);
}
