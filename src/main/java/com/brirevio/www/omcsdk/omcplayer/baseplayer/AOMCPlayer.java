/*
 * Turns a media engine supplied by a subclass into a guarded state machine: each public omc call
 * checks the current state against a bitmask, runs the matching abstract hook, then records the
 * new state and tells the state listener. A call made in a state the mask does not allow does
 * nothing but log and send an ILLEGAL_STATE info event. Engine events come back through mListener,
 * which the subclass calls on prepare, completion and error. The constructor calls initPlayer
 * before it moves to IDLE, so subclass setup happens while the base class is still being built.
 */
package com.brirevio.www.omcsdk.omcplayer.baseplayer;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.brirevio.www.omcsdk.omcplayer.playerutils.InfoCode;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerProvider;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcplayer.playerutils.State;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器的最基本的类
 */

public abstract class AOMCPlayer implements IOMCPlayer {
    private static final String TAG = "AOMCPlayer";

    protected Context mContext;
    protected View mView;
    /**
     * Starts at AR_UNDEFINE; this class only stores and returns it and never uses it to lay out
     * the view.
     */
    private int mCurrentAspectRatio = AR_UNDEFINE;
    protected IOMCPlayer.OnPlayerStateListener mStateListener;
    protected IOMCPlayer.OnPlayerInfoListener mInfoListener;
    /**
     * Holds one State code and starts as ERROR until the constructor reaches IDLE; validState ANDs
     * it with a mask, so a call is allowed when the two share any bit.
     */
    private int state = State.OMC_PLAYER_STATE_ERROR;
    /**
     * Seeded from the global OMCPlayerSettings and replaceable through single(); omcRelease uses
     * it to decide whether the engine is freed at once or only for the last user.
     */
    private boolean single;
    protected String mUrl;
    /**
     * Start position in seconds from setOmcContentURLStr, applied once the engine reports
     * prepared.
     */
    private int mTime;

    public AOMCPlayer(Context context) {		//抽象类不能实例化，AOMCPlayer (Context context)是父类的构造方法，目的是对成员变量的初始化
        // With a null context the constructor only logs, because no info listener can have been
        // set yet, then returns early, leaving state at ERROR and initPlayer uncalled.
        if (null == context) {
            illegalState("init");
            return;
        }
        this.mContext = context;
        single = OMCPlayerSettings.getInstance().isSingle();
        initPlayer(mContext);			//在构造方法中调用了initPlayer()方法
        // IDLE is entered only after initPlayer returns, so setOmcContentURLStr can follow
        // construction directly.
        changeState(State.OMC_PLAYER_STATE_IDLE);

    }

    public abstract void initPlayer(Context context);

    @Override
    public abstract View getView();

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void single(boolean isSingle) {
        this.single = isSingle;
    }

    @Override
    public boolean isSingle() {
        return single;
    }

    @Override
    public int getAspectRatio() {
        return mCurrentAspectRatio;
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mCurrentAspectRatio = aspectRatio;
    }

    @Override
    public void setOmcContentURLStr(String url, int time) {
        // Because the second argument is true, this check passes in every state, so the engine is
        // reset and the state forced to IDLE before each new URL.
        if (validState(250, true)) {		//先验证播放器状态，condition true
            LogUtil.d(TAG, "reset before set url:" + state);
            reset();
            changeState(State.OMC_PLAYER_STATE_IDLE);
        }
        if (validState(State.OMC_PLAYER_STATE_IDLE)) {
            // A null or empty URL is reported as an illegal state and the player stays IDLE.
            if (TextUtils.isEmpty(url)) {
                illegalState("setUrl");
                return;
            }
            // mUrl and mTime are stored before the engine call, so they hold the new values even
            // if setContentURLStr throws.
            mUrl = url;
            mTime = time;
            try {
                setContentURLStr(url);							//CP接口具体实现
                // PREPARING only means loading has begun; PREPARED arrives later through
                // mListener.onPrepared.
                changeState(State.OMC_PLAYER_STATE_PREPARING);
            } catch (IOException e) {
                // On IOException the error is only logged: state stays IDLE and no listener is
                // told.
                LogUtil.e(TAG, "IOException: " + e.getMessage());
            }
        } else {
            illegalState("setUrl");
        }

    }

    public abstract void reset();

    public abstract void setContentURLStr(String url) throws IOException;

    @Override
    public String getContentURLStr() {
        return mUrl;
    }

    @Override
    public int getCurrentTimeSec() {
        // Engine positions are milliseconds and integer division drops the remainder, e.g. 12999
        // ms gives 12; -1 is returned when the state does not match the mask.
        if (validState(251)) {
            return getCurrentPosition() / 1000;
        } else {
            illegalState("getPosition");
            return -1;
        }
    }

    public abstract int getCurrentPosition();

    @Override
    public int getDurationSec() {
        // Returns -1 outside the allowed states, which makes the start-time check in onPrepared
        // fail and skip the seek.
        if (validState(248)) {
            return getDuration() / 1000;
        } else {
            illegalState("getDuration");
            return -1;
        }
    }

