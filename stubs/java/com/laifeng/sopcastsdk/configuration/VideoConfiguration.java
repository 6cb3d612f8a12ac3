/*
 * Stand-in for the camera streaming library's video encoder configuration (com.laifeng.sopcastsdk,
 * served by no registry): the builder calls that stream/OMCStream makes. It only holds the values;
 * the stand-in has no encoder.
 */
package com.laifeng.sopcastsdk.configuration;

/**
 * Holds only the builder's values: unset sizes, rates, fps and ifi stay zero, mime stays null, and
 * build() checks nothing.
 */
public final class VideoConfiguration {
    public final int width;
    public final int height;
    public final int minBps;
    public final int maxBps;
    public final int fps;
    public final int ifi;
    public final String mime;

    private VideoConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        minBps = builder.minBps;
        maxBps = builder.maxBps;
        fps = builder.fps;
        ifi = builder.ifi;
        mime = builder.mime;
    }

    public static class Builder {
        private int width;
        private int height;
        private int minBps;
        private int maxBps;
        private int fps;
        private int ifi;
        private String mime;

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setBps(int minBps, int maxBps) {
            this.minBps = minBps;
            this.maxBps = maxBps;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setIfi(int ifi) {
            this.ifi = ifi;
            return this;
        }

        public Builder setMime(String mime) {
            this.mime = mime;
            return this;
        }

        public VideoConfiguration build() {
            return new VideoConfiguration(this);
        }
    }
}
