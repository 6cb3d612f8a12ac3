/*
 * Single access point for sending commands to devices. It picks a WAN or LAN client once, based on
 * the configured interaction type, and forwards every IOMCInter call to that client. The choice is
 * made in the private constructor, which runs lazily through the holder class on the first
 * getInstance call, so changing the configured type afterwards does not affect this instance. When
 * the type is null or not recognised, the client stays null and each method silently does nothing,
 * with getCurDevice returning null.
 */
package com.brirevio.www.omcsdk.omcInter;

import android.support.annotation.NonNull;

import com.brirevio.www.omcsdk.omcInter.callback.OMCMatchCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCProgressListener;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.callback.OMCStatusCallback;
import com.brirevio.www.omcsdk.omcInter.client.OMCInterCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.lan.OMCLANClient;
import com.brirevio.www.omcsdk.omcInter.wan.OMCWANInter;
import com.brirevio.www.omcsdk.omcutils.OMCInterConfig;

import java.util.List;

public class OMCInterSession implements IOMCInter {
    private static final String TAG = "OMCInterSession";
    private IOMCInter mClient;

    /**
     * Holder idiom: the JVM initialises this class, and so builds the session, only on the first
     * getInstance call, and class initialisation runs that construction once even when several
     * threads call at the same time.
     */
    private static final class Holder {
        private static final OMCInterSession instance = new OMCInterSession();
    }

    private OMCInterSession() {
        // The config is read only here, so the client chosen now is kept for the whole life of the
        // singleton.
        if (OMCInterConfig.getInstance().getInterType() == null){
            mClient = null;
            return;
        }
        switch (OMCInterConfig.getInstance().getInterType()) {
            case TYPE_WAN:
                mClient = OMCWANInter.getInstance();
                // The WAN client is also initialised from the config at this point; the LAN branch
                // makes no such call.
                OMCWANInter.getInstance().initWithConfig();
                break;
            case TYPE_LAN:
                mClient = OMCLANClient.getInstance();
                break;
            default:
                mClient = null;
                break;
        }
    }

    public static OMCInterSession getInstance() {
        return Holder.instance;
    }

    @Override
    public void sendInterCommand(OMCInterCommand command, final OMCSendCallback callback) {
        if (mClient != null) {
            mClient.sendInterCommand(command, callback);
        }
    }

    @Override
    public void checkStatus(@NonNull OMCStatusCallback callback) {
        if (mClient != null) {
            mClient.checkStatus(callback);
        }
    }

    @Override
    public OMCInterDevice getCurDevice() {
        if (mClient != null) {
            return mClient.getCurDevice();
        }
        // No client is configured, so callers must handle a null device.
        return null;
    }

    @Override
    public void setCurDevice(OMCInterDevice device) {
        if (mClient != null) {
            mClient.setCurDevice(device);
        }
    }

    @Override
    public void match(String code, OMCMatchCallback callback) {
        if (mClient != null) {
            mClient.match(code, callback);
        }
    }


    @Override
    public void rename(String deviceURI, String deviceName) {
        if (mClient != null) {
            mClient.rename(deviceURI, deviceName);
        }
    }


    @Override
    public void unMatch(String deviceURI) {
        if (mClient != null) {
            mClient.unMatch(deviceURI);
        }
    }

    @Override
    public void uploadMediaFiles(List files, OMCProgressListener progressListener,
                                 OMCInterCallback callBack) {
        if (mClient != null) {
            mClient.uploadMediaFiles(files, progressListener, callBack);
        }
    }

    @Override
    public void scanLocalDevices(OMCMatchCallback callback) {
        if (mClient != null) {
            mClient.scanLocalDevices(callback);
        }
    }

}