    public abstract int getDuration();

    @Override
    public void omcPlay() {
        if (validState(184)) {
            play();
            // Listeners see STARTED as soon as play() returns, without waiting for any engine
            // callback.
            changeState(State.OMC_PLAYER_STATE_STARTED);
        } else {
            illegalState("play");
        }

    }

    public abstract void play();

    @Override
    public void omcPause() {
        if (validState(176)) {
            pause();
            changeState(State.OMC_PLAYER_STATE_PAUSED);
        } else {
            illegalState("pause");
        }
    }

    public abstract void pause();

    @Override
    public void omcStop() {
        if (validState(248)) {
            stop();
            changeState(State.OMC_PLAYER_STATE_STOPPED);
        } else {
            illegalState("stop");
        }

    }

    public abstract void stop();

    @Override
    public void omcSeekTo(int timeSec) {
        if (validState(184)) {
            // Seconds become milliseconds, e.g. 90 becomes 90000, and values above about 2147483
            // seconds overflow int; a seek leaves the state unchanged.
            seekTo(timeSec * 1000);
        } else {
            illegalState("seek");
        }
    }

    public abstract void seekTo(int time);

    @Override
    public boolean isOmcPlaying() {
        if (validState(251)) {
            return isPlaying();
        } else {
            illegalState("isPlaying");
            return false;
        }
    }

    public abstract boolean isPlaying();

    @Override
    public void omcRelease() {
        // The provider is told of this release before lastOne is asked, whether or not single mode
        // is on.
        OMCPlayerProvider.releasePlayer();
        // 单例模式下只有最后一个使用者释放时才真正释放播放器
        if (!single || OMCPlayerProvider.lastOne()) {
            release();
            // RELEASED is sent before the listeners are cleared, so the state listener still
            // receives it.
            changeState(State.OMC_PLAYER_STATE_RELEASED);
            setOnPlayerStateListener(null);
            setOnPlayerInfoListener(null);
        }
    }

    public abstract void release();

    private void changeState(int state) {
        // An empty map is passed so listeners always get a non-null message.
        changeState(state, new HashMap<String, Object>());
    }

    private void changeState(int state, Map<String, Object> message) {
        this.state = state;
        if (mStateListener != null) {
            mStateListener.onStateChange(this, state, message);
        }
    }

    // 状态为位标志，与掩码有交集即视为有效
    private boolean validState(int validState) {
        // For example, with mask 184 the call is allowed when state has any bit that is also set
        // in 184, whatever its other bits.
        return (state & validState) > 0;
    }

    private boolean validState(int validState, boolean containError) {
        return (state & validState) > 0 || containError;
    }

    private void illegalState(String method) {
        // Nothing is thrown; after this callers return -1, false or simply do nothing.
        LogUtil.i(TAG, method + "时，播放器状态异常:" + state);
        if (mInfoListener != null) {
            Map<String, Object> message = new HashMap<>();
            message.put("state", state);
            message.put("method", method);
            mInfoListener.onInfo(this, InfoCode.ILLEGAL_STATE, message);
        }
    }

    @Override
    public void setOnPlayerStateListener(IOMCPlayer.OnPlayerStateListener listener) {
        mStateListener = listener;
    }

    @Override
    public void setOnPlayerInfoListener(IOMCPlayer.OnPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    /**
     * Callbacks the subclass fires from its engine; they set PREPARED, COMPLETED and ERROR, states
     * that no public method sets.
     */
    public interface OnPlayerListener {

        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    protected OnPlayerListener mListener = new OnPlayerListener() {

        @Override
        public void onPrepared() {
            LogUtil.d(TAG, "prepared:" + mTime);
            // PREPARED is set before the seek check, so getDurationSec and omcSeekTo are judged
            // against it.
            changeState(State.OMC_PLAYER_STATE_PREPARED);
            // For example, mTime 30 on a 120-second video seeks to 30000 ms; a start of 0 or less,
            // or one not below the duration, plays from the beginning.
            if (mTime > 0 && mTime < getDurationSec()) {
                omcSeekTo(mTime);
            }
        }

        @Override
        public void onCompletion() {
            LogUtil.d(TAG, "onCompletion.");
            Map<String, Object> data = new HashMap();
            // The raw engine duration, not divided by 1000 as in getDurationSec.
            data.put("duration", getDuration());
            changeState(State.OMC_PLAYER_STATE_COMPLETED, data);
        }

        @Override
        public void onError(int what, int extra) {
            LogUtil.d(TAG, "onError:" + what + ";extra:" + extra);
            Map<String, Object> data = new HashMap();
            // The engine's error codes pass through unchanged under these keys for the state
            // listener.
            data.put("what", what);
            data.put("extra", extra);
            changeState(State.OMC_PLAYER_STATE_ERROR, data);
        }
    };

}
