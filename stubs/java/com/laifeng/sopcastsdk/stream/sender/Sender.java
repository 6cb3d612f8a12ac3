/*
 * Stand-in for the camera streaming library's sender type (com.laifeng.sopcastsdk, served by no
 * registry): the common type of RtmpSender and LocalSender that CameraLivingView.setSender takes;
 * the view stops its sender when streaming stops.
 */
package com.laifeng.sopcastsdk.stream.sender;

public interface Sender {
    void stop();
}
