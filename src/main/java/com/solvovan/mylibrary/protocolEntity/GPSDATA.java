/*
 * Holds one GPS fix as plain strings, each read and written through its own accessor. Nothing here
 * parses, converts or checks a value, and toString gives a short text of the position fields and
 * the antenna state.
 */
package com.solvovan.mylibrary.protocolEntity;

public class GPSDATA {
    /**
     * Kept exactly as the setter received it; no method in this class derives the other fields
     * from it.
     */
    private String originData;
    private String longitude;     //经度
    private String latitude;      //纬度
    private String RMC;            //RMC定位信息
    /**
     * Time, date and speed are strings, so their format and units are whatever the caller passed
     * in.
     */
    private String utcTime;       //utc时间
    private String positionState;      //经纬度状态
    private String longitudeDirection;   //东西
    private String latitudeDirection;    //南北
    private String speed;          //速度
    private String direction;     //方向
    private String date;          //日期
    private String wifiState;        //天线状态


    /**
     * Prints only longitude, latitude, their two direction fields and wifiState. UTC time, speed,
     * direction, date, RMC, positionState and originData are left out, and any field never set
     * appears as the word null, because string concatenation turns a null reference into that
     * text.
     */
    @Override
    public String toString() {
        return "精度:" + longitude + " 纬度:" + latitude + " 精度方向:" + longitudeDirection + " 维度方向:" +
                latitudeDirection + " 天线状态:" + wifiState;
    }

    public String getOriginData() {
        return originData;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getRMC() {
        return RMC;
    }

    public void setRMC(String RMC) {
        this.RMC = RMC;
    }

    public String getUtcTime() {
        return utcTime;
    }

    public void setUtcTime(String utcTime) {
        this.utcTime = utcTime;
    }

    public String getPositionState() {
        return positionState;
    }

    public void setPositionState(String positionState) {
        this.positionState = positionState;
    }

    public String getLongitudeDirection() {
        return longitudeDirection;
    }

    public void setLongitudeDirection(String longitudeDirection) {
        this.longitudeDirection = longitudeDirection;
    }

    public String getLatitudeDirection() {
        return latitudeDirection;
    }

    public void setLatitudeDirection(String latitudeDirection) {
        this.latitudeDirection = latitudeDirection;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Holds the antenna state, which is how the class's own comment and toString label this field.
     */
    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }
}
