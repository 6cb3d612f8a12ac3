/*
 * Mutable encoder config. The default is 360×640 H.264 (video/avc) at 15 fps, starting at 800 kbps
 * within the 400 to 1200 kbps range.
 */
package com.brirevio.www.omcsdk.stream;

/**
 * 推流视频编码配置。宽高为推流画面尺寸，码率单位kbps，ifi为关键帧间隔（秒）。
 */
public class VideoConfig {
    public int width;
    public int height;
    public int minBps;
    public int maxBps;
    public int bps;
    public int fps;
    public int ifi;
    public String mime;

    public static VideoConfig createDefault() {
        VideoConfig config = new VideoConfig();
        config.width = 360;
        config.height = 640;
        config.minBps = 400;
        config.maxBps = 1200;
        config.bps = 800;
        config.fps = 15;
        // At 15 fps, an interval of 2 seconds puts a key frame every 30 frames.
        config.ifi = 2;
        config.mime = "video/avc";
        return config;
    }

    @Override
    public String toString() {
        return "VideoConfig{" +
                "width=" + width +
                ", height=" + height +
                ", minBps=" + minBps +
                ", maxBps=" + maxBps +
                ", bps=" + bps +
                ", fps=" + fps +
                ", ifi=" + ifi +
                ", mime='" + mime + '\'' +
                '}';
    }
}
