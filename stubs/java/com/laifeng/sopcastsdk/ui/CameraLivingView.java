/*
 * Stand-in for the camera streaming library's camera preview and living view
 * (com.laifeng.sopcastsdk, served by no registry): the members that stream/OMCStream calls. There
 * is no camera, microphone or encoder here; the view keeps the state a device would have. The
 * camera is open while the preview runs; the torch belongs to the back camera and only lights while
 * it is open; start() needs the open camera, a packer and a sender, an RTMP sender with a connection
 * (one given an address and not stopped since), and reports through its LivingStartListener;
 * stopping or releasing stops the sender.
 */
package com.laifeng.sopcastsdk.ui;

import android.content.Context;
import android.view.View;

import com.laifeng.sopcastsdk.configuration.AudioConfiguration;
import com.laifeng.sopcastsdk.configuration.CameraConfiguration;
import com.laifeng.sopcastsdk.configuration.VideoConfiguration;
import com.laifeng.sopcastsdk.stream.packer.Packer;
import com.laifeng.sopcastsdk.stream.sender.Sender;
import com.laifeng.sopcastsdk.stream.sender.rtmp.RtmpSender;

public class CameraLivingView extends View {
    private static final int ERROR_NOT_INIT = 1;
    private static final int ERROR_CAMERA_NOT_OPEN = 2;
    private static final int ERROR_NO_PACKER_OR_SENDER = 3;
    private static final int ERROR_NO_CONNECTION = 4;

    private LivingStartListener mListener;
    private VideoConfiguration mVideoConfiguration;
    private AudioConfiguration mAudioConfiguration;
    private CameraConfiguration.Facing mFacing = CameraConfiguration.Facing.FRONT;
    private Packer mPacker;
    private Sender mSender;
    private int mVideoBps;
    private boolean mInit;
    private boolean mReleased;
    private boolean mPreviewing;
    private boolean mStreaming;
    private boolean mPaused;
    private boolean mTorchOn;
    private boolean mMute;

    public interface LivingStartListener {
        void startError(int error);

        void startSuccess();
    }

    public CameraLivingView(Context context) {
        super(context);
    }

    public void init() {
        mInit = true;
        mReleased = false;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }

    public void setVideoBps(int bps) {
        mVideoBps = bps;
    }

    public void setAudioConfiguration(AudioConfiguration configuration) {
        mAudioConfiguration = configuration;
    }

    public void setCameraConfiguration(CameraConfiguration configuration) {
        mFacing = configuration.facing;
        mTorchOn = false;
    }

    public void setPacker(Packer packer) {
        mPacker = packer;
    }

    public void setSender(Sender sender) {
        mSender = sender;
    }

    public void setLivingStartListener(LivingStartListener listener) {
        mListener = listener;
    }

    public void startPreview() {
        if (mInit && !mReleased) {
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        mPreviewing = false;
        mTorchOn = false;
    }

    public void start() {
        if (!mInit || mReleased) {
            startError(ERROR_NOT_INIT);
        } else if (!mPreviewing) {
            startError(ERROR_CAMERA_NOT_OPEN);
        } else if (mPacker == null || mSender == null) {
            startError(ERROR_NO_PACKER_OR_SENDER);
        } else if (mSender instanceof RtmpSender && !((RtmpSender) mSender).hasConnection()) {
            startError(ERROR_NO_CONNECTION);
        } else {
            mStreaming = true;
            mPaused = false;
            if (mListener != null) {
                mListener.startSuccess();
            }
        }
    }

    public void pause() {
        mPaused = mStreaming;
    }

    public void resume() {
        mPaused = false;
    }

    public void stop() {
        mStreaming = false;
        mPaused = false;
        if (mSender != null) {
            mSender.stop();
        }
    }

    public void release() {
        stop();
        stopPreview();
        mReleased = true;
    }

    public void switchCamera() {
        mFacing = mFacing == CameraConfiguration.Facing.FRONT
                ? CameraConfiguration.Facing.BACK : CameraConfiguration.Facing.FRONT;
        mTorchOn = false;
    }

    public void switchTorch() {
        if (mPreviewing && mFacing == CameraConfiguration.Facing.BACK) {
            mTorchOn = !mTorchOn;
        }
    }

    public boolean flashOn() {
        return mTorchOn;
    }

    public void mute(boolean mute) {
        mMute = mute;
    }

    private void startError(int error) {
        if (mListener != null) {
            mListener.startError(error);
        }
    }
}
