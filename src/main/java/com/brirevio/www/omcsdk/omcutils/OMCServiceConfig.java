/*
 * Holds the SDK's shared service settings (portal, AAA and license server addresses, and the AAA
 * flag) in a single lazily created instance, and drives SDK start-up. Both init paths first call
 * initOthers to prepare portal parameters, preferences and the time-change receiver, and then
 * obtain key0. initWithLocal decrypts key0 from a Base64 app key with the KeyCrypto secret. init
 * fetches the server time, then either reuses a cached encrypted access key that has not expired
 * or downloads a new one. key0 then goes to processKey, which fetches the server time and the
 * portal key before processPortalKey decrypts the portal key and reports success through the
 * callback.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import org.bouncycastle.util.encoders.Base64;
import com.brirevio.www.omcsdk.crypto.KeyCrypto;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiCommon;
import com.brirevio.www.omcsdk.omcapi.OMCServiceCallback;
import com.brirevio.www.omcsdk.omcapi.bean.ServerTime;
import com.brirevio.www.omcsdk.omcapi.osms.AccessKey;
import com.brirevio.www.omcsdk.omcapi.osms.AuthHeader;
import com.brirevio.www.omcsdk.omcapi.osms.ClientInfo;
import com.brirevio.www.omcsdk.omcapi.osms.OMCApiAuth;
import com.brirevio.www.omcsdk.omcutils.receiver.TimeChangeReceiver;
import com.brirevio.www.report.ReportManager;

import java.io.UnsupportedEncodingException;

/**
 * omcService配置管理类
 */

public class OMCServiceConfig {

    private static final String TAG = "OMCServiceConfig";

    //单例
    private static final class Holder {
        /**
         * The instance is created once, when getInstance first touches Holder and the JVM
         * initializes that class.
         */
        private static final OMCServiceConfig instance = new OMCServiceConfig();
    }
    private OMCServiceConfig(){}
    public static OMCServiceConfig getInstance(){
        return Holder.instance;
    }

    /**
     * portal地址
     */
    private String portalBaseUrl;

    /**
     * 设置portal地址
     * @param portalBaseUrl portal地址
     */
    public void setPortalBaseUrl(String portalBaseUrl) {
        LogUtil.d(TAG, "设置Portal地址:" + portalBaseUrl);
        // Null or empty input is ignored, so an earlier address stays in place;
        // setPortalBaseUrl("") after a valid URL keeps that URL.
        if(!TextUtils.isEmpty(portalBaseUrl)) {
            this.portalBaseUrl = portalBaseUrl;
        }
    }

