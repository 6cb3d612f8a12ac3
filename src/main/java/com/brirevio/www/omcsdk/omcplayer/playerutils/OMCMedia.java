/*
 * Describes one playable item: a type (1 live, 2 on demand, 3 playback, 4 external URL), the
 * matching source entity or URL, and a changeable offset, bitrate type and preview duration.
 * Instances are created only through the Builder's factories and build(). Each media keeps its
 * builder, so a caller can derive a copy with another bitrate. updateBitrate picks the URL list
 * for the type, asks OMCPlayerSettings for the entry matching the requested bitrate type, and
 * stores the bitrate type of the chosen resolution.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

import android.annotation.SuppressLint;

import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OMCMedia {

    /**
     * OMCMedia Builder
     */

    private Builder mBuilder;

    /**
     * 构造时间戳
     */
    private final long id;

    /**
     * 媒资类型：1直播、2点播、3回看、4外链
     */
    private final int type;


    /**
     * 点播时的实体
     */
    private final VodProgramItem vodProgramItem;

    /**
     * 直播时的实该体
     */
    private final LiveChannel liveChannel;

    /**
     * 回看时的实体
     */
    private final Epg epg;
    /**
     * 外链地址
     */
    private final String url;

    /**
     * 播放偏移量
     */

    private int offset;

    /**
     * 比特率，每个播放地址节目对应的通用比特率，非实际值，用于和 {@link PlayerBitrateType}
     * 对应
     */
    private int bitrate;
    /**
     * 预览时长，默认情况下为0，表示非预览模式，大于0时，表示预览模式
     */
    private int previewDuration;

    private OMCMedia(Builder builder) {
        this.mBuilder = builder;
        // The id is the construction time in milliseconds and is part of equals and hashCode. Two
        // builds with the same content therefore differ unless they fall in the same millisecond.
        this.id = System.currentTimeMillis();
        this.type = builder.mType;
        this.vodProgramItem = builder.mVodProgramItem;
        this.liveChannel = builder.mLiveChannel;
        this.epg = builder.mEpg;
        this.url = builder.mUrl;
        // Copied from the builder, where it stays -1 unless setBitrate was called.
        this.bitrate = builder.mBitrate;

        // Offset and preview duration start at 0 on every construction, so a rebuilt media starts
        // outside preview until setPreviewDuration is called.
        this.offset = 0;
        this.previewDuration = 0;

    }

    public int getType() {
        return type;
    }

    public LiveChannel getLiveChannel() {
        return liveChannel;
    }

    public VodProgramItem getVodProgramItem() {
        return vodProgramItem;
    }

    public Epg getEpg() {
        return epg;
    }

    public String getUrl() {
        return url;
    }

    public int getBitrate() {
        // A negative bitrate, such as the builder default of -1, falls back to the priority
        // bitrate from OMCPlayerSettings. Values of 0 and above are returned as stored.
        if (bitrate < 0) {
            return OMCPlayerSettings.getInstance().getPriorityBitrate();
        }
        return bitrate;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * 设置播放偏移量
     * 小于0时置为0；预览模式下非直播媒资的偏移量超过预览时长时置为0
     *
     * @param offset 偏移量，单位为秒
     * @return 返回修改后的OMCMedia
     */
    public OMCMedia setOffset(int offset) {
        // With a preview duration of 300: -5 becomes 0, 120 stays 120, and 400 becomes 0 for
        // non-live media but stays 400 for live media. With no preview, any non-negative offset is
        // kept.
        if (offset < 0) {
            offset = 0;
        } else if (canPreview()) {

            // The check uses the preview duration at call time, so a later setPreviewDuration does
            // not re-check an offset already stored.
            if (type != 1 && offset > previewDuration) {
                offset = 0;
            }
        }
        this.offset = offset;
        return this;
    }

    public int getPreviewDuration() {
        return previewDuration;
    }

    public OMCMedia setPreviewDuration(int previewDuration) {
        this.previewDuration = previewDuration;
        return this;
    }

    public boolean canPreview() {
        // Preview is on only while the duration is above 0.
        return previewDuration > 0;
    }

    public OMCMedia updateBitrate() {
        List<Map<String, String>> playUrls;
        switch (type) {
            case 1:
                // Live media prefers time-shift URLs. An empty list or a zero offset falls back to
                // the channel URLs, so the offset set before this call decides which list is used.
                playUrls = liveChannel.getTimeshiftUrlMap();
                if (playUrls == null || playUrls.size() < 1 || offset == 0) {
                    //无时移地址或偏移量为0时使用直播地址
                    playUrls = liveChannel.getChannelUrlMap();
                }
                break;
            case 2:
                playUrls = vodProgramItem.getMovieUrl();
                break;
            case 3:
                // Playback reads only the programme's history URLs. The channel entity is not used
                // here.
                playUrls = epg.getHistoryUrls();
                break;
            case 4:
                // External URLs give an empty list, so the stored bitrate is left as it was;
                // unknown types behave the same way.
                playUrls = new ArrayList<Map<String, String>>();
                break;
            default:
                playUrls = new ArrayList<Map<String, String>>();
                break;
        }

        if (null != playUrls && playUrls.size() > 0) {
            // OMCPlayerSettings picks the URL map for the requested bitrate type. The key of the
            // map's first entry is a resolution id, which is mapped back to a bitrate type that
            // replaces the stored one.
            Map<String, String> urlSingleMap = OMCPlayerSettings.getInstance()
                    .getPlayUrlMapWithBitrateType(playUrls, getBitrate());
            if (null != urlSingleMap && urlSingleMap.size() > 0) {
                // If the map holds several entries, the one used depends on the map's iteration
                // order.
                Map.Entry<String, String> urlEntry = urlSingleMap.entrySet().iterator().next();
                String resolutionIdCurPlayUrl = urlEntry.getKey();
                bitrate = OMCPlayerSettings.getInstance()
                        .getPlayerBitrateTypeWithResolutionId(resolutionIdCurPlayUrl);
            }
        }
        return this;
    }

    /**
     * Returns the builder this media was built from. setBitrate on it changes that shared builder,
     * which affects later builds but not media already built.
     */
    public Builder getBuilder() {
        return mBuilder;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }

        OMCMedia omcMedia = (OMCMedia) o;

        // Offset and preview duration are left out, so media that differ only in those fields
        // compare equal.
        if (id != omcMedia.id) { return false; }
        if (type != omcMedia.type) { return false; }
        if (bitrate != omcMedia.bitrate) { return false; }
        if (vodProgramItem != null ?
                !vodProgramItem.equals(omcMedia.vodProgramItem) :
                omcMedia.vodProgramItem != null) {
            return false;
        }
        if (liveChannel != null ?
                !liveChannel.equals(omcMedia.liveChannel) :
                omcMedia.liveChannel != null) {
            return false;
        }
        if (epg != null ? !epg.equals(omcMedia.epg) : omcMedia.epg != null) { return false; }
        return url != null ? url.equals(omcMedia.url) : omcMedia.url == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR of its two halves, then mixes in the same fields
        // equals uses, so equal media share a hash.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + type;
        result = 31 * result + (vodProgramItem != null ? vodProgramItem.hashCode() : 0);
        result = 31 * result + (liveChannel != null ? liveChannel.hashCode() : 0);
        result = 31 * result + (epg != null ? epg.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + bitrate;
        return result;
    }

    @Override
    public String toString() {
        // Leaves out id and preview duration.
        return "OMCMedia{" +
                "type=" + type +
                ", vodProgramItem=" + vodProgramItem +
                ", liveChannel=" + liveChannel +
                ", epg=" + epg +
                ", url='" + url + '\'' +
                ", offset=" + offset +
                ", bitrate=" + bitrate +
                '}';
    }

    /**
     * Builder instances come only from the static factories, each of which fixes the type and the
     * source it needs. The bitrate is the only other setting.
     */
    public static final class Builder{
        /**
         * 媒资类型
         */
        private int mType;

        /**
         * 点播时的实体
         */
        private VodProgramItem mVodProgramItem = null;

        /**
         * 直播时的实该体
         */
        private LiveChannel mLiveChannel = null;

        /**
         * 回看时的实体
         */
        private Epg mEpg = null;
        /**
         * 外链地址
         */
        private String mUrl = null;
        /**
         * 比特率，每个播放地址节目对应的通用比特率
         */
        private int mBitrate = -1;

        /**
         * 构造一个Builder
         *
         * @param type 直播、点播、回看、外链
         */
        private Builder(int type) {
            this.mType = type;
        }

        /**
         * 构造一个直播的Builder
         *
         * @param liveChannel {@link LiveChannel}
         * @return Builder
         */
        public static Builder live(LiveChannel liveChannel) {
            Builder builder = new Builder(1);
            builder.mLiveChannel = liveChannel;
            return builder;
        }

        /**
         * 构造一个点播的Builder
         *
         * @param vodProgramItem {@link VodProgramItem}
         * @return Builder
         */
        public static Builder vod(VodProgramItem vodProgramItem) {
            Builder builder = new Builder(2);
            builder.mVodProgramItem = vodProgramItem;
            return builder;
        }

        /**
         * 构造一个回看的Builder
         *
         * @param liveChannel 直播频道的实体
         * @param history     回看的节目单信息的实体
         * @return Builder
         */
        public static Builder playBack(LiveChannel liveChannel, Epg history) {
            // Playback keeps both the channel and the programme.
            Builder builder = new Builder(3);
            builder.mLiveChannel = liveChannel;
            builder.mEpg = history;
            return builder;
        }

        /**
         * 构造一个外链的Builder
         *
         * @param url 播放地址
         * @return Builder
         */
        public static Builder url(String url) {
            Builder builder = new Builder(4);
            builder.mUrl = url;
            return builder;
        }

        /**
         * 配置播放码率，此码率非实际播放码率，而是自定义的可同时设置播放平台上
         * 不同码率地址的类型，必须在OMCPlayerSettings类中有配置匹配才会生效。
         *
         * @param bitrate 比特率，通用指定
         * @return 返回当前Builder
         */
        public Builder setBitrate(int bitrate) {
            // Stored as given. A negative value keeps the fallback to the priority bitrate.
            mBitrate = bitrate;
            return this;
        }

        /**
         * 构造一个OMCMedia，在该阶段给出id、播放地址和码率类型
         *
         * @return OMCMedia
         */
        @SuppressLint("WrongConstant")
        public OMCMedia build() {

            // Each call makes a new media with its own id, offset 0 and preview duration 0, all
            // sharing this builder.
            return new OMCMedia(this);
        }
    }
}
