/*
 * Takes replies from the location client for the service. A reply that parses is copied into the
 * service's province, city, latitude and longitude fields, and the client is then detached and
 * stopped. A reply that fails to parse schedules another request three seconds later.
 */
package com.quavivio.lingqian.sms;

import android.os.Handler;

import com.baidu.location.ReceiveListener;
import com.quavivio.lingqian.util.GeoLocation;

class LocationReceiveListener implements ReceiveListener
{
    /** Parent CCM_SMS_Service for stopping the location client */
    final CCM_SMS_Service service;

    LocationReceiveListener(CCM_SMS_Service service)
    {
        this.service = service;
    }

    @Override
    public void onReceive(String info)
    {
        GeoLocation location = new GeoLocation();
        if (location.parseResponse(info))
        {
            service.locationAddress = location.getProvince();
            service.locationCity = location.getCity();
            service.locationLatitude = location.getLatitude();
            service.locationLongitude = location.getLongitude();
            service.locationClient.removeReceiveListeners();
            service.locationClient.stop();
        }
        else
        {
            // The Handler binds to the current thread's looper, and LocationRetryTask calls
            // getLocation again, so each failed reply leads to exactly one more request.
            new Handler().postDelayed(new LocationRetryTask(this), 3000L);
        }
    }
}
