/*
 * Keeps a reference to every task it starts until onTaskComplete removes it. The synchronized set
 * is its only state. executeTask is the usual entry point and runs tasks one at a time, in
 * submission order, on AsyncTask.SERIAL_EXECUTOR.
 */
package com.brirevio.www.omcsdk.omcInter.asyncTask;

import android.os.AsyncTask;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * 异步任务管理器：记录正在执行的任务，任务结束或取消后移除
 */
public class AsyncTaskManager {
    private final Set<BaseAsyncTask> mTasks = Collections.synchronizedSet(new HashSet<BaseAsyncTask>());

    private static final class Holder {
        private static final AsyncTaskManager instance = new AsyncTaskManager();
    }

    private AsyncTaskManager() {
    }

    public static AsyncTaskManager getInstance() {
        return Holder.instance;
    }

    /**
     * 在指定线程池执行任务，参数取自任务的 mParamses
     */
    @SuppressWarnings("unchecked")
    public void executeTaskOnExecutor(Executor executor, BaseAsyncTask task) {
        // The task is added before it starts, so it is tracked even if it finishes at once.
        // Nothing but onTaskComplete removes it.
        mTasks.add(task);
        task.executeOnExecutor(executor, task.mParamses);
    }

    /**
     * 在默认（串行）线程池执行任务
     */
    public static void executeTask(BaseAsyncTask task) {
        getInstance().executeTaskOnExecutor(AsyncTask.SERIAL_EXECUTOR, task);
    }

    public static void onTaskComplete(BaseAsyncTask task) {
        getInstance().mTasks.remove(task);
    }
}
