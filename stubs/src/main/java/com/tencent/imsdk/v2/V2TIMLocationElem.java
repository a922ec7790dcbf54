// Stand-in for the Tencent IM SDK (V2TIM): location of a message.
package com.tencent.imsdk.v2;

public class V2TIMLocationElem {
    final String desc;
    final double longitude;
    final double latitude;

    V2TIMLocationElem(String desc, double longitude, double latitude) {
        this.desc = desc;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getDesc() { return desc; }
    public double getLongitude() { return longitude; }
    public double getLatitude() { return latitude; }
}
