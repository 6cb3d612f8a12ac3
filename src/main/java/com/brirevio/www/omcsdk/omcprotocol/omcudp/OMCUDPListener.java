package com.brirevio.www.omcsdk.omcprotocol.omcudp;

import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.net.DatagramPacket;

/**
 * 描述:UDP多线程监听接口
 * <p>
 * 1、服务推送通知
 * <p>
 * 2、设备发现响应
 */

public interface OMCUDPListener {

    /**
     * 收到UDP响应
     *
     * @param packet DatagramPacket 对象
     * @param buffer  接收到的buffer
     */
    void onResponse(DatagramPacket packet, byte[] buffer);

    /**
     * 发生错误
     *
     * @param omcError OMCError
     */
    void onError(OMCError omcError);
}
