/*
 * Plain mutable config. createDefault gives mono 16-bit PCM at 44100 Hz, encoded as AAC-LC
 * (audio/mp4a-latm) at 32 to 64 kbps.
 */
package com.brirevio.www.omcsdk.stream;

import android.media.AudioFormat;
import android.media.MediaCodecInfo;

/**
 * 推流音频编码配置。码率单位kbps，frequency为采样率（Hz），sampleSize为采样位数，
 * stereo与channelCount描述同一声道数，修改时需保持一致。
 */
public class AudioConfig {
    public int minBps;
    public int maxBps;
    public int frequency;
    public int encoding;
    public int channelCount;
    public int sampleSize;
    public boolean stereo;
    public int adts;
    public int aacProfile;
    public String mime;
    public boolean aec;

    public static AudioConfig createDefault() {
        AudioConfig config = new AudioConfig();
        config.minBps = 32;
        config.maxBps = 64;
        config.frequency = 44100;
        // ENCODING_PCM_16BIT must agree with sampleSize 16. Mono at 44100 Hz then gives raw input
        // of 44100 × 1 × 2 = 88200 bytes per second.
        config.encoding = AudioFormat.ENCODING_PCM_16BIT;
        config.channelCount = 1;
        config.sampleSize = 16;
        config.stereo = false;
        config.adts = 0;
        config.aacProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
        config.mime = "audio/mp4a-latm";
        config.aec = false;
        return config;
    }

    @Override
    public String toString() {
        return "AudioConfig{" +
                "minBps=" + minBps +
                ", maxBps=" + maxBps +
                ", frequency=" + frequency +
                ", encoding=" + encoding +
                ", channelCount=" + channelCount +
                ", sampleSize=" + sampleSize +
                ", stereo=" + stereo +
                ", adts=" + adts +
                ", aacProfile=" + aacProfile +
                ", mime='" + mime + '\'' +
                ", aec=" + aec +
                '}';
    }
}
