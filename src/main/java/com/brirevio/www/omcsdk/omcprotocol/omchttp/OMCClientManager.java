/*
 * Keeps one shared OkHttpClient for the SDK and hands out variants of it. The client is built
 * once, when getInstance first touches the holder class, with 30-second connect, read and write
 * timeouts, plus request logging when LogUtil.debug() is on. getClient(long) returns that client,
 * or a copy with other timeouts. updateClient replaces the client with a copy that carries the SSL
 * settings from SSLContextUtil, so it must run after that utility is initialised for later
 * requests to use those settings.
 */
package com.brirevio.www.omcsdk.omcprotocol.omchttp;

import android.util.Log;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.SSLContextUtil;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

public class OMCClientManager {
    /**
     * Holder idiom: the JVM initialises Holder, and so the single instance, only on first use, and
     * class initialisation is thread-safe.
     */
    private static final class Holder {
        private static final OMCClientManager instance = new OMCClientManager();
    }

    public static OMCClientManager getInstance() {
        return Holder.instance;
    }

    private OkHttpClient mClient;
    /**
     * Default timeout in seconds; getClient(long) also compares against it to decide whether the
     * shared client can be reused.
     */
    private long timeSecLong = 30;
    private OMCClientManager() {
        //创建OkHttpClient对象
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .connectTimeout(timeSecLong, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(timeSecLong, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(timeSecLong, TimeUnit.SECONDS);
        if (LogUtil.debug()) {
            //OkHttp log插拔
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(
                    new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.d("HttpLoggingInterceptor",message);
                        }
                    });
            // BODY level logs headers and full bodies; as a network interceptor it sees each
            // request actually sent on the wire.
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            clientBuilder.addNetworkInterceptor(logging);
        }
        mClient = clientBuilder.build();
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    /**
     * Example: time 30 returns the shared client, while time 10 builds a new client with 10-second
     * timeouts on every call, without caching. The copy comes from the current mClient, so SSL
     * settings set by updateClient carry over.
     */
    public OkHttpClient getClient(long time) {
        if (time == timeSecLong) return getClient();
        return mClient.newBuilder()
                .connectTimeout(time, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .writeTimeout(time, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Does nothing until SSLContextUtil reports it has been initialised. Clients handed out before
     * the swap, including derived ones, keep their old settings.
     */
    public void updateClient() {
        //更新SSLContext和HostnameVerifier
        if (SSLContextUtil.getInstance().hasInit()){
            mClient = mClient.newBuilder()
                    .hostnameVerifier(SSLContextUtil.getInstance().getHostnameVerifier())
                    .sslSocketFactory(SSLContextUtil.getInstance().getSSLContext().getSocketFactory())
                    .build();
        }
    }
}
