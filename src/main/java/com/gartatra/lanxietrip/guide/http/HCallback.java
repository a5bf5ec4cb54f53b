package com.gartatra.lanxietrip.guide.http;

/**
 * Subclasses must implement onSuccess and onFailure. Start, progress and cancel are no-ops by
 * default and are fired only by the upload and download paths.
 */
public abstract class HCallback<T> {
    /**
     * 开始
     */
    public void onStart() {
    }

    /***
     * 成功
     *
     * @param result
     */
    public abstract void onSuccess(final T result);

    /**
     * 失败
     *
     * @param msg
     */
    public abstract void onFailure(String msg);

    /**
     * 下载
     *
     * @param total
     * @param current
     * @param isUploading
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * 取消
     */
    public void onCancelled() {
    }
}
