/*
 * Provides static wrappers for live-TV portal requests: categories, channel lists, current
 * programme listings and a channel's programme schedule. Each method fills a string parameter map,
 * hands it with a request name to the shared OMCPortalClient instance, and returns the portal call
 * wrapped in an OMCApiCall. The anonymous callback converts the response map into a typed list
 * taken from one named key, and forwards errors unchanged. Two nested enums map sort choices to
 * the string codes sent as sortType.
 */
package com.brirevio.www.omcsdk.omcapi;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.bean.CurrentEpg;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import java.util.List;
import java.util.Map;

public class OMCApiLive {
    /**
     * describe: 获取直播分类列表
     *
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getLiveCategories(final OMCApiCallback<List<LiveCategory>> apiCallback) {
        final String apiName = "ptl_ipvp_live_live003";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under liveCategoryList; no request parameters are sent.
                List<LiveCategory> modelList = OMCJsonUtils.toOMCList(dataMap, "liveCategoryList", LiveCategory.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取分类下的频道列表
     *
     * @param start        列表起始记录序号  start <= end
     *                     若未填入，表示从0开始
     * @param end          列表结束记录序号
     *                     若未填入，表示读取到文档末尾
     * @param sortType     依据排序属性
     *                     0--按名称排序
     *                     1--按频道热度排序
     *                     2--按点播次数排序
     * @param channelName  频道名称
     *                     若未填入，表示获取该分类下所有频道
     * @param programName  节目名称
     *                     若未填入，表示获取该分类下所有频道
     * @param categoryId   分类ID
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getChannelList(int start, int end, ChannelListSortType sortType, String channelName, String programName, String categoryId, final OMCApiCallback<List<LiveChannel>> apiCallback) {
        final String apiName = "ptl_ipvp_live_live005";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        // A negative start or end leaves that key out of the map entirely, which is how the
        // documented "not filled in" case is expressed. For example, start -1 and end 19 sends
        // only end="19", while start 0 is sent as "0".
        if (start >= 0) {
            apiParametersMap.put("start", String.valueOf(start));
        }
        if (end >= 0) {
            apiParametersMap.put("end", String.valueOf(end));
        }
        // sortType must not be null, since its code string is read directly. For example, SCORE
        // sends "1".
        apiParametersMap.put("sortType", sortType.type);
        // channelName, programName and categoryID are put as given, even when null.
        apiParametersMap.put("channelName", channelName);
        apiParametersMap.put("programName", programName);
        apiParametersMap.put("categoryID", categoryId);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under channelInfos.
                List<LiveChannel> modelList = OMCJsonUtils.toOMCList(dataMap, "channelInfos", LiveChannel.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取频道C列表
     *
     * @param start        列表起始记录序号 start <= end
     *                     若未填入，表示从0开始
     * @param end          列表结束记录序号
     *                     若未填入，表示读取到文档末尾
     * @param sortType     依据排序属性
     *                     0--按名称排序
     *                     1--按频道热度排序
     * @param resolution   频道格式
     *                     0  标清
     *                     1  高清
     *                     2  3D
     *                     3  超高清
     *                     若未填入，默认为0
     * @param channelId    频道ID
     *                     若未填入，表示获取该分类下所有频道
     * @param categoryId   分类ID
     *                     categoryID与channelID二者需填入一项，若填入全部则以channelID为优先
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getCurrentEPG(int start, int end, EPGListSortType sortType, String resolution, String categoryId, String channelId, final OMCApiCallback<List<CurrentEpg>> apiCallback) {
        final String apiName = "ptl_ipvp_live_live007";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        // Unlike getChannelList, start and end are sent for every value, negative included; for
        // example, -1 is sent as "-1".
        apiParametersMap.put("start", String.valueOf(start));
        apiParametersMap.put("end", String.valueOf(end));
        apiParametersMap.put("sortType", sortType.type);
        // resolution, categoryID and channelID are passed through as given, null included, with no
        // local check that one of the IDs is present.
        apiParametersMap.put("resolution", resolution);
        apiParametersMap.put("categoryID", categoryId);
        apiParametersMap.put("channelID", channelId);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under currentepgs.
                List<CurrentEpg> modelList = OMCJsonUtils.toOMCList(dataMap, "currentepgs", CurrentEpg.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * describe: 获取频道的节目列表
     *
     * @param channelId 频道id
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param apiCallback json callback
     * @return call
     */
    public static OMCApiCall getEpgs(String channelId, String startTime, String endTime, final OMCApiCallback<List<Epg>> apiCallback) {
        final String apiName = "ptl_ipvp_live_live008";
        final Map<String, String> apiParametersMap = new ArrayMap<>();
        // The channel ID and both time strings are forwarded without parsing or validation.
        apiParametersMap.put("channelID", channelId);
        apiParametersMap.put("startTime", startTime);
        apiParametersMap.put("endTime", endTime);
        final OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Reads the list stored under epgs.
                List<Epg> modelList = OMCJsonUtils.toOMCList(dataMap, "epgs", Epg.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };
        final OMCPortalCall omcPortalCall = OMCPortalClient.getInstance().OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * Each constant carries the string code sent as sortType. The outer class reads the private
     * field directly, which Java allows for nested types.
     */
    public enum ChannelListSortType {
        NAME("0"), SCORE("1"), STB("2");
        private String type;
        ChannelListSortType(String type) {
            this.type = type;
        }
    }

    /**
     * Uses the same scheme as ChannelListSortType, with only the two codes "0" and "1".
     */
    public enum EPGListSortType {
        NAME("0"), SCORE("1");
        private String type;
        EPGListSortType(String type) {
            this.type = type;
        }
    }
}
