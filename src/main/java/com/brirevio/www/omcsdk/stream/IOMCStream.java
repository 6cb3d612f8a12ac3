package com.brirevio.www.omcsdk.stream;

import android.view.View;

public interface IOMCStream {
    /**
     * OMCStreamManager also reports STATUS_ERROR before any stream exists, and OMCStream stays in
     * it when built without a Context.
     */
    public static final int STATUS_ERROR = -1;          //发生错误
    public static final int STATUS_IDEL = 0;            //空闲
    public static final int STATUS_INIT = 1;            //初始化完成
    public static final int STATUS_STREAMING = 2;       //推流中
    public static final int STATUS_PAUSE = 3;           //推流暂停
    public static final int STATUS_STOP = 4;            //停止推流
    public static final int STATUS_RELEASE = 5;         //推流资源释放

    /**
     * 获取推流状态
     *
     * @return 返回推流状态
     * @see #STATUS_ERROR
     * @see #STATUS_IDEL
     * @see #STATUS_INIT
     * @see #STATUS_STREAMING
     * @see #STATUS_PAUSE
     * @see #STATUS_STOP
     * @see #STATUS_RELEASE
     */
    int getStatus();

    /**
     * 设置推流地址
     *
     * @param url 推流服务器地址
     */
    void setUrl(String url);

    /**
     * 获取推流地址
     *
     * @return 返回推流服务器地址，如果未设置返回空
     */
    String getUrl();

    /**
     * 获取预览显示视图
     *
     * @return 返回预览视图View
     */
    View getPreview();

    /**
     * 根据指定的推流配置初始化默认推流类
     *
     * @param config 指定推流配置
     */
    void initWithConfig(StreamConfig config);

    /**
     * 开始预览
     */
    void startPreview();

    /**
     * 停止预览
     */
    void stopPreview();

    /**
     * 开始推流
     */
    void startStreaming();

    /**
     * 恢复推流
     */
    void resumeStreaming();

    /**
     * 暂停推流
     */
    void pauseStreaming();

    /**
     * 停止推流
     */
    void stopStreaming();

    /**
     * 释放推流资源
     */
    void releaseStreaming();

    /**
     * 切换摄像头
     * 如果没有初始化，没有效果
     */
    void switchCamera();

    /**
     * 是否开启闪光灯
     *
     * @param isOpen true 开启，false 关闭
     * @return 如果成功返回true，失败返回false
     */
    boolean switchFlash(boolean isOpen);

    /**
     * 是否打开闪光灯
     *
     * @return 如果开启返回true，关闭返回false，如果发生错误返回false
     */
    boolean flashOn();

    /**
     * 是否开启静音
     *
     * @param isOpen 当前是否需要静音，true静音，false正常
     */
    void mute(boolean isOpen);

    /**
     * 设置回调接口
     *
     * @param listener
     */
    void setListener(Listener listener);

    /**
     * Receives connection and network quality events from the sender.
     */
    void setNetListener(OnNetListener listener);


    /**
     * Each method matches one sender callback one to one.
     */
    public interface OnNetListener {
        void onConnecting();

        void onConnected();

        void onDisConnected();

        void onPublishFail();

        void onNetGood();

        void onNetBad();
    }

    /**
     * startError carries an implementation-specific error code.
     */
    public interface Listener {
        public void startError(int startCode);

        public void startSuccess();
    }
}
