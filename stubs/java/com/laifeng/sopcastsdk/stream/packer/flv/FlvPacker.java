/*
 * Stand-in for the camera streaming library's FLV packer (com.laifeng.sopcastsdk, served by no
 * registry): the members that stream/OMCStream calls. It only holds the audio and video parameters.
 */
package com.laifeng.sopcastsdk.stream.packer.flv;

import com.laifeng.sopcastsdk.stream.packer.Packer;

public class FlvPacker implements Packer {
    private int sampleRate;
    private int sampleSize;
    private boolean stereo;
    private int width;
    private int height;
    private int fps;

    public void initAudioParams(int sampleRate, int sampleSize, boolean stereo) {
        this.sampleRate = sampleRate;
        this.sampleSize = sampleSize;
        this.stereo = stereo;
    }

    public void initVideoParams(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
