/*
 * Stand-in for the camera streaming library's RTMP packer (com.laifeng.sopcastsdk, served by no
 * registry): the member that stream/OMCStream calls. It only holds the audio parameters.
 */
package com.laifeng.sopcastsdk.stream.packer.rtmp;

import com.laifeng.sopcastsdk.stream.packer.Packer;

public class RtmpPacker implements Packer {
    private int sampleRate;
    private int sampleSize;
    private boolean stereo;

    public void initAudioParams(int sampleRate, int sampleSize, boolean stereo) {
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
        this.stereo = stereo;
    }
}
