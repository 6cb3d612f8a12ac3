/*
 * Declares the single stop operation for a cancellable task.
 */
package com.brirevio.www.qiniu.netdiag;

public interface Task {
    /**
     * 停止任务
     */
    public void stop();
}
