/*
 * Stand-in for the camera streaming library's camera configuration (com.laifeng.sopcastsdk, served
 * by no registry): the builder calls and enums that stream/OMCStream uses. The stand-in camera view
 * takes its starting facing from it.
 */
package com.laifeng.sopcastsdk.configuration;

/**
 * Copies the builder's values. Facing, orientation and focus mode start as FRONT, PORTRAIT and
 * AUTO, while width, height and fps stay zero unless set, and build() checks nothing.
 */
public final class CameraConfiguration {
    public enum Facing { FRONT, BACK }

    public enum Orientation { LANDSCAPE, PORTRAIT }

    public enum FocusMode { AUTO, TOUCH }

    public final int width;
    public final int height;
    public final Facing facing;
    public final Orientation orientation;
    public final int fps;
    public final FocusMode focusMode;

    private CameraConfiguration(Builder builder) {
        width = builder.width;
        height = builder.height;
        facing = builder.facing;
        orientation = builder.orientation;
        fps = builder.fps;
        focusMode = builder.focusMode;
    }

    public static class Builder {
        private int width;
        private int height;
        private Facing facing = Facing.FRONT;
        private Orientation orientation = Orientation.PORTRAIT;
        private int fps;
        private FocusMode focusMode = FocusMode.AUTO;

        public Builder setPreview(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setFacing(Facing facing) {
            this.facing = facing;
            return this;
        }

        public Builder setOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setFps(int fps) {
            this.fps = fps;
            return this;
        }

        public Builder setFocusMode(FocusMode focusMode) {
            this.focusMode = focusMode;
            return this;
        }

        public CameraConfiguration build() {
            return new CameraConfiguration(this);
        }
    }
}
