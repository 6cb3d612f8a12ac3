/*
 * Implements IOMCStream on top of a CameraLivingView that handles preview, encoding, packing and
 * sending. The constructor creates the view only when a Context is given; with a null Context the
 * view stays null, status stays STATUS_ERROR, and every later call is a no-op or returns false.
 * initWithConfig turns a StreamConfig into the view's video, audio and camera configurations and
 * attaches an RTMP packer and sender, so the URL must already be set. The lifecycle methods
 * forward to the view and update status, and start and network events are relayed to the two
 * listeners.
 */
package com.brirevio.www.omcsdk.stream;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.laifeng.sopcastsdk.configuration.AudioConfiguration;
import com.laifeng.sopcastsdk.configuration.CameraConfiguration;
import com.laifeng.sopcastsdk.configuration.VideoConfiguration;
import com.laifeng.sopcastsdk.stream.packer.flv.FlvPacker;
import com.laifeng.sopcastsdk.stream.packer.rtmp.RtmpPacker;
import com.laifeng.sopcastsdk.stream.sender.local.LocalSender;
import com.laifeng.sopcastsdk.stream.sender.rtmp.RtmpSender;
import com.laifeng.sopcastsdk.ui.CameraLivingView;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

/**
 * 默认推流类，使用sopCast直播SDK
 */

public class OMCStream implements IOMCStream {
    private static final String TAG = "OMCStream";
    private CameraLivingView mView;
    private String mUrl;
    /**
     * Starts as STATUS_ERROR and becomes STATUS_IDEL only once the view exists. Later values are
     * written by the lifecycle methods right after the view call, whatever that call's outcome.
     */
    private int status = STATUS_ERROR;
    private Listener mListener;
    /**
     * Read each time a sender event fires, so it may be set before or after initWithConfig.
     */
    private OnNetListener mNetListener;

