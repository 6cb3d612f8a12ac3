/*
 * Creates an IOMCStream by reflection, defaulting to OMCStream when no class name is given, then
 * gives it the URL and a StreamConfig before initializing it. The result goes to a CallBack:
 * onSuccess after initialization, or onError with the init-stream OMCError and the exception.
 * Until an init call succeeds, every other method is a no-op or returns null, false, an empty
 * string or STATUS_ERROR; after that they forward to the held stream.
 */
package com.brirevio.www.omcsdk.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.lang.reflect.Constructor;

/**
 * 推流服务管理类。用于初始化IOMCStream类，用于对推流类进行控制。
 */

public class OMCStreamManager {
    private static final String TAG = "OMCStreamManager";
    /**
     * Set only by a successful init; a failed init leaves any stream from an earlier call in
     * place.
     */
    private IOMCStream mStream;
    private StreamConfig mConfig;

    /**
     * 根据指定的配置参数及默认推流类（OMCStream)进行初始化操作。初始化完成后，
     * 可以调用{@link #getStream()}方法获取构造的推流类。
     * <p/>
     * 显示的画面配置信息，推流的配置信息由调用端构造。
     *
     * @param context  上下文，该值不能为空
     * @param url      推流服务器地址，为空会导致推流失败
     * @param callBack 初始化结果回调接口
     */
    public void init(Context context, String url, CallBack callBack) {
        // Uses a default StreamConfig and, through the next overload, the default stream class.
        init(context, url, new StreamConfig(), callBack);
    }

    /**
     * 根据指定的配置参数及默认推流类（OMCStream)进行初始化操作。初始化完成后，
     * 可以调用{@link #getStream()}方法获取构造的推流类。
     * <p/>
     * 显示的画面配置信息，推流的配置信息由调用端构造。
     *
     * @param context  上下文，该值不能为空
     * @param url      推流服务器地址，为空会导致推流失败
     * @param config   推流配置信息
     * @param callBack 初始化结果回调接口
     */
    public void init(Context context, String url, StreamConfig config, CallBack callBack) {
        // Passes an empty class name, which the full init replaces with OMCStream.
        init(context, "", url, config, callBack);
    }

    /**
     * 根据指定的配置参数及指定的推流类进行初始化操作。初始化完成后，
     * 可以调用{@link #getStream()}方法获取构造的推流类。
     * <p/>
     * 为了满足该初始化方法，传递的推流类需要实现{@link IOMCStream}接口，且存在一个接受{@link Context}
     * 的带参数构造方法。
     *
     * @param context   上下文，该值不能为空
     * @param className 满足推流类要求的完整类名
     * @param url       推流服务器地址，为空会导致推流失败
     * @param callBack  初始化结果回调接口
     */
    public void init(Context context, String className, String url, CallBack callBack) {
        init(context, className, url, new StreamConfig(), callBack);
    }

    /**
     * 根据指定的配置参数及指定的推流类进行初始化操作。初始化完成后，
     * 可以调用{@link #getStream()}方法获取构造的推流类。
     * <p/>
     * 为了满足该初始化方法，传递的推流类需要实现{@link IOMCStream}接口，且存在一个接受{@link Context}
     * 的带参数构造方法。
     * <p/>
     *
     * @param context   上下文，该值不能为空
     * @param className 满足推流类要求的完整类名
     * @param url       推流服务器地址，为空会导致推流失败
     * @param config    推流配置文件
     * @param callBack  初始化结果回调接口
     */
    public void init(Context context, String className, String url, StreamConfig config, CallBack callBack) {
        LogUtil.d(TAG, "Context:" + context + ";className:" + className + ";config:" + config);
        // A null context fails at once with an IllegalArgumentException handed to the callback,
        // and nothing else is touched.
        if (context == null) {
            onError(callBack, new IllegalArgumentException("缺少必要的参数"));
        } else {
            IOMCStream stream = null;

            // TextUtils.isEmpty treats both a null and an empty name as a request for the default
            // class.
            if (TextUtils.isEmpty(className)) {
                className = "com.brirevio.www.omcsdk.stream.OMCStream";
            }

            try {
                Class streamClass = Class.forName(className);
                // getConstructor finds only a public constructor that takes exactly a Context, so
                // a class without one fails here with NoSuchMethodException.
                Constructor constructor = streamClass.getConstructor(Context.class);
                constructor.setAccessible(true);
                // A class that does not implement IOMCStream fails this cast with
                // ClassCastException, and exceptions thrown by the constructor arrive wrapped in
                // InvocationTargetException. All of these are reported through onError, and init
                // returns.
                stream = (IOMCStream) constructor.newInstance(context);
            } catch (Exception e) {
                LogUtil.e(TAG, "初始化推流服务异常！");
                e.printStackTrace();
                onError(callBack, e);
                return;
            }
            if (stream != null) {
                mStream = stream;
                // A null config is replaced with defaults, so getConfig never returns null after a
                // successful init.
                mConfig = config == null ? new StreamConfig() : config;

                // The URL must be set before initWithConfig, because OMCStream hands the address
                // to its sender and connects only during initialization.
                mStream.setUrl(url);
                mStream.initWithConfig(mConfig);
                if (callBack != null) {
                    // onSuccess means the stream was built and initialized, not that a server
                    // connection was made.
                    callBack.onSuccess();
                }
            } else {
                onError(callBack, null);
            }
        }
    }

