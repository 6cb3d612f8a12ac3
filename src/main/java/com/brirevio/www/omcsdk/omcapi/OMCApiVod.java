package com.brirevio.www.omcsdk.omcapi;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.brirevio.www.omcsdk.omcapi.bean.VodCategory;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCall;
import com.brirevio.www.omcsdk.omcportal.OMCPortalCallback;
import com.brirevio.www.omcsdk.omcportal.OMCPortalClient;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCJsonUtils;

import java.util.List;
import java.util.Map;

/**
 * A collection of vod apis.
 *
 */
public class OMCApiVod {

    /**
     * Vod列表的排序类型
     */
    public enum VodListSortType {
        /**
         * Each constant carries the code sent as the "sortType" parameter. The server sees only
         * the string, so a code must not change when constants are reordered.
         */
        SHELF_TIME("0"),            //上架时间
        SCORE("1"),                 //评分
        SHOW_TIME("2"),          //节目时间
        CLICK_NUMBER("3"),          //点击量
        RECOMMEND("4");              //推荐程度

        /**
         * This is the value put into the request, read by getVodPrograms.
         */
        private String type;

        VodListSortType(String type) {
            this.type = type;
        }
    }

    /**
     * Get vod category list, include all vod categories.
     *
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getCategories(@NonNull final OMCApiCallback<List<VodCategory>> apiCallback) {
        //  Parameters.
        String apiName = "ptl_ipvp_vod_vod008";
        // The category request sends no API-specific parameters, so the map stays empty.
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();

        // Portal callback.
        OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Json to object.
                List<VodCategory> modelList = OMCJsonUtils
                        .toOMCList(dataMap, "columns", VodCategory.class);
                // Categories are read from the "columns" key of the portal data.
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        // Portal call.
        OMCPortalCall omcPortalCall = OMCPortalClient.getInstance()
                .OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        // The caller cancels the underlying portal request through this wrapper.
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * Get vod program list.
     *
     * @param start               Start location.
     * @param end                 End location.
     * @param columnID            Specified channel.
     * @param categoryID          Specified category.
     * @param programName         Name of the program.
     * @param year                Year.
     * @param location            Location.
     * @param sortType            Sort type {@link VodListSortType}.
     * @param apiCallback         Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getVodPrograms(int start, int end,
                                            String columnID,
                                            String categoryID,
                                            String programName,
                                            String year,
                                            String location,
                                            VodListSortType sortType,
                                            @NonNull final OMCApiCallback<List<VodProgram>> apiCallback) {
        //  Parameters.
        String apiName = "ptl_ipvp_vod_vod011";
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();
        // Start and end are sent as decimal strings, for example start 0 and end 10 become "0" and
        // "10". Any range checking is left to the portal.
        apiParametersMap.put("start", String.valueOf(start));
        apiParametersMap.put("end", String.valueOf(end));
        // String arguments are put as given, including null. Unlike getVodProgramInfo, nothing is
        // replaced with "".
        apiParametersMap.put("columnID", columnID);
        apiParametersMap.put("categoryID", categoryID);
        apiParametersMap.put("programName", programName);
        apiParametersMap.put("year", year);
        apiParametersMap.put("location", location);
        // sortType must be non-null. Reading .type on null throws NullPointerException before any
        // request is made.
        apiParametersMap.put("sortType", sortType.type);

        // Portal callback.
        OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Json to object.
                List<VodProgram> modelList = OMCJsonUtils
                        .toOMCList(dataMap, "programs", VodProgram.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        // Portal call.
        OMCPortalCall omcPortalCall = OMCPortalClient.getInstance()
                .OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * Get all episodes of a vod.
     *
     * @param programID         ID of vod.
     * @param assetID           Asset ID.
     * @param providerID        Provider ID.
     * @param apiCallback       Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getVodEpisodes(String programID,
                                            String assetID,
                                            String providerID,
                                            @NonNull final OMCApiCallback<List<VodProgramItem>> apiCallback) {
        //  Parameters.
        String apiName = "ptl_ipvp_vod_vod012";
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();
        // Null IDs are put as given, as in getVodPrograms.
        apiParametersMap.put("programID", programID);
        apiParametersMap.put("assetID", assetID);
        apiParametersMap.put("providerID", providerID);

        // Portal callback.
        OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Json to object.
                List<VodProgramItem> modelList = OMCJsonUtils
                        .toOMCList(dataMap, "programItems", VodProgramItem.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        // Portal call.
        OMCPortalCall omcPortalCall = OMCPortalClient.getInstance()
                .OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * Get episodes of vod for a specified episode ID.
     *
     * @param programID         ID of vod.
     * @param assetID           Asset ID.
     * @param providerID        Provider ID.
     * @param episodeID         Episode ID.
     * @param apiCallback       Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getVodEpisodes(String programID,
                                            String assetID,
                                            String providerID,
                                            String episodeID,
                                            @NonNull final OMCApiCallback<List<VodProgramItem>> apiCallback) {
        // Passing a null columnID means the request carries no "columnID" key at all.
        return getVodEpisodes(programID, assetID, providerID, episodeID, null, apiCallback);
    }

    /**
     * Get episodes of vod for a specified episode ID, optionally in a specified column.
     *
     * @param programID         ID of vod.
     * @param assetID           Asset ID.
     * @param providerID        Provider ID.
     * @param episodeID         Episode ID.
     * @param columnID          Specified channel, sent only when not null.
     * @param apiCallback       Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getVodEpisodes(String programID,
                                            String assetID,
                                            String providerID,
                                            String episodeID,
                                            String columnID,
                                            @NonNull final OMCApiCallback<List<VodProgramItem>> apiCallback) {
        //  Parameters.
        String apiName = "ptl_ipvp_vod_vod012";
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();
        apiParametersMap.put("programID", programID);
        apiParametersMap.put("assetID", assetID);
        apiParametersMap.put("providerID", providerID);
        apiParametersMap.put("episodeID", episodeID);
        // The "columnID" key exists only when a value is given. It is omitted rather than sent
        // empty.
        if (columnID != null) {
            apiParametersMap.put("columnID", columnID);
        }

        // Portal callback.
        OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Json to object.
                List<VodProgramItem> modelList = OMCJsonUtils
                        .toOMCList(dataMap, "programItems", VodProgramItem.class);
                apiCallback.onResponse(modelList);
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        // Portal call.
        OMCPortalCall omcPortalCall = OMCPortalClient.getInstance()
                .OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }

    /**
     * Get the program information of the specified program.
     *
     * @param programID             ID of vod.
     * @param assetID               Asset ID.
     * @param providerID            Provider ID.
     * @param apiCallback           Callback for message from system.
     * @return If you want to cancel this operation, call {@link OMCApiCall#cancel()}.
     */
    public static OMCApiCall getVodProgramInfo(String programID,
                                               String assetID,
                                               String providerID,
                                               @NonNull final OMCApiCallback<VodProgram> apiCallback) {
        //  Parameters.
        String apiName = "ptl_ipvp_vod_vod013";
        Map<String, String> apiParametersMap = new ArrayMap<String, String>();
        // Null IDs become "", so all three keys are always present with string values.
        apiParametersMap.put("programID", programID == null ? "" : programID);
        apiParametersMap.put("assetID", assetID == null ? "" : assetID);
        apiParametersMap.put("providerID", providerID == null ? "" : providerID);


        // Portal callback.
        OMCPortalCallback portalCallback = new OMCPortalCallback() {
            @Override
            public void onResponse(OMCPortalCall omcPortalCall, ArrayMap dataMap) {
                // Json to object.
                if (dataMap.get("programinfo") instanceof Map) {
                    VodProgram vodProgram = OMCJsonUtils.toOMCObject((Map) dataMap.get("programinfo"), VodProgram.class);
                    apiCallback.onResponse(vodProgram);
                } else {
                    apiCallback.onError(OMCError.getPortalJsonError());
                }
            }

            @Override
            public void onError(OMCPortalCall omcPortalCall, OMCError omcError) {
                apiCallback.onError(omcError);
            }
        };

        // Portal call.
        OMCPortalCall omcPortalCall = OMCPortalClient.getInstance()
                .OMCPortalRequest(apiName, apiParametersMap, portalCallback);
        return new OMCApiCall(omcPortalCall);
    }
}
