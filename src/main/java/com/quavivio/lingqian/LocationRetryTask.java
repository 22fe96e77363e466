/*
 * Repeats the location request through the listener's activity; LocationReceiveListener posts it
 * three seconds after a failed parse.
 */
package com.quavivio.lingqian;

class LocationRetryTask implements Runnable {

    final LocationReceiveListener owner;

    LocationRetryTask(LocationReceiveListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.locationClient.getLocation();
    }
}
