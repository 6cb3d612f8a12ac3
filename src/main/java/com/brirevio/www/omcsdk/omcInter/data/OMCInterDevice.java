/*
 * Holds one remote-control device's identity: URI, ID, name, type, key and supported command list.
 * The type can be set directly as an enum or from a string code. The enum's codes "1" to "6" match
 * the strings accepted by setDeviceType(String).
 */
package com.brirevio.www.omcsdk.omcInter.data;

/**
 * 遥控器设备类
 */
public class OMCInterDevice {
    private String deviceURI;
    private String deviceId;
    private String deviceName;
    private OMCInterDeviceType deviceType;
    private String deviceKey;
    private String supportCommandList;

    /**
     * 获取设备URI
     *
     * @return 设备URI
     */
    public String getDeviceURI() {
        return deviceURI;
    }

    /**
     * 获取设备ID
     *
     * @return 设备ID
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 获取设备名称
     *
     * @return 设备名称
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public OMCInterDeviceType getDeviceType() {
        return deviceType;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public String getSupportCommandList() {
        return supportCommandList;
    }

    /**
     * 设置设备URI
     *
     * @param deviceURI 设备URI
     */
    public void setDeviceURI(String deviceURI) {
        this.deviceURI = deviceURI;
    }

    /**
     * 设置设备id
     *
     * @param deviceId 设备id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 设置设备名称
     *
     * @param deviceName 设备名称
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * 设置设备类型
     *
     * @param deviceType 设备类型type
     */
    public void setDeviceType(OMCInterDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Example: "5" sets TYPE_STB_OTT. An unknown code such as "7" leaves the previous type
     * unchanged, and a null string throws NullPointerException from the switch.
     */
    public void setDeviceType(String deviceType) {
        switch (deviceType) {
            case "1":
                this.deviceType = OMCInterDeviceType.TYPE_ANDROID_PHONE;
                break;
            case "2":
                this.deviceType = OMCInterDeviceType.TYPE_ANDROID_PAD;
                break;
            case "3":
                this.deviceType = OMCInterDeviceType.TYPE_IPHONE;
                break;
            case "4":
                this.deviceType = OMCInterDeviceType.TYPE_IPAD;
                break;
            case "5":
                this.deviceType = OMCInterDeviceType.TYPE_STB_OTT;
                break;
            case "6":
                this.deviceType = OMCInterDeviceType.TYPE_STB_DVD;
                break;
        }
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setSupportCommandList(String supportCommandList) {
        this.supportCommandList = supportCommandList;
    }

    @Override
    public String toString() {
        return "OMCInterDevice{" +
                "deviceURI='" + deviceURI + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                '}';
    }

    /**
     * Each constant carries the wire code that setDeviceType(String) turns back into the constant.
     */
    public enum OMCInterDeviceType {
        TYPE_ANDROID_PHONE("1"),        //android手机遥控器
        TYPE_ANDROID_PAD("2"),          //android平板设备遥控器
        TYPE_IPHONE("3"),               //Iphone遥控器
        TYPE_IPAD("4"),                 //ipad遥控器
        TYPE_STB_OTT("5"),              //OTT机顶盒遥控器
        TYPE_STB_DVD("6");              //DVD机顶盒遥控器

        public String type;

        OMCInterDeviceType(String type) {
            this.type = type;
        }
    }
}
