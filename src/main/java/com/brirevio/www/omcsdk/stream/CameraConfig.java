/*
 * Mutable preview config. The defaults are 720×1280 at 15 fps, which under the class comment's
 * codes means front camera, portrait orientation and automatic focus.
 */
package com.brirevio.www.omcsdk.stream;

/**
 * 摄像头预览配置。facing：2为后置摄像头，其余为前置；orientation：1为横屏，其余为竖屏；
 * focusMode：2为触摸对焦，其余为自动对焦（取值见OMCStream的转换）。
 */
public class CameraConfig {
    public int width;
    public int height;
    public int fps;
    public int facing;
    public int orientation;
    public int focusMode;

    public static CameraConfig createDefault() {
        CameraConfig config = new CameraConfig();
        // Width 720 with height 1280 matches the portrait orientation value 2 set below.
        config.width = 720;
        config.height = 1280;
        config.fps = 15;
        config.facing = 1;
        config.orientation = 2;
        config.focusMode = 1;
        return config;
    }

    @Override
    public String toString() {
        return "CameraConfig{" +
                "width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", facing=" + facing +
                ", orientation=" + orientation +
                ", focusMode=" + focusMode +
                '}';
    }
}
