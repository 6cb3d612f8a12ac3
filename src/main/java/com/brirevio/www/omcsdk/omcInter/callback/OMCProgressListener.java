/*
 * Reports byte counts per file name, with a done flag alongside.
 */
package com.brirevio.www.omcsdk.omcInter.callback;

/**
 * 上传文件进度监听
 */
public interface OMCProgressListener {
    void onProgress(String fileName, long totalBytes, long completedBytes, long remainingBytes, boolean done);
}
