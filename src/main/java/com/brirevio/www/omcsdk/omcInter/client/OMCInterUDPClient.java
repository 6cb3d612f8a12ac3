/*
 * Sends request commands over UDP to a given address or the configured broadcast host, and routes
 * each reply to the callback registered under its sync code. One shared instance owns a single
 * OMCUDPClient. sendCommand registers the callback in CallBackManager under the command's sync
 * code, starts the listener if it is not already running, picks the destination and sends the
 * encoded bytes on a background task. Each incoming packet is parsed into OMCInterRes and passed
 * back to CallBackManager using the sync code read from the packet.
 */
package com.brirevio.www.omcsdk.omcInter.client;

import android.text.TextUtils;

import com.brirevio.www.omcsdk.omcInter.asyncTask.BaseAsyncTask;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterPacket;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcInter.lan.CallBackManager;
import com.brirevio.www.omcsdk.omcInter.lan.OMCLANCallBack;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPClient;
import com.brirevio.www.omcsdk.omcprotocol.omcudp.OMCUDPListener;
import com.brirevio.www.omcsdk.omcutils.LogUtil;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.net.DatagramPacket;

public class OMCInterUDPClient {
    private static final String TAG = "OMCInterUDPClient";

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, which happens
     * on the first getInstance call, and class loading makes that creation thread-safe.
     */
    private static class holder{
        private static OMCInterUDPClient instance = new OMCInterUDPClient();
    }

    public static OMCInterUDPClient getInstance(){
        return holder.instance;
    }

    private OMCUDPClient mClient;
    private String mDstIp;
    private int mDstPort;
    private OMCInterUDPClient(){
        mClient = new OMCUDPClient();
        // mDstIp is reassigned by every sendCommand before it is used. mDstPort is read from
        // config only once, so a later port change in config does not reach it.
        mDstIp = "255.255.255.255";
        mDstPort = OMCInterConfig.getInstance().getPort();
    }

    private OMCUDPListener mListener = new OMCUDPListener() {
        @Override
        public void onResponse(DatagramPacket packet, byte[] data) {
            OMCInterRes res = new OMCInterRes(data, packet.getAddress().getHostAddress());
            // A parse error fails the pending request. A reply with no device removes its callback
            // after success. A reply carrying a device keeps the callback registered, so later
            // replies with the same sync code still reach it.
            if(res.getError() != null){
                CallBackManager.getInstance().onFail(OMCInterPacket.getSyncCode(data), res.getError().getErrorCode(), res.getError().getErrorMsg());
            }else{
                if(res.getDevice() == null) {
                    CallBackManager.getInstance().onSuccessAndRemoveCallBack(OMCInterPacket.getSyncCode(data), res);
                }else{
                    CallBackManager.getInstance().onSuccess(OMCInterPacket.getSyncCode(data), res);
                }
            }
        }

        @Override
        public void onError(OMCError omcError) {
            LogUtil.e(TAG, "UDP respond error: " + omcError.getErrorMsg());
        }
    };

    /**
     * The listener runs on its own thread so the caller returns at once. It receives on the
     * configured port with the configured request timeout.
     */
    public void startListener(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                mClient.startListener(OMCInterConfig.getInstance().getPort(), OMCInterConfig.getInstance().getRequestTimeout(), mListener);
            }
        }).start();
    }

    public void stopListener(){
        mClient.stopListener();
    }

    public synchronized boolean sendCommand(OMCInterCommand command, String dstIp, OMCLANCallBack callBack){
        LogUtil.d(TAG, "send command: " + command);
        // With a callback, registration must succeed or nothing is sent and false is returned.
        // With a null callback the command is still sent, but no callback is registered for its
        // sync code.
        if(callBack != null && !CallBackManager.getInstance().addSyncId(command.getSyncCode(), callBack)){
            return false;
        }

        // Starts receiving before the send if needed, so replies to this command have a listener.
        if(!mClient.isListening()){
            startListener();
        }

        // A null or empty dstIp falls back to the configured broadcast host.
        if(TextUtils.isEmpty(dstIp)){
            mDstIp = OMCInterConfig.getInstance().getBroadcastHost();
        }else{
            mDstIp = dstIp;
        }
        // The destination is passed to the task as a parameter, so a later call that changes
        // mDstIp does not redirect this send. The method is synchronized so that concurrent
        // callers cannot interleave the field update.
        new CommandAsyncTask(command).executeTask(mDstIp);
        return true;
    }

    private class CommandAsyncTask extends BaseAsyncTask<String, Void, Boolean>{
        private OMCInterCommand command;
        public CommandAsyncTask(OMCInterCommand command) {
            this.command = command;
        }
        @Override
        protected Boolean doInBackground(String... params) {
            byte[] data = command.commandData();
            // commandData returning null means there is nothing to send, and the task reports
            // false.
            if(data == null){
                return false;
            }
            LogUtil.d(TAG, "command dstIP==" + params[0]);
            LogUtil.d(TAG, "command dstPort==" + mDstPort);
            // The source port is the configured port and the destination port is mDstPort. Both
            // come from the same config value read at different times.
            return mClient.sendBroadcast(data,  OMCInterConfig.getInstance().getPort(), params[0], mDstPort);
        }
    }
}
