package com.brirevio.www.omcsdk.omcapi;

import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.bean.LiveChannelGD;

import java.util.List;
import java.util.Map;

/**
 * Each hook picks its behaviour from the method set by the last request() call.
 */
public class OMCGDLiveAPI extends OMCCustomAPI {

    public static final String API_NAME_CHANNEL_LIST = "ptl_ipvp_live_live005";
    public static final String API_NAME_CHANNEL_BY_ID = "ptl_ipvp_live_live030";


    /**
     * These are codes for the "sortType" parameter of the channel list.
     */
    public static final String SORT_TYPE_NAME = "0";
    public static final String SORT_TYPE_SCORE = "1";
    public static final String SORT_TYPE_STB = "2";

    private Map<String, String> mLive005Parameters;
    private Map<String, String> mLive030Parameters;

    @Override
    public int httpMethod() {
        // The hooks are valid only after request() has set the method. A switch on a null String
        // throws NullPointerException.
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                return POST;
            case API_NAME_CHANNEL_BY_ID:
                return GET;
            default:
                // Unknown methods are sent as POST.
                return POST;
        }
    }

    @Override
    public String[] dataRootKey() {
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                // Both APIs return their channel list under data.channelInfos.
                return new String[]{"data", "channelInfos"};
            case API_NAME_CHANNEL_BY_ID:
                return new String[]{"data", "channelInfos"};
            default:
                return super.dataRootKey();
        }
    }

    @Override
    public Class dataClass() {
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                return LiveChannelGD.class;
            case API_NAME_CHANNEL_BY_ID:
                return LiveChannelGD.class;
            default:
                return super.dataClass();
        }
    }

    @Override
    public Map<String, String> parameters() {
        switch (getMethod()) {
            case API_NAME_CHANNEL_LIST:
                // The map is created lazily so this never returns null, which validate() would
                // reject as a parameter error.
                if (mLive005Parameters == null) {
                    mLive005Parameters = new ArrayMap<>();
                }
                return mLive005Parameters;
            case API_NAME_CHANNEL_BY_ID:
                if (mLive030Parameters == null) {
                    mLive030Parameters = new ArrayMap<>();
                }
                return mLive030Parameters;
            default:
                return super.parameters();
        }
    }

    /**
     * Get a list of live channel supported by OTT.
     *
     * <PRE>
     * Request message body example:
     * <p>
     * {
     *      "portalParameters":
     *      {
     *          "terminalType":"1"
     *      },
     * <p>
     *      "apiParameters":
     *      {
     *          "start":"0",
     *          "end":"10",
     *          "sortType":"0",
     *          "channelName":"",
     *          "programName":"",
     *          "categoryID":"3326"
     *      }
     * }
     * </PRE>
     * <p>
     *
     * @param start           The start postion(0).
     * @param end             The end postion.
     * @param sortType        Sort type.
     * @param channelName     The name of the channel.
     * @param programName     The name of the program.
     * @param categoryId      The category ID.
     * @param callback        Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public OMCApiCall getChannelList(int start, int end, String sortType,
                                     String channelName, String programName,
                                     String categoryId,
                                     OMCApiCallback<List<LiveChannelGD>> callback) {
        // A fresh map on each call keeps values from an earlier request out of this one.
        mLive005Parameters = new ArrayMap<>();

        mLive005Parameters.put("start", String.valueOf(start));
        mLive005Parameters.put("end", String.valueOf(end));
        mLive005Parameters.put("sortType", sortType);
        mLive005Parameters.put("channelName", channelName);
        mLive005Parameters.put("programName", programName);
        mLive005Parameters.put("categoryID", categoryId);

        return request(API_NAME_CHANNEL_LIST, callback);
    }

    /**
     * Get the current live information of the
     * specified channels supported by OTT.
     * <PRE>
     * Request message body example:
     * <p>
     * {
     *      "portalParameters":
     *      {
     *          "terminalType":"1"
     *      },
     * <p>
     *      "apiParameters":
     *      {
     *          "channelUniqueIDs":"129G114001,129G114001"
     *      }
     * }
     * </PRE>
     * <p>
     * @param channelIDs          List of live channel IDs.
     * @param callback            Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public OMCApiCall getChannelById(List<String> channelIDs, OMCApiCallback<List<LiveChannelGD>> callback) {
        // A null list sends an empty ID string instead of failing.
        if (channelIDs == null) {
            return getChannelById("", callback);
        }
        StringBuilder channelUniqueIDs = new StringBuilder();
        // IDs are joined with commas and no trailing comma: ["a","b"] becomes "a,b", and an empty
        // list gives "".
        for (int i = 0; i < channelIDs.size(); i++) {
            channelUniqueIDs.append(channelIDs.get(i));
            if (i != channelIDs.size() - 1) {
                channelUniqueIDs.append(",");
            }
        }
        return getChannelById(channelUniqueIDs.toString(), callback);
    }

    /**
     * Get the current live information of the
     * specified channels supported by OTT.
     * <PRE>
     * Request message body example:
     * <p>
     * {
     *      "portalParameters":
     *      {
     *          "terminalType":"1"
     *      },
     * <p>
     *      "apiParameters":
     *      {
     *          "channelUniqueIDs":"129G114001,129G114001"
     *      }
     * }
     * </PRE>
     * <p>
     * @param channelIDs          List of live channel IDs(split by comma).
     * @param callback            Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public OMCApiCall getChannelById(String channelIDs, OMCApiCallback<List<LiveChannelGD>> callback) {
        // The map is replaced, not cleared, on each call.
        mLive030Parameters = new ArrayMap<>();

        mLive030Parameters.put("channelUniqueIDs", channelIDs);

        return request(API_NAME_CHANNEL_BY_ID, callback);
    }
}
