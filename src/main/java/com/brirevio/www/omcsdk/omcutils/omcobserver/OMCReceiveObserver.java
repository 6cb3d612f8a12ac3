/*
 * Base class for receive-side callbacks: both methods have empty bodies, so subclasses override
 * only the pushed-media or pull-request notification they handle.
 */
package com.brirevio.www.omcsdk.omcutils.omcobserver;

import com.brirevio.www.omcsdk.omcInter.data.OMCReceiveRes;

/**
 * OMC请求对象监听器，用于监听服务器推送的片源及需要拉取片源的指令
 */

public abstract class OMCReceiveObserver {
    public void onNeedPullMediaData(OMCReceiveRes data) {

    }

    /**
     * 设置推送的片源
     *
     * @param data 包含推送片源的指令对象
     */
    public void onReceivePushMediaData(OMCReceiveRes data) {

    }
}
