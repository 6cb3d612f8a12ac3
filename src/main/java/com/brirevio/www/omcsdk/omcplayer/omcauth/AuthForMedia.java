/*
 * Default IAuth strategy: it logs the identifiers and forwards the request to OMCApiAuth as a
 * normal PLAY authorization, using the subclass auth type as the media type.
 */
package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcutils.LogUtil;

import java.util.Map;

public class AuthForMedia implements IAuth {
    private final static String TAG = "AuthForMedia";

    @Override
    public void authPlayUrl(String originalUrl, String pid, String cid, String epgId, String token, int mediaType, Map<String, String> parameters, OMCApiCallback<AuthResult> callback) {
        LogUtil.d(TAG, "pid:" + pid + ";cid:" + cid + ";epgId:" + epgId + ";type:" + mediaType);
        // The auth type, the empty string argument and the PLAY operation are fixed here; only the
        // identifiers, URL, token and media type vary per call.
        OMCApiAuth.auth(pid, cid, OMCApiAuth.AuthType.NORMAL, "", originalUrl, epgId, token,
                OMCApiAuth.Operation.PLAY, mediaType, callback);
    }

}
