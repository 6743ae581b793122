// Stand-in for the location SDK's fix (the SDK is served by no registry): city name and city code,
// or an error code with no city when there is no fix.
package com.amap.api.location;

public class AMapLocation {
    static final int ERROR_NO_FIX = 12;

    private final String city;
    private final String cityCode;
    private final int errorCode;

    AMapLocation(String city, String cityCode, int errorCode) {
        this.city = city;
        this.cityCode = cityCode;
        this.errorCode = errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "AMapLocation{city=" + city + ", cityCode=" + cityCode + ", errorCode=" + errorCode + "}";
    }
}