    /**
     * 设置portal地址，可选择关闭防盗链
     * @param portalBaseUrl portal地址
     */
    public void setPortalBaseUrl(String portalBaseUrl, Context context, boolean closeReferCircle) {
        LogUtil.d(TAG, "设置portal地址:" + portalBaseUrl + "；关闭防盗链：" + closeReferCircle);
        if(!TextUtils.isEmpty(portalBaseUrl)) {
            this.portalBaseUrl = portalBaseUrl;
        }
        // With closeReferCircle set, a fixed portal key is stored and initOthers runs here, so
        // this path prepares portal parameters, preferences and the time receiver without init or
        // initWithLocal.
        if(closeReferCircle) {
            OMCPortalParameter.getInstance().setPortalKey("skipByAndroid");
            initOthers(context);

            //设置时间差，用于鉴权
            OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", new OMCApiCallback<ServerTime>() {
                @Override
                public void onResponse(ServerTime apiData) {
                    LogUtil.d(TAG, "更新时间差:" + apiData);
                }

                @Override
                public void onError(OMCError omcError) {
                    LogUtil.e(TAG, "更新时间差失败:" + omcError);
                }
            });
        }
    }

    /**
     * 获取portal地址
     */
    public String getPortalBaseUrl() {
        return portalBaseUrl;
    }

    /**
     * aaa地址
     */
    private String aaaBaseUrl;

    /**
     * 设置AAA地址
     * @param aaaBaseUrl AAA地址
     */
    public void setAAABaseUrl(String aaaBaseUrl) {
        LogUtil.d(TAG, "设置AAA地址:" + aaaBaseUrl);
        if(!TextUtils.isEmpty(aaaBaseUrl)) {
            this.aaaBaseUrl = aaaBaseUrl;
        }
    }

    /**
     * 获取AAA地址，未设置时使用portal地址
     */
    public String getAAABaseUrl() {
        // Because setAAABaseUrl ignores empty input, once an AAA address is set this fallback to
        // the portal address cannot come back; if none is ever set, the portal address is
        // returned.
        return TextUtils.isEmpty(aaaBaseUrl) ? portalBaseUrl : aaaBaseUrl;
    }

    /**
     * 授权服务器（SDK许可）地址，未设置时使用OMCAuthClient的默认地址
     */
    private String authBaseUrl;

    /**
     * 设置授权服务器地址
     * @param authBaseUrl 授权服务器地址
     */
    public void setAuthBaseUrl(String authBaseUrl) {
        LogUtil.d(TAG, "设置授权服务器地址:" + authBaseUrl);
        // Unlike the other setters, null or empty is stored as given, so this can clear an earlier
        // value.
        this.authBaseUrl = authBaseUrl;
    }

    public String getAuthBaseUrl() {
        return authBaseUrl;
    }

    /**
     * 是否使用AAA鉴权
     */
    private boolean authByAAA = true;

    /**
     * True by default until authByAAA(false) is called.
     */
    public boolean needAuthByAAA() {
        return authByAAA;
    }

    /**
     * 设置使用AAA鉴权
     */
    public void authByAAA(boolean auth) {
        LogUtil.d(TAG, "是否使用AAA鉴权:" + auth);
        authByAAA = auth;
    }

    /**
     * 直接使用本地的appKey
     * @param localAppKey 加密后的appKey
     */
    public boolean initWithLocal(Context context, String appId, String localAppKey, OMCServiceCallback omcSdkCallback) {
        LogUtil.d(TAG, "初始化SDK,appId:" + appId);
        // Missing input fails at once: the callback gets the app-secret error, false is returned,
        // and no other set-up runs.
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(localAppKey) || context == null) {
            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getAppSecretError());
            }
            return false;
        }

        //管理其他信息
        initOthers(context);

        //设置参数连接到Portal
        OMCPortalParameter.getInstance().setAppId(appId);
        //解密appKey，得到key0
        String key0 = "";
        // The app key is Base64-decoded, AES-decrypted with the bytes of the KeyCrypto secret key,
        // and read as UTF-8; any failure leaves key0 empty, which leads to the error branch below.
        AES aes = new AES();
        try {
            byte[] baseDecode = Base64.decode(localAppKey);
            byte[] decodeKey0 = aes.decrypt(baseDecode, new KeyCrypto(context).secretKey().getBytes());
            key0 = new String(decodeKey0, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.e("appKey", "Key0 解析失败");
        }
        // True only means key0 was obtained; readiness is reported later through the callback,
        // after the portal key has been fetched and decrypted.
        if(!TextUtils.isEmpty(key0)){
            processKey(key0, omcSdkCallback);
            return true;
        } else {
            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getAppSecretError());
            }
            return false;
        }
    }

    /**
     * 使用服务器的appKey
     * @param sdkKey 未处理的全字符串
     */
    public boolean init(Context context, String sdkId, String sdkKey, OMCServiceCallback omcSdkCallback) {
        LogUtil.d(TAG, "初始化SDK,sdkId:" + sdkId);
        // Same synchronous check as initWithLocal, but it reports the SDK-secret error.
        if(TextUtils.isEmpty(sdkId) || TextUtils.isEmpty(sdkKey) || context == null) {
            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getSDKSecretError());
            }
            return false;
        }

        //管理其他信息
        initOthers(context);

        //设置参数连接到Portal
        OMCPortalParameter.getInstance().setAppId(sdkId);

        // The AuthHeader built from this ClientInfo decrypts access keys in both
        // validateKeyEncrypt and processKey.
        final ClientInfo clientInfo = new ClientInfo();
        clientInfo.setAppId(sdkId);
        clientInfo.setAppKey(sdkKey);
        final AuthHeader authHeader = new AuthHeader(context, clientInfo);

        // Server time comes first so the OSMS time difference is stored before any access key
        // expiry is compared with getOsmsTime.
        OMCApiAuth.getServerTime(new OMCApiCallback<com.brirevio.www.omcsdk.omcapi.osms.ServerTime>() {
            @Override
            public void onResponse(com.brirevio.www.omcsdk.omcapi.osms.ServerTime apiData) {
                LogUtil.d("omcAuth", "auth server time:" + apiData);
                //计算时间差
                DateUtil.getInstance().setOsmsTimeDiff(apiData.getDifference());

                // The encrypted access key is cached in preferences under the sdkId itself; a
                // cached key that decrypts and has not expired is used without a network request.
                final String keyEncrypt = PreferenceUtil.getString(sdkId);
                if(validateKeyEncrypt(authHeader, keyEncrypt)) {
                    processKey(authHeader, keyEncrypt, omcSdkCallback);
                } else {
                    LogUtil.d("omcAuth", "keyEncrypt is not valid");
                    // Otherwise a new key is requested, and a non-empty result is cached under
                    // sdkId before it is processed, so the next init can reuse it.
                    OMCApiAuth.getAccessKey(context.getApplicationContext(), clientInfo, new OMCApiCallback<AccessKey>() {
                        @Override
                        public void onResponse(AccessKey apiData) {
                            LogUtil.d("omcAuth", "auth AccessKey:" + apiData);
                            if(apiData != null && !TextUtils.isEmpty(apiData.getAccessKeyEncrypt())) {
                                //获取成功，缓存
                                PreferenceUtil.putString(sdkId, apiData.getAccessKeyEncrypt());
                                //验证有效性、提取key0
                                processKey(authHeader, apiData.getAccessKeyEncrypt(), omcSdkCallback);
                            } else {
                                if(omcSdkCallback != null) {
                                    omcSdkCallback.onError(OMCError.getOSMSError("No AccessKey"));
                                }
                            }
                        }

                        @Override
                        public void onError(OMCError omcError) {
                            if(omcSdkCallback != null) {
                                omcSdkCallback.onError(omcError);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(OMCError omcError) {
                if(omcSdkCallback != null) {
                    omcSdkCallback.onError(omcError);
                }
            }
        });

        // Returns true once the requests have started; success or failure arrives later through
        // the callback.
        return true;
    }

    /**
     * Non-null only while this class holds a registration, which stops a second registration.
     */
    private TimeChangeReceiver timeChangeReceiver;

    /**
     * 注册时间变更监听
     */
    public void registerTimeReceiver(Context context) {
        if(context == null) {
            return;
        }
        // Only the first call registers, so repeated initOthers calls leave the receiver as it is.
        if(timeChangeReceiver == null) {
            timeChangeReceiver = new TimeChangeReceiver();
            LogUtil.d("TimeChangeReceiver", "注册系统时间监听。");
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            // Registered on the application context, so unregisterTimeReceiver must also use the
            // application context, as it does.
            context.getApplicationContext().registerReceiver(timeChangeReceiver, filter);
        }
    }

    /**
     * 注销时间变更监听
     */
    public void unRegisterTimeReceiver(Context context) {
        if(context == null || timeChangeReceiver == null) {
            return;
        }

        // A failed unregister is only logged; the field is cleared in every case, so a later
        // register creates a new receiver.
        try {
            context.getApplicationContext().unregisterReceiver(timeChangeReceiver);
        } catch (Exception e) {
            LogUtil.d("TimeChangeReceiver", "注销时间监听失败。");
        }

        LogUtil.d("TimeChangeReceiver", "注销时间监听。");
        timeChangeReceiver = null;
    }

    /**
     * 管理其他信息
     */
    private void initOthers(Context context) {
        // A null context skips every step. Preferences must be set up here before init reads the
        // cached access key, or PreferenceUtil returns only defaults.
        if(context == null) {
            return;
        }

        //portal管理类初始化
        OMCPortalParameter.getInstance().init(context.getApplicationContext());

        //偏好管理
        PreferenceUtil.getInstance().init(context);

        //注册广播
        registerTimeReceiver(context);
    }

    /**
     * 启动收集上报类
     */
    public void enableReport(Context context, boolean enable) {
        LogUtil.d(TAG, "初始化上报系统:" + context + "；启动上报：" + enable);
        // Does nothing when disabled or when context is null. The portal type and base URL are
        // read now, so the portal address should be set before this call.
        if(context == null || !enable) {
            return;
        }

        ReportManager.getInstance().init(context, OMCPortalParameter.getInstance().getType(), getPortalBaseUrl(), new ReportManager.CallBack() {
            @Override
            public void onPrepared() {
                LogUtil.d(TAG, "report系统初始化成功。");
                // Start-up is marked only when the context given is an Activity; other contexts
                // just finish initialization.
                if(context instanceof Activity) {
                    ReportManager.getInstance().markStartUp();
                }
            }
        });
    }

    /**
     * The decrypted access key must read SDKId:validUntil:key0. For example, "id:500:k" with
     * getOsmsTime() at 400 passes "k" on as key0; at 600 the callback gets the authorize error.
     */
    private void processKey(AuthHeader authHeader, String keyEncrypt, OMCServiceCallback omcSdkCallback) {
        try {
            byte[] key = authHeader.getAccessKey(keyEncrypt);
            if(key != null) {
                String accessKey = new String(key, "UTF-8");
                String[] data = accessKey.split(":");
                // A null key, or fewer than three parts, falls through to the access-key error
                // below; any parts after the third are ignored.
                if(data.length >= 3) {
                    String SDKId = data[0];
                    String keyValidUntil = data[1];
                    String key0 = data[2];

                    long validUntil = 0;
                    try {
                        // An expiry that cannot be parsed leaves validUntil at 0 rather than
                        // throwing, and the comparison below uses that value.
                        validUntil = Long.parseLong(keyValidUntil);
                    } catch (Exception e) {
                        LogUtil.e("omcAuth", "valid until format fail!", e);
                    }

                    if(validUntil > DateUtil.getInstance().getOsmsTime()) {
                        processKey(key0, omcSdkCallback);
                        return;
                    } else {
                        if(omcSdkCallback != null) {
                            omcSdkCallback.onError(OMCError.getAuthorizeError());
                        }
                        return;
                    }

                }
            }
            //未能成功取的key0
            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getAccessKeyError());
            }
        } catch (UnsupportedEncodingException e) {
            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getOSMSError(e.getMessage()));
            }
        }
    }

    /**
     * 处理key
     */
    private void processKey(final String key0, final OMCServiceCallback omcSdkCallback) {
        // key0 is stored first; the portal key is fetched only after the server time request
        // succeeds, and a failure there goes to the callback.
        OMCPortalParameter.getInstance().setKey0(key0);
        //获取服务器时间以做时间校准
        OMCApiCommon.omcGetServerTime("yyyyMMddHHmmss", new OMCApiCallback<ServerTime>() {
            @Override
            public void onResponse(ServerTime apiData) {
                // With no cached portal key, success waits for the fetch. With a cached key, the
                // callback fires at once from the cache, then a refresh decrypts and re-caches the
                // new key with a null callback so the caller is not told twice; refresh errors are
                // ignored.
                String portalKey = PreferenceUtil.getInstance().getPortalKey();
                if(TextUtils.isEmpty(portalKey)) {
                    //没有缓存，获取PortalKey
                    OMCApiCommon.getPortalKey(new OMCApiCallback<String>() {
                        @Override
                        public void onResponse(String apiData) {
                            //获取到PortalKey,解密
                            processPortalKey(key0, apiData, omcSdkCallback);
                        }

                        @Override public void onError(OMCError omcError) {
                            if(omcSdkCallback != null) {
                                omcSdkCallback.onError(omcError);
                            }
                        }
                    });
                } else {
                    //有缓存，及时处理
                    processPortalKey(key0, portalKey, omcSdkCallback);

                    //重新获取，获取到后缓存
                    OMCApiCommon.getPortalKey(new OMCApiCallback<String>() {
                        @Override
                        public void onResponse(String apiData) {
                            //获取到PortalKey,解密
                            processPortalKey(key0, apiData, null);
                        }

                        @Override
                        public void onError(OMCError omcError) {

                        }
                    });
                }
            }

            @Override public void onError(OMCError omcError) {
                if(omcSdkCallback != null) {
                    omcSdkCallback.onError(omcError);
                }
            }
        });
    }

    /**
     * The decrypted portal key goes to the portal parameters, but the cache keeps the encrypted
     * form, so a cached value must be decrypted with key0 again on the next start.
     */
    private void processPortalKey(String key0, String portalKey, OMCServiceCallback omcSdkCallback) {
        //解密获取永久的解包用的key
        try {
            //解密PortalKey，转为字符串
            AES aes = new AES();
            byte[] baseDecode = Base64.decode(portalKey);
            byte[] decodeKey0 = aes.decrypt(baseDecode, key0.getBytes());
            String originPortalKey = new String(decodeKey0, "UTF-8");
            OMCPortalParameter.getInstance().setPortalKey(originPortalKey);

            PreferenceUtil.getInstance().setPortalKey(portalKey);

            if(omcSdkCallback != null) {
                omcSdkCallback.onSuccess();
            }
        } catch (Exception e) {
            OMCPortalParameter.getInstance().setPortalKey("");
            PreferenceUtil.getInstance().setPortalKey("");

            if(omcSdkCallback != null) {
                omcSdkCallback.onError(OMCError.getPortalKeyError());
            }
        }
    }

    /**
     * Uses the same parsing and expiry check as processKey, but only answers whether the cached
     * key decrypts, has at least three parts and has not expired.
     */
    private boolean validateKeyEncrypt(AuthHeader authHeader, String keyEncrypt) {
        if(TextUtils.isEmpty(keyEncrypt)) {
            return false;
        }

        try {
            byte[] key = authHeader.getAccessKey(keyEncrypt);
            if(key == null) {
                return false;
            }

            String accessKey = new String(key, "UTF-8");
            String[] data = accessKey.split(":");
            if(data.length < 3) {
                return false;
            }
            String keyValidUntil = data[1];

            long validUntil = 0;
            try {
                validUntil = Long.parseLong(keyValidUntil);
            } catch (Exception e) {
                LogUtil.e("omcAuth", "valid until format fail!", e);
            }

            if(validUntil > DateUtil.getInstance().getOsmsTime()) {
                return true;
            } else {
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Readiness is judged by OMCPortalParameter.hasPortalKey; the portal key it checks is set and
     * cleared by processPortalKey and by the closeReferCircle setter.
     */
    public boolean hasInit() {
        return OMCPortalParameter.getInstance().hasPortalKey();
    }
}
