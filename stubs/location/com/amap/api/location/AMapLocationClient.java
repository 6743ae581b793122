// Stand-in for the location SDK's client (the SDK is served by no registry). After startLocation
// it reports, on the main thread, the fix set by the system property "amap.city" as
// "城市名,citycode" (e.g. "上海市,021"), or a fix with an error code and no city when it is unset.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            String fix = System.getProperty("amap.city");
            if (fix == null) {
                listener.onLocationChanged(new AMapLocation(null, null, AMapLocation.ERROR_NO_FIX));
            } else {
                String[] parts = fix.split(",", 2);
                listener.onLocationChanged(new AMapLocation(parts[0], parts[1], 0));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.post(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }
}
