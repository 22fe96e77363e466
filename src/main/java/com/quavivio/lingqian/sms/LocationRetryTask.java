/*
 * Posted after an unparsable location reply, this asks the listener's service location client for
 * a fresh location.
 */
package com.quavivio.lingqian.sms;

class LocationRetryTask implements Runnable {

    /** The owner of this task */
    final LocationReceiveListener owner;

    LocationRetryTask(LocationReceiveListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.service.locationClient.getLocation();
    }
}