    public OMCStream(Context context) {
        if (context != null) {
            mView = new CameraLivingView(context);
            status = STATUS_IDEL;
        }
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setUrl(String url) {
        mUrl = url;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public View getPreview() {
        return mView;
    }

    @Override
    public void initWithConfig(StreamConfig config) {
        LogUtil.d(TAG, "config:" + config);
        // Without a view nothing is configured and status keeps its current value.
        if (mView != null) {
            mView.init();
            // A null config skips all three configurations and leaves the view as init set it up,
            // but the RTMP packer and sender are still attached below.
            if (config != null) {
                VideoConfig videoConfig = config.getVideoConfig();
                VideoConfiguration.Builder videoConfigBuild = new VideoConfiguration.Builder();
                videoConfigBuild.setSize(videoConfig.width, videoConfig.height)
                        .setBps(videoConfig.minBps, videoConfig.maxBps)
                        .setFps(videoConfig.fps)
                        .setIfi(videoConfig.ifi)
                        .setMime(videoConfig.mime);
                //视频
                mView.setVideoConfiguration(videoConfigBuild.build());
                // The working video bitrate is set separately from the minimum and maximum range
                // given to the builder above.
                mView.setVideoBps(videoConfig.bps);

                AudioConfig audioConfig = config.getAudioConfig();
                AudioConfiguration.Builder audioBuilder = new AudioConfiguration.Builder();
                audioBuilder.setBps(audioConfig.minBps, audioConfig.maxBps)
                        .setFrequency(audioConfig.frequency)
                        .setEncoding(audioConfig.encoding)
                        .setChannelCount(audioConfig.channelCount)
                        .setAdts(audioConfig.adts)
                        .setAacProfile(audioConfig.aacProfile)
                        .setMime(audioConfig.mime)
                        .setAec(audioConfig.aec);
                //音频
                mView.setAudioConfiguration(audioBuilder.build());

                CameraConfig cameraConfig = config.getCameraConfig();
                CameraConfiguration.Builder camerBuilder = new CameraConfiguration.Builder();
                camerBuilder.setPreview(cameraConfig.height, cameraConfig.width)
                        .setFacing(transFacing(cameraConfig.facing))
                        .setOrientation(transOrientation(cameraConfig.orientation))
                        .setFps(cameraConfig.fps)
                        .setFocusMode(transFocusMode(cameraConfig.focusMode));
                //照相机
                mView.setCameraConfiguration(camerBuilder.build());
            }
            // Runs even when config is null, so a packer and sender are always attached once the
            // view exists. Status becomes STATUS_INIT without waiting for any connection result.
            initRtmp(config);
            status = STATUS_INIT;
        }
    }

    /**
     * Builds the RTMP packer and sender from the audio and video settings and attaches both to the
     * view. When mUrl is non-empty at this moment, the sender gets the address and is told to
     * connect; a URL set later through setUrl is not passed to the sender by this class.
     */
    private void initRtmp(StreamConfig config) {
        RtmpPacker packer = new RtmpPacker();
        if (config != null) {
            AudioConfig audioConfig = config.getAudioConfig();
            packer.initAudioParams(audioConfig.frequency, audioConfig.sampleSize, audioConfig.stereo);
        }
        mView.setPacker(packer);

        RtmpSender sender = new RtmpSender();
        if (config != null) {
            VideoConfig videoConfig = config.getVideoConfig();
            sender.setVideoParams(videoConfig.width, videoConfig.height);
            AudioConfig audioConfig = config.getAudioConfig();
            sender.setAudioParams(audioConfig.frequency, audioConfig.sampleSize, audioConfig.stereo);
        }
        // Each sender event is logged and forwarded to mNetListener when one is set; with no
        // listener, events are only logged.
        sender.setSenderListener(new RtmpSender.OnSenderListener() {
            @Override
            public void onConnecting() {
                LogUtil.d(TAG, "onConnecting: ");
                if (mNetListener != null) {
                    mNetListener.onConnecting();
                }
            }

            @Override
            public void onConnected() {
                LogUtil.d(TAG, "onConnected: ");
                if (mNetListener != null) {
                    mNetListener.onConnected();
                }
            }

            @Override
            public void onDisConnected() {
                LogUtil.d(TAG, "onDisConnected: ");
                if (mNetListener != null) {
                    mNetListener.onDisConnected();
                }
            }

            @Override
            public void onPublishFail() {
                LogUtil.d(TAG, "onPublishFail: ");
                if (mNetListener != null) {
                    mNetListener.onPublishFail();
                }
            }

            @Override
            public void onNetGood() {
                LogUtil.v(TAG, "onNetGood: ");
                if (mNetListener != null) {
                    mNetListener.onNetGood();
                }
            }

            @Override
            public void onNetBad() {
                LogUtil.v(TAG, "onNetBad: ");
                if (mNetListener != null) {
                    mNetListener.onNetBad();
                }
            }
        });
        mView.setSender(sender);
        LogUtil.d(TAG, "url:" + mUrl);
        if (!TextUtils.isEmpty(mUrl)) {
            sender.setAddress(mUrl);
            sender.connect();
        }
    }

    /**
     * Alternative wiring with an FLV packer and a LocalSender. Unlike initRtmp, it also sets video
     * parameters on the packer and makes no connection.
     */
    private void initFlv(StreamConfig config) {
        FlvPacker flvPacker = new FlvPacker();
        if (config != null) {
            AudioConfig audioConfig = config.getAudioConfig();
            VideoConfig videoConfig = config.getVideoConfig();
            flvPacker.initAudioParams(audioConfig.frequency, audioConfig.sampleSize, audioConfig.stereo);
            flvPacker.initVideoParams(videoConfig.width, videoConfig.height, videoConfig.fps);
        }
        mView.setPacker(flvPacker);

        LocalSender sender = new LocalSender();
        mView.setSender(sender);
    }

    @Override
    public void startPreview() {
        if (mView != null) {
            mView.startPreview();
        }
    }

    @Override
    public void stopPreview() {
        if (mView != null) {
            mView.stopPreview();
        }
    }

    /**
     * Status becomes STATUS_STREAMING as soon as start is called; whether starting really
     * succeeded is reported through the Listener given to setListener.
     */
    @Override
    public void startStreaming() {
        if (mView != null) {
            mView.start();
            status = STATUS_STREAMING;
        }
    }

    @Override
    public void resumeStreaming() {
        if (mView != null) {
            mView.resume();
            status = STATUS_STREAMING;
        }
    }

    @Override
    public void pauseStreaming() {
        if (mView != null) {
            mView.pause();
            status = STATUS_PAUSE;
        }
    }

    @Override
    public void stopStreaming() {
        if (mView != null) {
            mView.stop();
            status = STATUS_STOP;
        }
    }

    @Override
    public void releaseStreaming() {
        if (mView != null) {
            mView.release();
            status = STATUS_RELEASE;
        }
    }

    @Override
    public void switchCamera() {
        if (mView != null) {
            mView.switchCamera();
        }
    }

    @Override
    public boolean switchFlash(boolean isOpen) {
        //如果当前是开的，isOpen是false，那么需要关闭。
        //如果当前是关的，isOpen是true，那么需要打开。
        if (mView != null) {
            if (!mView.flashOn() && isOpen || (mView.flashOn() && !isOpen)) {
                mView.switchTorch();
            }
        }
        // Reports whether the torch now matches the request. Example: with the torch off and
        // isOpen true, switchTorch is called; if the device turned it on, flashOn is true and the
        // result is true, but if it stayed off the result is false. A null view gives false.
        return mView != null && (mView.flashOn() && isOpen || !mView.flashOn() && !isOpen);
    }

    @Override
    public boolean flashOn() {
        // False whenever the view was never created.
        return mView != null && mView.flashOn();
    }

    @Override
    public void mute(boolean isOpen) {
        if (mView != null) {
            mView.mute(isOpen);
        }
    }

    @Override
    public void setListener(final Listener listener) {
        // A null listener is ignored and leaves any earlier one in place. The wrapper reads
        // mListener when a callback fires, so a later non-null listener takes over.
        if (mView != null && listener != null) {
            mListener = listener;
            mView.setLivingStartListener(new CameraLivingView.LivingStartListener() {
                @Override
                public void startError(int error) {
                    mListener.startError(error);
                }

                @Override
                public void startSuccess() {
                    mListener.startSuccess();
                }
            });
        }
    }

    @Override
    public void setNetListener(OnNetListener listener) {
        // Unlike setListener, this accepts null, which stops forwarding of sender events.
        mNetListener = listener;
    }

    //2为后置摄像头，其余为前置
    private CameraConfiguration.Facing transFacing(int facing) {
        switch (facing) {
            case 2:
                return CameraConfiguration.Facing.BACK;
            default:
                return CameraConfiguration.Facing.FRONT;
        }
    }

    //1为横屏，其余为竖屏
    private CameraConfiguration.Orientation transOrientation(int orientation) {
        switch (orientation) {
            case 1:
                return CameraConfiguration.Orientation.LANDSCAPE;
            default:
                return CameraConfiguration.Orientation.PORTRAIT;
        }
    }

    //2为触摸对焦，其余为自动对焦
    private CameraConfiguration.FocusMode transFocusMode(int focusMode) {
        switch (focusMode) {
            case 2:
                return CameraConfiguration.FocusMode.TOUCH;
            default:
                return CameraConfiguration.FocusMode.AUTO;
        }
    }
}
