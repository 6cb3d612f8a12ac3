package com.brirevio.www.omcsdk.omcInter.lan;

import android.os.Handler;
import android.os.Looper;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 局域网互动回调管理
 */
public class CallBackManager {
    /**
     * Singleton that links sync codes to callbacks. pendingKeys marks which requests are still
     * pending; callBacks holds the callbacks. A key leaves pendingKeys when it is answered or when
     * the timeout claims it.
     */
    private static final String TAG = "CallBackManager";

    private Set<String> pendingKeys = new HashSet<>();              // 同步码
    private Map<String, OMCLANCallBack> callBacks = new HashMap<>(); // 回调
    private Handler handler = new Handler(Looper.getMainLooper());  // Handler

    private static class holder {
        private final static CallBackManager instance = new CallBackManager();
    }

    private CallBackManager() {

    }

    public final static CallBackManager getInstance() {
        return holder.instance;
    }

    /**
     * 添加互动相应回调
     *
     * @param syncId   同步码
     * @param callBack 回调
     */
    public synchronized boolean addSyncId(int syncId, OMCLANCallBack callBack) {
        String key = String.valueOf(syncId);
        LogUtil.d(TAG, "add key: " + key);

        // A duplicate sync code is rejected: the method returns false, the earlier callback stays,
        // and no second timer starts.
        if (pendingKeys.add(key)) {
            callBacks.put(key, callBack);
            startCheckTimeout(syncId);

            return true;
        }

        return false;
    }

    /**
     * @param syncId syncId
     */
    public synchronized void removeId(int syncId) {
        // Clears only the pending mark, so the timeout will not fire. The callback stays in
        // callBacks and can still get onSuccess.
        String key = String.valueOf(syncId);
        pendingKeys.remove(key);
    }

    /**
     * 删除一个回调
     *
     * @param syncCode 同步吗
     */
    public synchronized void removeCallBack(int syncCode) {
        String key = String.valueOf(syncCode);
        callBacks.remove(key);
        pendingKeys.remove(key);
    }


    /**
     * 删除检测设备是否在线的回调
     *
     * @param syncCode 同步吗
     */
    public void removeCheckStatusCallBack(int syncCode) {
        OMCLANCallBack callBack = getCallBack(syncCode);
        if (callBack != null) {
            removeCallBack(syncCode);
        }
    }

    /**
     * 开始检测请求是否响应
     *
     * @param syncId 同步码
     */
    public void startCheckTimeout(final int syncId) {
        // Starts one thread per request, each sleeping for the configured request timeout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(OMCInterConfig.getInstance().getRequestTimeout());
                    if (isTimeOut(syncId)) {
                        onTimeout(syncId);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 检测是否超时
     *
     * @param syncId 同步码
     * @return 是否超时
     */
    public synchronized boolean isTimeOut(int syncId) {
        String key = String.valueOf(syncId);
        // Removing the key here means a second check for the same code returns false.
        if (pendingKeys.contains(key)) {
            pendingKeys.remove(key);
            return true;
        }

        return false;
    }

    /**
     * 得到回调
     *
     * @param syncId 同步码
     */
    public synchronized OMCLANCallBack getCallBack(int syncId) {
        String key = String.valueOf(syncId);
        if (callBacks.containsKey(key)) {
            return callBacks.get(key);
        }

        return null;
    }

    /**
     * 执行回调
     *
     * @param syncId 同步码
     * @param result 回调结果
     */
    public synchronized void onSuccess(int syncId, final Object result) {
        LogUtil.d(TAG, "onSuccess id: " + syncId);
        OMCLANCallBack callBack = getCallBack(syncId);
        if (callBack != null) {
            // Callbacks run on the main looper. This variant keeps the callback registered, so
            // several replies with one code each reach it.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }

    public synchronized void onSuccessAndRemoveCallBack(int syncId, final Object result) {
        LogUtil.d(TAG, "onSuccess id : " + syncId);
        OMCLANCallBack callBack = getCallBack(syncId);
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
            // The posted runnable holds its own reference, so removing the registration right
            // after does not cancel that delivery.
            removeCallBack(syncId);
        }
    }

    /**
     * 执行超时
     *
     * @param syncId 同步码
     */
    public synchronized void onTimeout(int syncId) {
        OMCLANCallBack callBack = getCallBack(syncId);
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onTimeout();
                }
            });
            // The timeout is delivered once, and then the code is forgotten, so any late reply
            // finds no callback.
            removeCallBack(syncId);
        }
    }

    /**
     * 执行失败
     *
     * @param syncId    同步码
     * @param errorCode 错误码
     * @param msg       错误消息
     */
    public synchronized void onFail(int syncId, int errorCode, String msg) {
        OMCLANCallBack callBack = getCallBack(syncId);
        if (callBack != null) {
            onFail(callBack, errorCode, msg);
            removeCallBack(syncId);
        }
    }

    /**
     * 执行失败
     *
     * @param callBack  Callback
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    public void onFail(OMCLANCallBack callBack, int errorCode, String msg) {
        // Only posts the failure and leaves any registration as it is.
        if (callBack != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFail(errorCode, msg);
                }
            });
        }
    }
}
