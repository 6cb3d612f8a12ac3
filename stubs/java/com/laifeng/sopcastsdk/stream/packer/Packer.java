/*
 * Stand-in for the camera streaming library's packer type (com.laifeng.sopcastsdk, served by no
 * registry): the common type of RtmpPacker and FlvPacker that CameraLivingView.setPacker takes.
 * The stand-in has no encoders, so there are no frames to pack.
 */
package com.laifeng.sopcastsdk.stream.packer;

public interface Packer {
}
