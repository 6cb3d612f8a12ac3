package com.brirevio.www.omcsdk.omcprotocol.omcSocket;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

/**
 * Wraps one socket.io Socket. Listeners are collected per event key and are bound to the socket
 * only when start runs.
 */
public class OMCSocketClient {
    private Socket mSocket;
    private ConcurrentMap<String, ConcurrentLinkedQueue<OMCSocketListener>> listenerMap
            = new ConcurrentHashMap<>();

    // 连接服务器
    public static final String CONNECT = "connect";
    // 收到来自服务器的消息
    public static final String MESSAGE = "message";
    // 发送PING
    public static final String PING = "ping";
    // 收到PONG
    public static final String PONG = "pong";
    // 断开连接
    public static final String DISCONNECT = "disconnect";

    /**
     * 初始化连接
     * @param baseUrl 地址
     * @throws URISyntaxException 参数异常
     */

    public void init(String baseUrl) throws URISyntaxException {
        // Calling init again disconnects and replaces the socket. Run start again to bind the
        // stored listeners to the new one.
        if (mSocket != null) mSocket.disconnect();
        mSocket = IO.socket(baseUrl);
    }

    /**
     * 注册已添加的Listener并开启连接
     */
    public boolean start(){
        // With no socket from init, nothing is bound or connected, and the method returns false.
        if (mSocket == null) return false;
        Set<String> keys = listenerMap.keySet();
        // Only listeners present now are bound. Listeners added later do nothing until start runs
        // again; start first unbinds what it bound before, so each stored listener is bound once.
        mSocket.off();
        for (final String key : keys) {
            ConcurrentLinkedQueue<OMCSocketListener> listeners = listenerMap.get(key);
            if (listeners != null) {
                for (final OMCSocketListener internal : listeners) {
                    // Each listener is bound itself, so remove and clear can unbind it.
                    mSocket.on(key, internal);
                }
            }
        }
        mSocket.connect();
        return true;
    }

    /**
     * 发送 object类型数据
     *
     * @param args 可变的参数，可以是 String 类型；可以是 object 类型
     */
    public void send(String key, Object... args) {
        if (mSocket == null) return;
        mSocket.emit(key, args);
    }

    /**
     * 停止连接
     */
    public void stop() {
        if (mSocket != null) {
            mSocket.disconnect();
        }
    }

    /**
     * 给当前连接添加Listener
     * @param key 监听事件的关健字 不能为空
     * @param listener 监听回调
     */
    public void addListener(String key, @NonNull OMCSocketListener listener) {
        // A null or empty key is ignored without error.
        if (TextUtils.isEmpty(key)) return;
        ConcurrentLinkedQueue<OMCSocketListener> listeners = listenerMap.get(key);
        if (listeners == null) {
            listeners = new ConcurrentLinkedQueue<>();
            // If two threads create a queue for the same key at once, putIfAbsent keeps one queue
            // and the other thread adds to it.
            ConcurrentLinkedQueue<OMCSocketListener> temp = listenerMap.putIfAbsent(key, listeners);
            if (temp != null) {
                listeners = temp;
            }
        }
        listeners.add(listener);
    }

    /**
     * 清除所有的Socket的Listener
     */
    public void clear() {
        listenerMap.clear();
        if (mSocket != null) mSocket.off();
    }

    /**
     * 清除所有的指定key的Listener
     */
    public void clear(String key) {
        listenerMap.remove(key);
        if (mSocket != null) mSocket.off(key);
    }

    /**
     * 清除指定key的某个Listener
     */
    public void remove(String key, OMCSocketListener listener) {
        if (TextUtils.isEmpty(key) || listener == null) return;
        ConcurrentLinkedQueue<OMCSocketListener> listeners = listenerMap.get(key);
        if (listeners != null) {
            Iterator<OMCSocketListener> it = listeners.iterator();
            while (it.hasNext()) {
                OMCSocketListener internal = it.next();
                // Only the first equal entry is removed. A listener added twice is left in the
                // queue once.
                if (internal.equals(listener)) {
                    it.remove();
                    if (mSocket != null) mSocket.off(key, listener);
                    return;
                }
            }
        }
    }
}