    /**
     * 获取推流管理的推流类{@link IOMCStream}
     *
     * @return 获取推流类，如果没有进行初始化操作返回null
     */
    public IOMCStream getStream() {
        return mStream;
    }

    /**
     * 获取当前推流的配置信息
     *
     * @return 当前推流配置信息，如果没有进行初始化操作返回null
     */
    public StreamConfig getConfig() {
        return mConfig;
    }

    /**
     * 获取预览画面视图
     *
     * @return 预览View，如果没有初始化返回null
     */
    public View getPreview() {
        return mStream == null ? null : mStream.getPreview();
    }

    /**
     * 当前推流服务是否已经初始化成功
     *
     * @return 如果初始化成功返回true，否则返回false
     */
    public boolean hasInit() {
        return mStream != null;
    }

    /**
     * 获取推流的状态，如果没有初始化或者初始化失败，返回{@link IOMCStream#STATUS_ERROR}。
     * 如果初始化成功会返回当前类具体返回的状态。
     *
     * @return 推流状态
     * @see IOMCStream
     */
    public int getStatus() {
        return mStream == null ? IOMCStream.STATUS_ERROR : mStream.getStatus();
    }

    /**
     * 获取当前推流的地址，如果没有初始化或者初始推流类未设置地址，返回空字符串；
     * 否则返回推流服务器的地址
     *
     * @return
     */
    public String getUrl() {
        // The empty string comes only from a missing stream; otherwise this returns whatever the
        // stream reports, which for OMCStream is null when no URL was set.
        return mStream == null ? "" : mStream.getUrl();
    }

    /**
     * 打开摄像头，进入预览状态
     */
    public void startPreview() {
        if (mStream != null) {
            mStream.startPreview();
        }
    }

    /**
     * 停止预览，关闭摄像头
     */
    public void stopPreview() {
        if (mStream != null) {
            mStream.stopPreview();
        }
    }

    /**
     * 开始推流
     */
    public void startStreaming() {
        if (mStream != null) {
            mStream.startStreaming();
        }
    }

    /**
     * 恢复推流
     */
    public void resumeStreaming() {
        if (mStream != null) {
            mStream.resumeStreaming();
        }
    }

    /**
     * 暂停推流
     */
    public void pauseStreaming() {
        if (mStream != null) {
            mStream.pauseStreaming();
        }
    }

    /**
     * 停止推流
     */
    public void stopStreaming() {
        if (mStream != null) {
            mStream.stopStreaming();
        }
    }

    /**
     * 释放推流所占有的资源
     */
    public void releaseStreaming() {
        if (mStream != null) {
            mStream.releaseStreaming();
        }
    }

    /**
     * 切换摄像头
     */
    public void switchCamera() {
        if (mStream != null) {
            mStream.switchCamera();
        }
    }

    /**
     * 切换闪光灯状态
     * 闪光灯是否成功只有在在设备支持的情况下才会成功
     *
     * @return 设备支持，并被打开返回true。否则返回false。
     */
    public boolean switchFlash(boolean isOpen) {
        // False without a stream; otherwise whatever the stream reports, which for OMCStream is
        // whether the torch now matches isOpen.
        return mStream != null && mStream.switchFlash(isOpen);
    }

    /**
     * 判断闪光灯是否是开的
     *
     * @return 闪光灯是开的返回true，否则返回false
     */
    public boolean flashOn() {
        return mStream != null && mStream.flashOn();
    }

    /**
     * 静音操作
     *
     * @param isOpen 是否进行静音操作
     */
    public void mute(boolean isOpen) {
        if (mStream != null) {
            mStream.mute(isOpen);
        }
    }

    /**
     * 设置监听器
     * 主要监听开始推流是否成功
     *
     * @param listener
     */
    public void setListener(IOMCStream.Listener listener) {
        // A listener passed before init is dropped, not stored, so call this after a successful
        // init.
        if (mStream != null) {
            mStream.setListener(listener);
        }
    }

    public void setNetListener(IOMCStream.OnNetListener listener) {
        if (mStream != null) {
            mStream.setNetListener(listener);
        }
    }

    /**
     * Every init failure is wrapped in OMCError.getInitStreamError(), and e is null on the path
     * where no stream instance was produced. With a null callback the failure is not reported.
     */
    private void onError(CallBack callBack, Exception e) {
        if (callBack != null) {
            callBack.onError(OMCError.getInitStreamError(), e);
        }
    }

    /**
     * 初始化结果回调接口
     */
    public interface CallBack {
        /**
         * 初始化成功回调
         */
        public void onSuccess();

        /**
         * 初始化失败回调
         *
         * @param error 包装异常的OMCError对象
         * @param e     初始化异常
         * @see OMCError
         */
        public void onError(OMCError error, Exception e);
    }
}
