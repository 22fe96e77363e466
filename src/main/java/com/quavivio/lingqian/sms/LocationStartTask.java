package com.quavivio.lingqian.sms;

/**
 * Wraps a location request as a Runnable so it can be posted or run on a thread.
 */
class LocationStartTask implements Runnable {

    /** The service whose location client is asked for a location */
    final CCM_SMS_Service service;

    LocationStartTask(CCM_SMS_Service service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.locationClient.getLocation();
    }
}
