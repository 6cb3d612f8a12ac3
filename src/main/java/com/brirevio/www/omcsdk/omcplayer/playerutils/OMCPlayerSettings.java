/*
 * Holds player configuration in one process-wide instance and resolves which stream to play.
 * Bitrate levels exist twice, as the ints 0 to 4 and as the strings "0" to "4". getBitrate and
 * getPlayerBitrateTypeWithBitrate translate between them, falling back to AUTO_STR and to the
 * priority level respectively. setPlayerBitrateResolutionsMap fills the map from resolution id to
 * bitrate that every lookup by resolution id reads; until it is called, those lookups fall back to
 * the priority level, the first URL or nothing. The URL pickers take lists of maps from resolution
 * id to URL and return a map with at most one entry. Apart from that map, fields are plain and
 * unsynchronized.
 */
package com.brirevio.www.omcsdk.omcplayer.playerutils;

import com.brirevio.www.omcsdk.omcapi.bean.Resolution;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OMCPlayerSettings {

    private static final String TAG = "OMCPlayerSettings";

    public static final String AUTO_STR = "0";//视频码率：自动(adptive)
    public static final String LD_STR = "1";//视频码率：流畅(LowDefinition)
    public static final String SD_STR = "2";//视频码率：标清 (StandardDefinition)
    public static final String HD_STR = "3";//视频码率：高清 High Definition (HD)
    public static final String FHD_STR = "4";//视频码率：全高清 Full High Definition (FHD)

    public static final int PLAYER_BITRATE_AUTO = 0;//视频码率：自动(adptive)
    public static final int PLAYER_BITRATE_LD = 1;//视频码率：流畅(LowDefinition)
    public static final int PLAYER_BITRATE_SD = 2;//视频码率：标清 (StandardDefinition)
    public static final int PLAYER_BITRATE_HD = 3;//视频码率：高清 High Definition (HD)
    public static final int PLAYER_BITRATE_FHD = 4;//视频码率：全高清 Full High Definition (FHD)

    @Retention(RetentionPolicy.SOURCE)
    public @interface PLAYER_BITRATE_TYPE {}

    /**
     * Runs once, when Holder is first initialized; the defaults it sets (14400 seconds of
     * timeshift, a 60-second preview, the player class name) last until the matching setters
     * overwrite them.
     */
    private OMCPlayerSettings() {
        timeshiftTotal = 4 * 60 * 60;//默认为4小时

        previewDuration = 60;//默认60秒

        //默认自定义播放器指定为 com.brirevio.www.omcsdk.omcplayer.baseplayer.OMCImplPlayer
        setPlayerViewClassName("com.brirevio.www.omcsdk.omcplayer.baseplayer.OMCImplPlayer");
    }

    /**
     * The JVM initializes Holder on the first getInstance call and runs class initialization only
     * once, so the single instance is created lazily without explicit locking.
     */
    private static final class Holder{
        private static final OMCPlayerSettings instance = new OMCPlayerSettings();
    }

    public static OMCPlayerSettings getInstance(){
        return OMCPlayerSettings.Holder.instance;
    }

    public boolean isSingle() {
        return single;
    }

    /**
     * Only stores the flag read by isSingle; nothing in this class acts on it.
     */
    public void single(boolean single) {
        this.single = single;
    }

    private boolean single;
    /**
     * Starts true through this initializer, since the constructor does not set it.
     */
    private boolean canPreview = true;

    /**
     * Fallback level for every bitrate lookup that finds no match; neither setter checks that it
     * lies in 0 to 4.
     */
    int mPriorityBitrate = PLAYER_BITRATE_HD;

    /**
     * Null until the first setPlayerBitrateResolutionsMap call; maps resolution id to bitrate
     * string. ConcurrentHashMap rejects null keys and values on put, and a null key on get.
     */
    ConcurrentHashMap<String, String> mVideoResolutions;

    /**
     * Replaces the whole map rather than merging: it is cleared first, then refilled. A later item
     * with the same id overwrites an earlier one, and a null list throws after the map has already
     * been cleared.
     */
    public void setPlayerBitrateResolutionsMap(List<Resolution> resolutions) {
        LogUtil.d(TAG, "设置视频码率:" + resolutions);

        if(null == mVideoResolutions){
            mVideoResolutions = new ConcurrentHashMap<>();
        }else{
            mVideoResolutions.clear();
        }

        for(Resolution resolutionItem : resolutions){
            // A non-numeric or null bitrate makes parseInt throw NumberFormatException, ending the
            // call with the map only partly refilled. Negative values are dropped: given "-1" and
            // "3", only the "3" entry is kept.
            Integer bitrateInt = Integer.parseInt(resolutionItem.getBitrate());
            if(bitrateInt >= 0){
                mVideoResolutions.put(resolutionItem.getId(), resolutionItem.getBitrate());
            }
        }

        LogUtil.d(TAG, "完成设置后的视频码率:" + mVideoResolutions);
    }

    /**
     * 设置优先播放码率
     * @param privorityBitrate 码率，0\1\2\3\4 : auto\LD\SD\HD\FHD
     */
    @Deprecated
    public void setPrivorityBitrate(int privorityBitrate) {
        mPriorityBitrate = privorityBitrate;
    }

    /**
     * 设置默认码率
     * @param priorityBitrate 码率，PLAYER_BITRATE_TYPE
     * @see PLAYER_BITRATE_TYPE
     */
    public void setPriorityBitrate(@PLAYER_BITRATE_TYPE int priorityBitrate) {
        LogUtil.d(TAG, "设置默认码率:" + priorityBitrate);
        // Any int is accepted; getBitrate later turns values outside 0 to 4 into AUTO_STR.
        this.mPriorityBitrate = priorityBitrate;
    }

    /**
     * 获取优先播放码率，0\1\2\3\4
     * @return 优先播放码率，码率为0/1/2/3/4
     */
    @Deprecated
    public int getPrivorityBitrate(){
        return this.mPriorityBitrate;
    }

    /**
     * 获取默认码率
     * @return 优先会后码率，码率为0/1/2/3/4；PLAYER_BITRATE_TYPE
     * @see PLAYER_BITRATE_TYPE
     */
    public @PLAYER_BITRATE_TYPE int getPriorityBitrate(){
        return this.mPriorityBitrate;
    }

    /**
     * 获取播放器码率，由分辨率ID
     * @param resolutionId 分辨率ID
     * @return 播放器码率，码率为0/1/2/3/4
     */
    public  @PLAYER_BITRATE_TYPE int getPlayerBitrateTypeWithResolutionId(String resolutionId){
        // Starts from the priority level and keeps it when the map is unset or empty. Otherwise
        // the id is looked up and its bitrate string converted, so with the map {"r1":"2"}, "r1"
        // gives 2 (SD) and an unknown "r9" gives null, which converts back to the priority level.
        // A null id with a non-empty map throws NullPointerException.
        int bitrateType = mPriorityBitrate;

        if(null != mVideoResolutions && mVideoResolutions.size() > 0){
            String bitrateStr = mVideoResolutions.get(resolutionId);
            bitrateType = getPlayerBitrateTypeWithBitrate(bitrateStr);
        }

        return bitrateType;
    }

    /**
     * 获取播放器码率，由码率ID
     * @param bitrateStr 码率ID
     * @return 播放器码率，码率为0/1/2/3/4
     */
    public  @PLAYER_BITRATE_TYPE int getPlayerBitrateTypeWithBitrate(String bitrateStr){
        int bitrateType = mPriorityBitrate;

        // Only the exact strings "0" to "4" match; null, "5" or " 3" leave the priority level.
        if(null != bitrateStr){
            if(bitrateStr.equals(OMCPlayerSettings.AUTO_STR)){
                bitrateType = PLAYER_BITRATE_AUTO;
            }else if(bitrateStr.equals(OMCPlayerSettings.LD_STR)){
                bitrateType = PLAYER_BITRATE_LD;
            }else if(bitrateStr.equals(OMCPlayerSettings.SD_STR)){
                bitrateType = PLAYER_BITRATE_SD;
            }else if(bitrateStr.equals(OMCPlayerSettings.HD_STR)){
                bitrateType = PLAYER_BITRATE_HD;
            }else if(bitrateStr.equals(OMCPlayerSettings.FHD_STR)){
                bitrateType = PLAYER_BITRATE_FHD;
            }
        }

        return bitrateType;
    }

    /**
     * 获取播放器码率字符串
     * @param  bitrateType 码率类型 PLAYER_BITRATE_TYPE
     * @return 码率ID
     * @see PLAYER_BITRATE_TYPE
     */
    public String getBitrate(@PLAYER_BITRATE_TYPE int bitrateType){
        String bitrate;

        // Inverse of getPlayerBitrateTypeWithBitrate, except that values outside 0 to 4 become
        // AUTO_STR instead of the priority level.
        switch (bitrateType){
            case PLAYER_BITRATE_AUTO:
                bitrate = AUTO_STR;
                break;
            case PLAYER_BITRATE_LD:
                bitrate = LD_STR;
                break;
            case PLAYER_BITRATE_SD:
                bitrate = SD_STR;
                break;
            case PLAYER_BITRATE_HD:
                bitrate = HD_STR;
                break;
            case PLAYER_BITRATE_FHD:
                bitrate = FHD_STR;
                break;
            default:
                bitrate = AUTO_STR;
                break;
        }

        return bitrate;
    }

    /**
     * 获取码率对应的播放地址
     * @param urlMapList 多码率播放地址
     * @param bitrate 播放码率
     * @return 播放地址
     */
    public Map<String, String> getPlayUrlMapWithBitrate(List<Map<String, String>> urlMapList, String bitrate) {
        //获得多码率下边添加的地址String
        Map<String, String> playUrlMap = new HashMap<String, String>();

        // resolutionInUse and urlInUse always describe the current pick, and playUrlMap is cleared
        // before each new pick so it holds at most one entry; it stays empty only for a null or
        // empty list.
        String resolutionInUse = null;
        String urlInUse = null;

        if(null != urlMapList && urlMapList.size() > 0){

            for (Map<String, String> resolutionAndUrlItem : urlMapList) {
                // Only the first entry of each map counts, and an empty map makes next() throw
                // NoSuchElementException.
                Map.Entry<String, String> resolutionAndUrlMapEntry
                        = resolutionAndUrlItem.entrySet().iterator().next();
                // The first item is always taken as the starting pick, even without a resolution
                // map, so a non-empty list that raises no exception never yields an empty result.
                if(null == resolutionInUse){//如果没有选择的码率，默认选第一个
                    resolutionInUse = resolutionAndUrlMapEntry.getKey();//分辨率ID
                    urlInUse = resolutionAndUrlMapEntry.getValue();//播放链接

                    playUrlMap.clear();
                    playUrlMap.put(resolutionInUse, urlInUse);
                }else if(null != mVideoResolutions && mVideoResolutions.size() > 0){
                    String bitrateInUse = mVideoResolutions.get(resolutionInUse);//码率ID

                    String bitrateCurrentItem = mVideoResolutions.get(resolutionAndUrlMapEntry.getKey());//码率ID

                    // An exact string match wins at once and ends the loop, so items after it are
                    // never looked at.
                    if(null != bitrate && null != bitrateCurrentItem && bitrate.equals(bitrateCurrentItem)){//匹配的码率
                        resolutionInUse = resolutionAndUrlMapEntry.getKey();//分辨率ID
                        urlInUse = resolutionAndUrlMapEntry.getValue();//播放链接

                        playUrlMap.clear();
                        playUrlMap.put(resolutionInUse, urlInUse);

                        break;
                    }else if(null != bitrateInUse && null != bitrateCurrentItem){
                        int bitrateInUseInt = 0;
                        int bitrateCurrentItemInt = 0;
                        int priorityBitrateInt = 0;

                        // A null or non-numeric requested bitrate fails here too, so every such
                        // item is skipped and no closeness comparison happens.
                        try {
                            bitrateInUseInt = Integer.parseInt(bitrateInUse);
                            bitrateCurrentItemInt = Integer.parseInt(bitrateCurrentItem);

                            priorityBitrateInt = Integer.parseInt(bitrate);
                        } catch (Exception nfe) {
                            LogUtil.v("", "getPlayUrlWithPriorityBitrate bitrate could not prase to int");
                            continue;
                        }

                        // A candidate must have a bitrate above 0, so a "0" item is never picked
                        // by closeness, and it must be strictly closer, so ties keep the earlier
                        // item. Example: requesting "3" from items at "1", "4", "2": "1" starts,
                        // "4" replaces it (distance 1 < 2), and "2" does not (1 is not < 1).
                        if(bitrateInUseInt < 0){
                            continue;
                        }else if(bitrateCurrentItemInt > 0){
                            //选择与目标码率最接近的地址
                            if (Math.abs(bitrateCurrentItemInt - priorityBitrateInt)  < Math.abs(bitrateInUseInt - priorityBitrateInt)){
                                resolutionInUse = resolutionAndUrlMapEntry.getKey();//分辨率ID
                                urlInUse = resolutionAndUrlMapEntry.getValue();//播放链接

                                playUrlMap.clear();
                                playUrlMap.put(resolutionInUse, urlInUse);
                            }
                        }

                    }

                }

            }

        }

        return playUrlMap;
    }


    /**
     * 获取默认优先码率播放地址
     * @param urlMapOrginalList 多码率播放地址
     * @return 播放地址
     */
    @Deprecated
    public Map<String, String> getPlayUrlMapWithPrivorityBitrate(List<Map<String,String>> urlMapOrginalList) {
        // Same body as getPlayUrlMapWithPriorityBitrate; the stored level goes through getBitrate,
        // so an out-of-range priority selects by "0".
        String priorityBitrate = getBitrate(mPriorityBitrate);

        return getPlayUrlMapWithBitrate(urlMapOrginalList, priorityBitrate);
    }

    /**
     * 获取默认优先码率播放地址
     * @param urlMapOrginalList 多码率播放地址
     * @return 播放地址
     */
    public Map<String, String> getPlayUrlMapWithPriorityBitrate(List<Map<String,String>> urlMapOrginalList) {
        String priorityBitrate = getBitrate(mPriorityBitrate);

        return getPlayUrlMapWithBitrate(urlMapOrginalList, priorityBitrate);
    }

    /**
     * 获取指定码率播放地址
     * @param urlMapOrginalList 多码率播放地址
     * @param bitrateType 播放码率类型 PLAYER_BITRATE_TYPE
     * @return 播放地址
     * @see PLAYER_BITRATE_TYPE
     */
    public Map<String, String> getPlayUrlMapWithBitrateType(List<Map<String,String>> urlMapOrginalList, @PLAYER_BITRATE_TYPE int bitrateType) {
        // An out-of-range bitrateType is turned into "0" by getBitrate before selection.
        String bitrateWantPlay = getBitrate(bitrateType);

        return getPlayUrlMapWithBitrate(urlMapOrginalList, bitrateWantPlay);
    }

    /********************** 时移配置 开始*************************/
    private int timeshiftTotal;

    public int getTimeshiftTotal(){
        return timeshiftTotal;
    }

    /**
     * 配置时移的总时长，默认为4小时
     * @param timeshiftTotalSeconds 时移的总时长，秒
     */
    public void setTimeshiftTotal(int timeshiftTotalSeconds){
        LogUtil.d(TAG, "设置默认时移时长:" + timeshiftTotalSeconds);
        // Stored as given, in seconds, with no range check.
        this.timeshiftTotal = timeshiftTotalSeconds;
    }

    /********************** 时移配置 结束*************************/

    /********************** 开始播放时是否可预览的配置，默认为可以预览 *************************/
    public boolean canPreview(){
        return canPreview;
    }

    /**
     * 配置开始播放之前是否可预览，默认为可预览
     * @param canPreview 是否可预览
     */
    public void enablePreview(boolean canPreview){
        this.canPreview = canPreview;
    }

    /********************** 预览时长的配置 开始*************************/
    private int previewDuration;
    public int getPreviewDuration(){
        return this.previewDuration;
    }

    /**
     * 设置预览时长,默认60秒
     * @param seconds 预览时长，秒
     */
    public void setPreviewDuration(int seconds){
        LogUtil.d(TAG, "设置默认预览时长:" + seconds);
        // Stored as given, in seconds, with no range check.
        this.previewDuration = seconds;
    }
    /********************** 预览时长的配置 结束*************************/

    public void setPlayerViewClassName(String playerViewClassName) {
        LogUtil.d(TAG, "设置自定义播放器:" + playerViewClassName);
        // Stores the name as given; this class never loads or checks the class it names.
        this.playerViewClassName = playerViewClassName;
    }

    private String playerViewClassName;
    public String getPlayerViewClassName(){
        return this.playerViewClassName;
    }

    /**
     * 获得多码率播放地址列表中的码率Bitrate列表
     * @param urlList 多码率播放地址列表地址
     * @return 多码率播放地址列表中的码率Bitrate列表
     */
    public List<String> getBitrateListByUrlAll(List<Map<String, String>> urlList){
        // Unlike getPlayUrlMapWithBitrate, every key of each map is read, not just the first.
        // Bitrates follow list order and each map's iteration order, duplicates are kept, unknown
        // ids are left out, and the result is empty until the resolution map is set.
        List<String> list = new ArrayList<>();

        if(urlList != null && urlList.size() > 0){
            for(Map<String, String> urlMap: urlList){
                if(urlMap != null && urlMap.size() > 0){
                    String bitrate = null;

                    for(String key:urlMap.keySet()){
                        bitrate =  getBitrateStrByResolutionId(key);

                        if(bitrate != null){
                            list.add(bitrate);
                        }
                    }

                }
            }
        }

        return list;
    }

    private String getBitrateStrByResolutionId(String resolutionId){
        // Needed because ConcurrentHashMap.get(null) throws NullPointerException; null is also
        // returned for an unknown id or an unset map.
        if(resolutionId == null){
            return null;
        }

        if(null != mVideoResolutions && mVideoResolutions.size() > 0){
            return mVideoResolutions.get(resolutionId);
        }

        return null;
    }
}
