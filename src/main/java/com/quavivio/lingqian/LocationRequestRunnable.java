/*
 * Asks ScreenActivity's location client for a location each time it is run.
 */
package com.quavivio.lingqian;

class LocationRequestRunnable implements Runnable {

    final ScreenActivity activity;

    LocationRequestRunnable(ScreenActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        this.activity.locationClient.getLocation();
    }
}
