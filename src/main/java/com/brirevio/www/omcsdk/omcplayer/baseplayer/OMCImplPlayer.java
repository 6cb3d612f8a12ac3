/*
 * Backs AOMCPlayer with Android's MediaPlayer drawing into a SurfaceView: each abstract hook calls
 * straight into MediaPlayer, and MediaPlayer callbacks go to the base class through mListener or
 * to the info listener. The engine and view are built in initPlayer, which runs from the base
 * constructor, and the MediaPlayer listeners are attached afterwards in this class's constructor.
 * Preparation is asynchronous, so the PREPARED state and any start seek happen in the prepared
 * callback.
 */
package com.brirevio.www.omcsdk.omcplayer.baseplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.brirevio.www.omcsdk.omcplayer.playerutils.InfoCode;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 内部播放器的实现类
 */

public class OMCImplPlayer extends AOMCPlayer {
    private static final String TAG = "OMCMediaPlayer";
    /**
     * Assigned in initPlayer during super(); it has no initializer, so nothing overwrites it after
     * the base constructor returns.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Hides the base class mView; getView returns this SurfaceView.
     */
    private SurfaceView mView;

    public OMCImplPlayer(Context context) {
        super(context);

        // Listeners are attached here rather than in initPlayer because the listener fields below
        // are only initialized after super() returns, and in initPlayer they would still be null.
        mMediaPlayer.setOnInfoListener(mOnInfoListener);
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mOnVideoSizeChangedListener);

    }

    @Override
    public void initPlayer(Context context) {
        LogUtil.d(TAG, "My media player has init.");
        mMediaPlayer = new MediaPlayer();//创建MediaPlayer的对象

        // The view fills its parent and takes no clicks or focus.
        mView = new SurfaceView(context);
        mView.setClickable(false);
        mView.setFocusable(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mView.setLayoutParams(lp);

        final SurfaceHolder holder = mView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                LogUtil.v(TAG, "surface created, set display.");
                // Video output is bound only once the surface exists; until then MediaPlayer has
                // no display to draw to.
                mMediaPlayer.setDisplay(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                LogUtil.v(TAG, "surfaceChanged:");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                LogUtil.v(TAG, "surfaceDestroyed:");
                try {
                    // The display is detached when the surface goes away, and any exception from
                    // that is swallowed so surface teardown goes on.
                    mMediaPlayer.setDisplay(null);
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void reset() {
        // The base class calls this before every new URL, returning MediaPlayer to its idle state
        // so setDataSource can be called again.
        mMediaPlayer.reset();
    }

    @Override
    public void setContentURLStr(String url) throws IOException {
        LogUtil.d(TAG, "url:" + url);
        mMediaPlayer.setDataSource(url);
        // prepareAsync returns at once; success arrives through mOnPreparedListener and failure
        // through mOnErrorListener.
        mMediaPlayer.prepareAsync();
    }

    @Override
    public int getCurrentPosition() {

        // Milliseconds; getCurrentTimeSec divides by 1000.
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void play() {


        mMediaPlayer.start();


    }

    @Override
    public void pause() {

        mMediaPlayer.pause();

    }

    @Override
    public void stop() {

        mMediaPlayer.stop();
    }

    @Override
    public void seekTo(int time) {

        // time is in milliseconds, already converted from seconds by omcSeekTo.
        mMediaPlayer.seekTo(time);

    }

    @Override
    public boolean isPlaying() {

        return mMediaPlayer.isPlaying();
    }

    @Override
    public void release() {

        // The MediaPlayer cannot be used after this; the base class then sets RELEASED and clears
        // its listeners.
        mMediaPlayer.release();
    }

    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            LogUtil.d(TAG, "onPrepared.");
            // Hands off to the base class, which sets PREPARED and applies the start time.
            mListener.onPrepared();
        }
    };

    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            LogUtil.d(TAG, "onCompletion.");
            mListener.onCompletion();

        }
    };

    private MediaPlayer.OnInfoListener mOnInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // 仅缓冲开始/结束有单独的信息码，其余均为1
            int code = InfoCode.UNKNOWN;
            switch (what) {
                case MediaPlayer.MEDIA_INFO_UNKNOWN:
                    LogUtil.d(TAG, "MEDIA_INFO_UNKNOWN: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    LogUtil.d(TAG, "MEDIA_INFO_VIDEO_RENDERING_START: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_START: " + extra);
                    code = InfoCode.BUFFERING_START;
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LogUtil.d(TAG, "MEDIA_INFO_BUFFERING_END: " + extra);
                    code = InfoCode.BUFFERING_END;
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    LogUtil.d(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    LogUtil.d(TAG, "MEDIA_INFO_NOT_SEEKABLE: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    LogUtil.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                    LogUtil.d(TAG, "MEDIA_INFO_METADATA_UPDATE: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_UNSUPPORTED_SUBTITLE:
                    LogUtil.d(TAG, "MEDIA_INFO_UNSUPPORTED_SUBTITLE: " + extra);
                    break;
                case MediaPlayer.MEDIA_INFO_SUBTITLE_TIMED_OUT:
                    LogUtil.d(TAG, "MEDIA_INFO_SUBTITLE_TIMED_OUT: " + extra);
                    break;
                default:
                    LogUtil.d(TAG, what + ": " + extra);
                    break;
            }
            // Every event reaches the listener, including those left as UNKNOWN; the original what
            // and extra travel in the map so they can still be told apart.
            if (mInfoListener != null) {
                Map<String, Object> data = new HashMap<>();
                data.put("what", what);
                data.put("extra", extra);
                mInfoListener.onInfo(OMCImplPlayer.this, code, data);
            }
            // Returning false tells MediaPlayer the info was not handled here.
            return false;
        }
    };

    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            LogUtil.d(TAG, "Error: " + what + "," + extra);
            // The base class moves to ERROR with what and extra as its message.
            mListener.onError(what, extra);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            // Width and height come straight from MediaPlayer in pixels; nothing here resizes the
            // SurfaceView, so resizing is left to whoever listens.
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("videoWidth", width);
                map.put("videoHeight", height);
                mInfoListener.onInfo(OMCImplPlayer.this, InfoCode.VIDEO_SIZE_CHANGE, map);
            }
        }
    };

}
