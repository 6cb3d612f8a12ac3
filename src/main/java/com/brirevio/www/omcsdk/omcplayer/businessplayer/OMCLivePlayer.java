/*
 * Plays a live channel with time-shift, where the media offset counts seconds behind the live edge
 * inside a window of mTimeShiftTotal seconds. Playback time is exposed as the window minus the
 * offset. Seeking changes the offset and rebuilds the URL through setupBizPlayer instead of
 * seeking the base player. The preview limit is measured in wall-clock time from a start stamp set
 * by this class's own state listener.
 */
package com.brirevio.www.omcsdk.omcplayer.businessplayer;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcplayer.baseplayer.IOMCPlayer;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCMedia;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerTools;
import com.brirevio.www.omcsdk.omcplayer.playerutils.State;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class OMCLivePlayer extends AOMCBizPlayer {
    private String TAG = getClass().getSimpleName();
    /**
     * Time-shift window in seconds, read from player settings and replaceable through
     * setTimeShiftTotal.
     */
    private int mTimeShiftTotal;

    /**
     * Wall-clock milliseconds stamped on state 8 when preview is enabled; outTime measures the
     * preview from it.
     */
    private long mStartTimeStamp;

    private OMCLivePlayer(OMCMedia omcMedia, IOMCPlayer omcPlayer) {
        super(omcMedia, omcPlayer);
        mTimeShiftTotal = OMCPlayerSettings.getInstance().getTimeshiftTotal();
        // Runs after the base constructor registered its forwarder, so live state events go
        // through onStateListener instead.
        mOmcPlayer.setOnPlayerStateListener(onStateListener);
    }

    static OMCLivePlayer initLivePlayer(OMCMedia omcMedia, IOMCPlayer omcPlayer) {
       return new OMCLivePlayer(omcMedia, omcPlayer);
    }

    @Override
    public void setTimeShiftTotal(int timeShiftTotal) {
        LogUtil.d(TAG, "set time shift total:" + timeShiftTotal);
        mTimeShiftTotal = timeShiftTotal;
    }

    @Override
    public boolean isTimeShift() {
        LogUtil.d(TAG, "timeShift total:" + mTimeShiftTotal + ";init play back time:" + mMedia.getOffset());
        // Any nonzero offset counts as time-shift; the window size is only logged.
        return mMedia.getOffset() != 0;
    }

    @Override
    String getUrl() {
        String url;
        // Offset 0 uses the live channel map. Otherwise the time-shift map is used, falling back
        // to the live map when that yields an empty URL.
        if (mMedia.getOffset() == 0) {
            url = OMCPlayerTools.getUrl(mMedia.getLiveChannel().getChannelUrlMap(), mMedia.getBitrate());
        } else {
            url = OMCPlayerTools.getUrl(mMedia.getLiveChannel().getTimeshiftUrlMap(), mMedia.getBitrate());
            if (TextUtils.isEmpty(url)) {
                url = OMCPlayerTools.getUrl(mMedia.getLiveChannel().getChannelUrlMap(), mMedia.getBitrate());
            }
        }
        LogUtil.v(TAG, "offset:" + mMedia.getOffset() + ";original Url:" + url);
        return url;
    }

    @Override
    void playWithUrl(String url, int offset) {
        if (!TextUtils.isEmpty(url)) {
            String timeShiftUrl = url;
            if (mMedia.getOffset() > 0) {
                timeShiftUrl = getUrlAddOffsetQuery(url, mMedia.getOffset());
            }
            mOmcPlayer.setOmcContentURLStr(timeShiftUrl, 0);
            LogUtil.v(TAG, "setup Live Player:" + timeShiftUrl);
        } else {
            if (mStateListener != null) {
                Map<String, Object> message = new HashMap<>();
                message.put("message", "缺少播放地址：" + mMedia);
                mStateListener.onStateChange(this, State.OMC_PLAYER_STATE_ERROR, message);
            }
        }
    }

    @Override
    public int getInitPlaybackTime() {
        // Example: a 7200 s window with offset 600 gives 6600; offset 0 gives 7200, the live edge.
        return mTimeShiftTotal - mMedia.getOffset();
    }

    @Override
    public int getCurrentPlaybackTime() {
        // Derived from the offset, not from the base player, so the value does not advance while
        // playing.
        return mTimeShiftTotal - mMedia.getOffset();
    }

    @Override
    public void setCurrentPlaybackTime(int sec) {
        // Accepts 0 to the window and ignores the current value. With a 7200 s window, sec 7000
        // sets offset 200 and restarts on a URL with offset=200; sec 7200 sets offset 0 and
        // returns to the live URL.
        if (sec >= 0 && sec <= mTimeShiftTotal && getCurrentPlaybackTime() != sec) {
            mMedia.setOffset(mTimeShiftTotal - sec);
            setupBizPlayer();
        }
    }

    @Override
    public int getDuration() {
        return mTimeShiftTotal;
    }

    @Override
    public void play() {
        // The reported position is elapsed seconds since the start stamp, not stream time.
        if (outTime()){//播放到最后了
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("method", "play");
                map.put("position", (System.currentTimeMillis() - mStartTimeStamp) / 1000);
                map.put("maxDuration", mMedia.getPreviewDuration());
                mInfoListener.onInfo(this, 1002, map);
            }
        } else {
            mOmcPlayer.omcPlay();
            stopUpdateTimer();
            startUpdateTimer();
        }
    }

    @Override
    public boolean playable() {
        if (outTime()){//播放到最后了
            pause();
            if (mInfoListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("method", "playable");
                map.put("position", (System.currentTimeMillis() - mStartTimeStamp) / 1000);
                map.put("maxDuration", mMedia.getPreviewDuration());
                mInfoListener.onInfo(this, 1002, map);
            }
            LogUtil.d(TAG, "play to end:");
            return false;
        } else {
            LogUtil.v(TAG, "continue play:");
            return true;
        }
    }

    /**
     * Example with a 60 s preview: 61 s after the stamp, 61000 > 60000 ms, so it returns true. It
     * is false whenever preview is off.
     */
    private boolean outTime() {
        return mMedia.canPreview() && System.currentTimeMillis() - mStartTimeStamp > mMedia.getPreviewDuration() * 1000;
    }

    IOMCPlayer.OnPlayerStateListener onStateListener = new IOMCPlayer.OnPlayerStateListener() {
        @Override
        public void onStateChange(IOMCPlayer player, int play_state, Map<String, Object> map) {
            if (mStateListener != null) {
                // State 8 is the only state handled specially. It stamps the start time when
                // preview is enabled and writes the window into the passed map as duration before
                // forwarding. Nothing is forwarded while no biz listener is set.
                if (play_state == 8) { //开始播放设置开始播放时间
                    if (mMedia.canPreview()) mStartTimeStamp = System.currentTimeMillis();
                    //开始播放设置直播播放总时长
                    map.put("duration", mTimeShiftTotal);
                }
                mStateListener.onStateChange(OMCLivePlayer.this, play_state, map);
            }
        }
    };


    /**
     * Removes any existing offset and duration queries before appending offset=N, so repeated
     * seeks do not stack parameters.
     */
    private String getUrlAddOffsetQuery(String url, int offset) {
        String removeOffsetUrl = OMCPlayerTools.removeUrlQureyWithQuryKey(url, "offset");
        String removeOffsetDurationUrl = OMCPlayerTools.removeUrlQureyWithQuryKey(removeOffsetUrl, "duration");
        String offsetStr = "offset=" + offset;
        return OMCPlayerTools.addUrlQueryWithQueryStr(removeOffsetDurationUrl, offsetStr);
    }


    /**
     * Adds an offset query only when the URL does not already carry one.
     */
    private String getTimeshiftUrlWithLivingUrl(String livingUrl, int offset) {
        String timeshiftUrl = livingUrl;
        if (!TextUtils.isEmpty(livingUrl) && !isTimeshiftUrl(livingUrl)) {
            timeshiftUrl = getUrlAddOffsetQuery(livingUrl, offset);
        }
        LogUtil.v(TAG, "getTimeshiftUrlWithLivingUrl-" + timeshiftUrl);
        return timeshiftUrl;
    }


    /**
     * Rewrites a time-shifted URL to carry offset=0.
     */
    private String getLivingUrlWithTimeShiftUrl(String timeshiftUrl) {
        String livingUrl = timeshiftUrl;
        if (!TextUtils.isEmpty(timeshiftUrl) && isTimeshiftUrl(timeshiftUrl)) {
            livingUrl = getUrlAddOffsetQuery(timeshiftUrl, 0);
        }
        LogUtil.v(TAG, "getCDNLivingUrlWithTimeShiftUrl-" + livingUrl);
        return livingUrl;
    }

    private boolean isTimeshiftUrl(String urlNeedCheck) {
       return  isCDNTimeshiftUrl(urlNeedCheck);
    }

    private boolean isCDNTimeshiftUrl(String urlNeedCheck) {
        boolean isTimeshift = false;
        // A plain substring test, so a URL with offset=0 also counts as time-shifted.
        if (null != urlNeedCheck && urlNeedCheck.contains("offset=")) {
            isTimeshift = true;
        }
        return isTimeshift;
    }

}
