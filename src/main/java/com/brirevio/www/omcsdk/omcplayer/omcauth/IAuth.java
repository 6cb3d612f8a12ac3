package com.brirevio.www.omcsdk.omcplayer.omcauth;

import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;

import java.util.Map;

/**
 * Play-URL authorisation used by the media player; AuthForMedia is the default, an app may set its
 * own through IOMCMediaPlayer.setAuth.
 */
public interface IAuth {

    void authPlayUrl(String originalUrl, String pid, String cid, String epgId, String token, int mediaType, Map<String, String> parameters, OMCApiCallback<AuthResult> callback);
}
