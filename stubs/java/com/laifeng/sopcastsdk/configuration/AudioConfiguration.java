/*
 * Stand-in for the camera streaming library's audio encoder configuration (com.laifeng.sopcastsdk,
 * served by no registry): the builder calls that stream/OMCStream makes. It only holds the values;
 * the stand-in has no microphone or encoder.
 */
package com.laifeng.sopcastsdk.configuration;

/**
 * Holds only the values set on its builder: any setter not called leaves zero, false or null,
 * since the builder sets no defaults and build() checks nothing.
 */
public final class AudioConfiguration {
    public final int minBps;
    public final int maxBps;
    public final int frequency;
    public final int encoding;
    public final int channelCount;
    public final int adts;
    public final int aacProfile;
    public final String mime;
    public final boolean aec;

    private AudioConfiguration(Builder builder) {
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        frequency = builder.frequency;
        encoding = builder.encoding;
        channelCount = builder.channelCount;
        adts = builder.adts;
        aacProfile = builder.aacProfile;
        mime = builder.mime;
        aec = builder.aec;
    }

    public static class Builder {
        private int minBps;
        private int maxBps;
        private int frequency;
        private int encoding;
        private int channelCount;
        private int adts;
        private int aacProfile;
        private String mime;
        private boolean aec;

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        public Builder setEncoding(int encoding) {
            this.encoding = encoding;
            return this;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setAdts(int adts) {
            this.adts = adts;
            return this;
        }

        public Builder setAacProfile(int aacProfile) {
            this.aacProfile = aacProfile;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public Builder setAec(boolean aec) {
            this.aec = aec;
            return this;
        }

        public AudioConfiguration build() {
            return new AudioConfiguration(this);
        }
    }
}
