/*
 * Listens for incoming UDP packets and forwards them to one OMCReceiveCallback. It also answers
 * heartbeat packets and sends reply commands. openListener stores the callback and starts the
 * shared OMCUDPClient on a background thread. Each packet is parsed into OMCReceiveRes; heartbeats
 * are answered automatically and the result or error is then handed to the callback. Replies go
 * out on async tasks to the ip and port fields, which later sends reuse. closeListener clears the
 * callback before stopping the client, so packets handled after that point are not forwarded.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.IOMCReceive;
import com.brirevio.www.omcsdk.omcInter.asyncTask.BaseAsyncTask;
import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPClient;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPListener;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.net.DatagramPacket;

public class OMCUDPReceiveClient implements IOMCReceive {

    private String TAG = OMCUDPReceiveClient.class.getSimpleName();

    private static OMCUDPReceiveClient instance = null;

    /**
     * Created on the first call and reused afterwards.
     */
    public static OMCUDPReceiveClient getInstance() {
        if (instance == null) {
            instance = new OMCUDPReceiveClient();
        }
        return instance;
    }

    /**
     * Field initializers run before this constructor body, so mClient and port are already set
     * when initListener builds the listener.
     */
    private OMCUDPReceiveClient() {
        initListener();
    }

    private OMCReceiveCallback callBack;

    private OMCUDPClient mClient = new OMCUDPClient();

    private String ip = "255.255.255.255";
    private int port = OMCInterConfig.getInstance().getPort();

    private void initListener() {
        mUdpListener = new OMCUDPListener() {
            @Override
            public void onResponse(DatagramPacket packet, byte[] data) {
                OMCReceiveRes res = new OMCReceiveRes(data, packet.getAddress().getHostAddress());
                // The heartbeat reply goes to the current ip field, not to the packet's sender.
                // That field holds the last address given to sendReplyCommand(command, dstIp), or
                // the broadcast default. The reply is sent before the callback runs, even when the
                // packet also carries an error.
                if (res.getResourceType() == OMCReceiveRes.ResourceType.HEART) {
                    OMCInterReplyCommand command = OMCInterReplyCommand.replyHeartCommand(res.getSyncCode());
                    sendReplyCommand(command);
                }
                // When no callback is set, for example after closeListener, parsed results and
                // errors are dropped.
                if (res.getError() != null) {
                    if (callBack != null) {
                        callBack.onError(res.getError());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onResponse(res);
                    }
                }
            }

            @Override
            public void onError(OMCError omcError) {
                LogUtil.e(TAG, "UDP respond error: " + omcError.getErrorMsg());
                if (callBack != null) {
                    callBack.onError(omcError);
                }
            }
        };
    }

    private OMCUDPListener mUdpListener;

    @Override
    public synchronized void sendReplyCommand(OMCInterReplyCommand command, String dstIp) {
        LogUtil.d(TAG, "send command: " + command);
        if (TextUtils.isEmpty(dstIp)) {
            ip = OMCInterConfig.getInstance().getBroadcastHost();
        } else {
            ip = dstIp;
        }
        sendReplyCommand(command);
    }

    /**
     * Sends to whatever ip currently holds. The value is passed as a task parameter, so later
     * changes to ip do not affect this send.
     */
    public synchronized void sendReplyCommand(OMCInterReplyCommand command) {
        new CommandAsyncTask(command).executeTask(ip);
    }

    @Override
    public void openListener(OMCReceiveCallback callBack, String cardno) {
        // The port is re-read from config, so both the listening port and the reply destination
        // port follow the current config value.
        this.callBack = callBack;
        this.port = OMCInterConfig.getInstance().getPort();
        new Thread(new Runnable() {
            @Override
            public void run() {
                mClient.startListener(port, OMCInterConfig.getInstance().getRequestTimeout(), mUdpListener);
            }
        }).start();
    }

    @Override
    public void setMatchInfoBack(boolean isPause, boolean allowMatch) {

    }

    @Override
    public void closeListener() {
        // The callback is cleared first, so packets the listener still delivers are no longer
        // forwarded.
        callBack = null;
        mClient.stopListener();
    }

    private class CommandAsyncTask extends BaseAsyncTask<String, Void, Boolean> {
        private OMCInterReplyCommand command;

        public CommandAsyncTask(OMCInterReplyCommand command) {
            this.command = command;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            byte[] data = command.commandData();
            // No encoded bytes means nothing is sent, and the task reports false.
            if (data == null) {
                return false;
            }
            LogUtil.d(TAG, "command dstIP==" + params[0]);
            LogUtil.d(TAG, "command dstPort==" + port);
            // The source port is the configured port and the destination is the port field, which
            // openListener last refreshed.
            return mClient.sendBroadcast(data, OMCInterConfig.getInstance().getPort(), params[0], port);
        }
    }
}
