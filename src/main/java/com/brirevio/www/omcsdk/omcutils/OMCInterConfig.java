/*
 * Holds process-wide settings for the interaction feature in one of two modes: wide-area (HTTP or
 * WebSocket to a server) or local-network (UDP or TCP on a port). initWAN or initLAN checks its
 * inputs and records the mode. It then pushes the token and device id into OMCInterParameter's
 * static state and initialises DeviceManager. Other code then reads timeouts, addresses and the
 * port through the getters. Each init overwrites some timeouts, so a setter called before init can
 * be replaced by the init's values.
 */
package com.brirevio.www.omcsdk.omcutils;

import android.content.Context;
import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.util.DeviceManager;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANHttpAPI;

public class OMCInterConfig {
    private static final String TAG = "OMCInterConfig";
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes this thread-safe.
     */
    private static final class Holder {
        private static final OMCInterConfig instance = new OMCInterConfig();
    }
    public static OMCInterConfig getInstance() {
        return Holder.instance;
    }
    private OMCInterConfig() {
    }

    public static final String MEDIA = "media";
    public static final String THUMB = "thumb";
    public enum OMCWANInterNetworkType{
        TYPE_HTTP,
        TYPE_WEB_SOCKET
    }
    public enum OMCLANInterNetworkType{
        TYPE_UDP,
        TYPE_TCP
    }
    public enum OMCInterType{
        TYPE_WAN,
        TYPE_LAN
    }

    private OMCInterType interType;
    /**
     * Returns false and changes nothing if the context is null or interServer is empty. fileServer
     * and token are stored as given, so an empty token leaves OMCInterParameter.tokenValid()
     * false.
     */
    public boolean initWAN(Context context, OMCWANInterNetworkType type, String interServer, String fileServer, String token){
        if(null == context || TextUtils.isEmpty(interServer)){
            LogUtil.e(TAG, "Init WAN fail!");
            return false;
        }
        interType = OMCInterType.TYPE_WAN;
        wanType = type;
        this.interServer = interServer;
        this.fileServer = fileServer;
        OMCWANHttpAPI.setWANToken(token);
        OMCInterParameter.setTokenGate(token);
        OMCInterParameter.setDeviceId(new DeviceIdUtils().getDeviceId(context));
        DeviceManager.getInstance().init(context);

        // Sets requestTimeout to 5000 ms, replacing any earlier setRequestTimeout call. The match
        // and scan timeouts are left untouched.
        requestTimeout = 5000L;

        return  true;
    }

    public boolean initLAN(Context context, OMCLANInterNetworkType type, int port){
        // Accepts ports 0 through 65535 inclusive; any other value, or a null context, returns
        // false before any state changes.
        if(null == context || port < 0 || port > 65535){
            LogUtil.e(TAG, "Init LAN fail!");
            return false;
        }

        interType = OMCInterType.TYPE_LAN;
        lanType = type;
        this.port = port;
        OMCInterParameter.setDeviceId(new DeviceIdUtils().getDeviceId(context));
        DeviceManager.getInstance().init(context);


        // Sets matchTimeout to 5000 ms, replacing the 60000 ms field default, and requestTimeout
        // to 3000 ms. The WAN token is left as it was.
        matchTimeout = 5000L;
        requestTimeout = 3000L;


        return true;
    }

    /**
     * Each init sets only its own mode's type, so after switching modes the other field keeps its
     * earlier value.
     */
    private OMCWANInterNetworkType wanType;
    private OMCLANInterNetworkType lanType;

    public OMCInterType getInterType() {
        return interType;
    }
    public long getMatchTimeout() {
        return matchTimeout;
    }
    public long getRequestTimeout() {
        return requestTimeout;
    }
    public long getScanTimeout() {
        return scanTimeout;
    }

    public String getInterServer() {
        return interServer;
    }

    public String getFileServer() {
        return fileServer;
    }

    public int getPort() {
        return port;
    }

    public String getBroadcastHost() {
        return broadcastHost;
    }

    /**
     * Defaults before any init: matchTimeout 60000 ms, requestTimeout 0, scanTimeout 5000 ms, port
     * 6666. The broadcast host is the limited-broadcast address.
     */
    private long matchTimeout = 1000 * 60;//匹配超时时间
    private long requestTimeout;//请求超时时间
    private long scanTimeout = 1000 * 5;
    private String interServer;
    private String fileServer;
    private int port = 6666;
    private String broadcastHost = "255.255.255.255";

    public void setMatchTimeout(long matchTimeout) {
        this.matchTimeout = matchTimeout;
    }

    public void setRequestTimeout(long requestTimeout) {
        this.requestTimeout = requestTimeout;
    }

    public void setScanTimeout(long scanTimeout) {
        this.scanTimeout = scanTimeout;
    }

    public void setInterServer(String interServer) {
        this.interServer = interServer;
    }

    public void setFileServer(String fileServer) {
        this.fileServer = fileServer;
    }

    /**
     * Stores the value with no range check, unlike initLAN.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public void setBroadcastHost(String broadcastHost) {
        this.broadcastHost = broadcastHost;
    }

}
