/*
 * Box-side contract: received data and errors go to the OMCReceiveCallback given to openListener,
 * and each reply names its own destination IP.
 */
package com.brirevio.www.omcsdk.omcInter;

import com.brirevio.www.omcsdk.omcInter.callback.OMCReceiveCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterReplyCommand;

/**
 * 接收端（机顶盒）互动接口：外网的HTTP服务和局域网的UDP客户端都实现它
 */
public interface IOMCReceive {
    void sendReplyCommand(OMCInterReplyCommand command, String dstIp);

    void openListener(OMCReceiveCallback callBack, String cardNumber);

    void setMatchInfoBack(boolean isPause, boolean allowMatch);

    void closeListener();
}
