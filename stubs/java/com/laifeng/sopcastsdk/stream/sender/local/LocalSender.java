/*
 * Stand-in for the camera streaming library's local sender (com.laifeng.sopcastsdk, served by no
 * registry), which stream/OMCStream's FLV wiring creates. The stand-in has no frames to keep, so
 * stopping it has nothing to do.
 */
package com.laifeng.sopcastsdk.stream.sender.local;

import com.laifeng.sopcastsdk.stream.sender.Sender;

public class LocalSender implements Sender {

    @Override
    public void stop() {
    }
}
