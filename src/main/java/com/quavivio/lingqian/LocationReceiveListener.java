/*
 * Handles each location reply. A parsed reply fills ScreenActivity's city, province, street and
 * coordinates, stops the client and saves settings. A failed one schedules another request three
 * seconds later.
 */
package com.quavivio.lingqian;

import android.os.Handler;

import com.baidu.location.ReceiveListener;
import com.quavivio.lingqian.util.GeoLocation;

/**
 * 百度地图定位监听
 */
class LocationReceiveListener implements ReceiveListener {

    final ScreenActivity activity;

    LocationReceiveListener(ScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(String response) {
        GeoLocation gl = new GeoLocation();
        boolean ok = gl.parseResponse(response);

        if (ok) {
            this.activity.city = gl.getCity();
            this.activity.province = gl.getProvince();
            this.activity.addressDetail = gl.getStreet();
            // Detaching the listeners and stopping the client here is what ends the retry cycle
            // once a reply parses.
            this.activity.locationClient.removeReceiveListeners();
            this.activity.locationClient.stop();
            this.activity.latitude = gl.getLatitude();
            this.activity.longitude = gl.getLongitude();
            this.activity.saveSettings();
        } else {
            // new Handler() binds to the calling thread's Looper, so this callback must run on a
            // thread that has one.
            Handler retryHandler = new Handler();
            retryHandler.postDelayed(new LocationRetryTask(this), 3000);
        }
    }
}
