// Stand-in for the location SDK's listener (the SDK is served by no registry).
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
