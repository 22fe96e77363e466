// Stand-in for the Baidu location SDK's com.baidu.location.LocationClient.
// start() and getLocation() hand the registered listeners, on the main looper, the location JSON
// taken from the system property "stub.location" (default below), in the shape util/GeoLocation reads:
// {"result":{"error":"161"},"content":{"point":{"x":lng,"y":lat},"addr":"province,city,..."}}.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    static final String DEFAULT_LOCATION = "{\"result\":{\"time\":\"2013-10-25 11:29:50\",\"error\":\"161\"},"
            + "\"content\":{\"point\":{\"x\":\"121.473701\",\"y\":\"31.230416\"},\"radius\":\"30.0\","
            + "\"addr\":\"上海市,上海市,黄浦区,人民大道,200号\"}}";

    private final List<ReceiveListener> listeners = new ArrayList<ReceiveListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setServiceMode(LocServiceMode mode) {
    }

    public void setTimeSpan(int millis) {
    }

    public synchronized void addRecerveListener(ReceiveListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeReceiveListeners() {
        listeners.clear();
    }

    public synchronized void start() {
        started = true;
        getLocation();
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized void getLocation() {
        if (!started) {
            return;
        }
        final String json = System.getProperty("stub.location", DEFAULT_LOCATION);
        handler.post(new Runnable() {
            public void run() {
                List<ReceiveListener> copy;
                synchronized (LocationClient.this) {
                    if (!started) {
                        return;
                    }
                    copy = new ArrayList<ReceiveListener>(listeners);
                }
                for (ReceiveListener l : copy) {
                    l.onReceive(json);
                }
            }
        });
    }
}
