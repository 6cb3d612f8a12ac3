/*
 * Base class for the SDK's AsyncTasks that runs them through AsyncTaskManager. Both execute
 * methods store the arguments in mParamses before handing the task over, and completion and
 * cancellation both report back to the manager.
 */
package com.brirevio.www.omcsdk.omcInter.asyncTask;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 *
 * 异步线程基类
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * asynctask要执行的参数
     */
    public Params[] mParamses;

    /**
     * 使用自定义线程池，执行异步任务
     * @param executor 自定义线程池
     * @param params 参数
     */
    public void executeTaskOnExecutor(Executor executor, Params... params) {
        // Set before the hand-off because AsyncTaskManager receives only the task, not the
        // arguments.
        mParamses = params;

        //将自定义任务加入到任务管理器
        AsyncTaskManager.getInstance().executeTaskOnExecutor(executor, this);
    }

    /**
     * 使用默认线程池，执行异步任务
     * @param params 参数
     */
    public void executeTask(Params... params) {
        mParamses = params;

        //将自定义任务加入到任务管理器
        AsyncTaskManager.executeTask(this);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        //自定义任务完成，立即从任务管理器移除
        AsyncTaskManager.onTaskComplete(this);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        AsyncTaskManager.onTaskComplete(this);
    }

    public void cancel() {

    }
}
