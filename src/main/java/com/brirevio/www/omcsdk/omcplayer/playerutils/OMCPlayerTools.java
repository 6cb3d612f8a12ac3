package com.brirevio.www.omcsdk.omcplayer.playerutils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OMCPlayerTools {

    /**
     * 去掉链接中包含queryKey的参数
     * @param urlStr 链接
     * @param queryKey 参数名
     * @return 去掉参数之后的链接
     */
    public static String removeUrlQureyWithQuryKey(String urlStr, String queryKey){
        String urlRemovedThisQuery = urlStr;
        if(null != urlStr){
            // All the text after the first '?' is treated as the query, a later '?' included.
            String[] urlArr = urlStr.split("\\?", 2);
            if(urlArr.length > 1){
                String[] qureyArr = urlArr[1].split("&");

                List<String> qureyNoThisQueryArr = new ArrayList<>();
                for (String query : qureyArr) {
                    // Only parameters named queryKey are removed, so key "id" keeps "uid=5" and
                    // "x=id". Example: "a?x=1&y=2" with key "x" gives "a?y=2". If every parameter
                    // is removed, the result ends with "?".
                    if (!query.split("=", 2)[0].equals(queryKey)) {
                        qureyNoThisQueryArr.add(query);
                    }
                }


                StringBuffer appendingNoThisQuery = new StringBuffer();

                int len = qureyNoThisQueryArr.size();
                for(int i = 0; i < len; i++){
                    if (i == len - 1) {
                        appendingNoThisQuery.append(qureyNoThisQueryArr.get(i));
                    } else {
                        appendingNoThisQuery.append(qureyNoThisQueryArr.get(i)).append("&");
                    }
                }

                urlRemovedThisQuery = urlArr[0] + "?" + appendingNoThisQuery;
            }
        }

        return urlRemovedThisQuery;
    }

    /**
     * 把queryStr添加到urlStr中
     * @param urlStr 链接
     * @param  queryStr 参数
     * @return 添加后的链接
     */
    public static String addUrlQueryWithQueryStr(String urlStr, String queryStr){
        String urlAddQueryStr = urlStr;
        if(null != urlStr && null != queryStr){
            String[] urlArr = urlStr.split("\\?", 2);
            if(urlArr.length > 1 && !urlArr[1].isEmpty()){
                // The new query goes in front of the existing ones: "a?y=2" plus "x=1" gives
                // "a?x=1&y=2"; a later '?' stays in them.
                urlAddQueryStr = String.format("%s?%s&%s", urlArr[0], queryStr, urlArr[1]);
            }else{
                urlAddQueryStr = String.format("%s?%s",urlArr[0], queryStr);
            }
        }

        return urlAddQueryStr;
    }

    /**
     * 去掉播放链接中的参数
     * @param url 播放链接
     * @return 去掉参数之后的播放链接
     */
    public static String getUrlWithoutAnyQuery(String url){
        String urlWithoutQuery = url;
        if(null != url){
            int end = url.indexOf("?");
            if(end >= 0){
                urlWithoutQuery = url.substring(0, end);
            }
        }

        return urlWithoutQuery;
    }


    /**
     * 获得播放链接
     * @param urlList 多分辨率播放链接列表
     * @param bitrateType 播放码率类型 PLAYER_BITRATE_TYPE
     * @return 播放链接，没有时为空字符串
     * @see com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings#PLAYER_BITRATE_TYPE
     */
    public static String getUrl(List<Map<String,String>> urlList, @OMCPlayerSettings.PLAYER_BITRATE_TYPE int bitrateType) {
        // Returns "" when urlList is null or empty. Otherwise the value of the single entry chosen
        // by OMCPlayerSettings is returned.
        String url = "";

        if(null != urlList && urlList.size() > 0){

            Map<String, String> urlSingleMap
                    = OMCPlayerSettings.getInstance().getPlayUrlMapWithBitrateType(urlList, bitrateType);
            if(null != urlSingleMap && urlSingleMap.size() > 0){
                Map.Entry<String, String> entry = urlSingleMap.entrySet().iterator().next();
                url = entry.getValue();
            }
        }

        return url;
    }
}
