/*
 * Sends UDP datagrams and listens for replies through one DatagramSocket that both paths share.
 * Whichever of sendBroadcast or startListener runs first creates the socket under the object's
 * lock, using that call's port. startListener blocks its thread in a receive loop until
 * stopListener sets the stop flag and closes the socket. Closing clears the field, so the next
 * call binds a new socket. Datagrams from the local address or from IPv6 senders are dropped, and
 * the rest go to OMCUDPListener.
 */
package com.brirevio.www.omcsdk.omcprotocol.omcudp;

import android.support.annotation.NonNull;

import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.report.util.MessageUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * UDP实现类
 */
public class OMCUDPClient {

    private static final String TAG = "OMCUDPClient";
    /**
     * volatile because stopListener and isListening run on other threads than the blocked receive
     * loop.
     */
    private volatile DatagramSocket mSocket;
    private volatile boolean isThreadDisable = false;

    /**
     * 发送UDP广播
     */
    public boolean sendBroadcast(byte[] frame, int port, String dstIp, int dstPort) {
        LogUtil.d(TAG, "port: " + port + ";dstIp:" + dstIp);
        try {
            // One socket serves both sending and listening. It is created on first use with that
            // call's port, and ports passed in later calls are ignored. Created under the lock that
            // startListener takes too, so a send and a listener starting together bind it once.
            DatagramSocket socket;
            synchronized (this) {
                if (mSocket == null) {
                    mSocket = new DatagramSocket(port);
                }
                socket = mSocket;
            }
            // Set on every send, since the socket may have been created by either path.
            socket.setBroadcast(true);
            InetAddress adds = null;
            try {
                adds = InetAddress.getByName(dstIp);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
            DatagramPacket packet = new DatagramPacket(frame, frame.length, adds, dstPort);
            socket.send(packet);
            LogUtil.d(TAG, "send packet: " + frame);
            // true means send returned without an IOException, not that anyone received the frame.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 启动监听器，接收UDP响应
     */
    public void startListener(int port, long timeOut, @NonNull OMCUDPListener omcUdpListener) {
        // One 1024-byte buffer is reused for every datagram; longer datagrams are truncated, and
        // the listener must copy what it needs before returning, because the next receive
        // overwrites it.
        byte[] buffer = new byte[1024];
        final DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        while (true) {
            try {
                synchronized (this) {
                    // Port and timeOut take effect only if this call creates the socket; if
                    // sendBroadcast created it first, both are ignored and no receive timeout is
                    // set here.
                    if (mSocket == null) {
                        mSocket = new DatagramSocket(port);
                        mSocket.setBroadcast(true);
                        // timeOut is in milliseconds; when it expires, receive throws
                        // SocketTimeoutException, which the loop below swallows.
                        mSocket.setSoTimeout((int) timeOut);
                    }
                }
                break;
            } catch (SocketException e) {
                e.printStackTrace();
                omcUdpListener.onError(OMCError.getHttpError(e.getMessage()));
                return;
            }
        }
        // Reset here so the loop can run again after an earlier stopListener.
        isThreadDisable = false;
        while (!isThreadDisable) {
            try {
                // stopListener may clear the field on another thread after the flag was checked.
                DatagramSocket socket = mSocket;
                if (socket == null) break;
                socket.receive(packet);
            } catch (IOException e) {
                // Timeouts and the exception caused by stopListener closing the socket both land
                // here, and continue goes back to the flag check, which then ends the loop.
                continue;
            }
            // 忽略本机发出的包和IPv6地址的包
            if (MessageUtil.getLocalIp().equals(packet.getAddress().getHostAddress())
                    || packet.getAddress().getHostAddress().contains(":")) {
                continue;
            }
            // Called on the listener's thread; packet.getLength tells how many bytes of buffer are
            // valid.
            omcUdpListener.onResponse(packet, buffer);
        }
    }

    /**
     * 停止监听
     */
    public void stopListener() {
        // Does nothing when no socket exists or it is already closed; closing also wakes a receive
        // blocked in startListener.
        if (mSocket != null && !mSocket.isClosed()) {
            isThreadDisable = true;
            mSocket.close();
            mSocket = null;
        }
    }

    /**
     * 是否正在监听
     */
    public boolean isListening() {
        if (mSocket == null || mSocket.isClosed()) {
            return false;
        }
        return !isThreadDisable;
    }
}
