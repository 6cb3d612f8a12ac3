/*
 * Holds the audio, video and camera settings used to configure a stream. No part is ever null:
 * constructors and setters replace a null argument with that part's createDefault() value, and the
 * two-argument constructor always uses the default camera settings.
 */
package com.brirevio.www.omcsdk.stream;

public class StreamConfig {
    private AudioConfig mAudioConfig;
    private VideoConfig mVideoConfig;
    private CameraConfig mCameraConfig;

    public StreamConfig() {
        this.mAudioConfig = AudioConfig.createDefault();
        this.mVideoConfig = VideoConfig.createDefault();
        this.mCameraConfig = CameraConfig.createDefault();
    }

    public StreamConfig(AudioConfig audioConfig, VideoConfig videoConfig) {
        this.mAudioConfig = audioConfig == null ? AudioConfig.createDefault() : audioConfig;
        this.mVideoConfig = videoConfig == null ? VideoConfig.createDefault() : videoConfig;
        this.mCameraConfig = CameraConfig.createDefault();
    }

    public void setAudioConfig(AudioConfig audioConfig) {
        this.mAudioConfig = audioConfig == null ? AudioConfig.createDefault() : audioConfig;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.mVideoConfig = videoConfig == null ? VideoConfig.createDefault() : videoConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        this.mCameraConfig = cameraConfig == null ? CameraConfig.createDefault() : cameraConfig;
    }

    /**
     * The getters return the held objects themselves, so changes made to them show up in this
     * config.
     */
    public AudioConfig getAudioConfig() {
        return this.mAudioConfig;
    }

    public VideoConfig getVideoConfig() {
        return this.mVideoConfig;
    }

    public CameraConfig getCameraConfig() {
        return this.mCameraConfig;
    }

    /**
     * Builds a debug string from the three parts' own toString output; OMCStream and
     * OMCStreamManager log it.
     */
    @Override
    public String toString() {
        return "StreamConfig{" +
                "mAudioConfig=" + mAudioConfig +
                ", mVideoConfig=" + mVideoConfig +
                ", mCameraConfig=" + mCameraConfig +
                '}';
    }
}
